package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.app.PendingIntent;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.blockednotificationdata.VitalNotificationPostedProvider;
import com.drabevik.max.security.pro.ImageLoader;
import com.drabevik.max.security.pro.OnClickEventListener;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.VitalNotificationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The vital notifications in a list, refreshed while notifications come and go. Tapping one opens
 * it; the close and setting buttons and a tap beside the list go to the listener.
 */
public class VitalNotificationListView extends LinearLayout {
    private final List<StatusBarNotification> notifications = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public StatusBarNotification getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.netlock_vital_notification_item, parent, false);
            StatusBarNotification notification = notifications.get(position);
            ImageLoader.with(getContext()).load(notification.getPackageName()).into((ImageView) view.findViewById(R.id.tm));
            CharSequence title = notification.getNotification().extras.getCharSequence("android.title");
            CharSequence text = notification.getNotification().extras.getCharSequence("android.text");
            ((TextView) view.findViewById(R.id.tn)).setText(title);
            ((TextView) view.findViewById(R.id.to)).setText(text);
            return view;
        }
    };
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };
    private OnClickEventListener listener;

    public VitalNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ListView listView = (ListView) findViewById(R.id.netlock_vital_list);
        listView.setEmptyView(findViewById(R.id.netlock_vital_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PendingIntent contentIntent = notifications.get(position).getNotification().contentIntent;
                if (contentIntent != null) {
                    try {
                        contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onItemClicked();
                }
            }
        });
        findViewById(R.id.netlock_vital_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        findViewById(R.id.netlock_vital_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSettingClicked();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOutsideClicked();
                }
            }
        });
        getContext().getContentResolver().registerContentObserver(VitalNotificationPostedProvider.getContentUri(), false, observer);
        refresh();
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        notifications.clear();
        notifications.addAll(VitalNotificationHelper.getNotifications());
        adapter.notifyDataSetChanged();
    }

    /** Stops following the notifications. */
    public void release() {
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
