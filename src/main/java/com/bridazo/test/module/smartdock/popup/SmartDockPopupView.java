/*
 * A popup view with four app slots and two header buttons; each filled slot shows an app's label
 * and icon and launches that app when tapped. All child views are looked up once at construction
 * and cached in three parallel four-element arrays indexed by slot, which setAppSlot later fills
 * or clears. Dismissal is handed to the single DismissListener given to setListener. A tap on
 * either header button, a tap on a filled slot, and any back-key event each call that listener
 * when one is set, so the owner decides how the view is removed.
 */
package com.bridazo.test.module.smartdock.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.AppIconLoader;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.TopicLogger;
import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;

public class SmartDockPopupView extends PercentRelativeLayout {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Optional. Every dismissal path null-checks it, so with no listener the taps still launch and
     * log, but nothing removes the popup.
     */
    private DismissListener listener;

    private TextView[] labels;
    private ImageView[] icons;
    private View[] iconContainers;

    public SmartDockPopupView(Context context) {
        super(context);
        initView(context);
    }

    public SmartDockPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartDockPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Each constructor runs this, so the arrays and cached views exist before any setAppSlot call.
     * The inflated layout must contain every id that bindViews looks up, or a later call on the
     * cached view throws.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tq, this);
        // The slot arrays hold 4 entries, so setAppSlot accepts index 0 to 3 only; index 4 throws
        // ArrayIndexOutOfBoundsException.
        labels = new TextView[4];
        iconContainers = new View[4];
        icons = new ImageView[4];
        bindViews();
    }

    private void bindViews() {
        ImageView imageView = (ImageView) findViewById(R.id.b6_);
        imageView.setImageResource(R.drawable.tx);
        // SRC_IN keeps the drawable's shape and replaces its colour with the resource colour, so
        // the icon's own colours are ignored.
        imageView.setColorFilter(HSApplication.c().getResources().getColor(R.color.cs), PorterDuff.Mode.SRC_IN);

        ImageView clearAllButton = (ImageView) findViewById(R.id.b69);
        clearAllButton.setImageResource(R.drawable.ns);
        clearAllButton.setColorFilter(HSApplication.c().getResources().getColor(R.color.cn), PorterDuff.Mode.SRC_IN);
        // The listener is notified before the event is logged, so dismissal does not depend on
        // logging.
        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
                TopicLogger.logEvent("topic-1526103646429-256", "smart_dock_popup_x_clicked");
            }
        });
        ImageView settingButton = (ImageView) findViewById(R.id.b6a);
        settingButton.setImageResource(R.drawable.ty);
        settingButton.setColorFilter(HSApplication.c().getResources().getColor(R.color.cn), PorterDuff.Mode.SRC_IN);
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
                // The activity is started from the application context rather than an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required. CLEAR_TOP with SINGLE_TOP reuses an existing
                // settings instance at the top instead of stacking a new one.
                Intent intent = new Intent(HSApplication.c(), SmartDockSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HSApplication.c().startActivity(intent);
                TopicLogger.logEvent("topic-1526103646429-256", "smart_dock_popup_setting_clicked");
            }
        });

        // One index across labels, iconContainers and icons addresses a single slot, so the three
        // id lists must stay in matching order.
        labels[0] = (TextView)findViewById(R.id.b6g);
        labels[1] = (TextView)findViewById(R.id.b6h);
        labels[2] = (TextView)findViewById(R.id.b6i);
        labels[3] = (TextView)findViewById(R.id.b6j);

        iconContainers[0] = findViewById(R.id.b6b);
        iconContainers[1] = findViewById(R.id.b6c);
        iconContainers[2] = findViewById(R.id.b6d);
        iconContainers[3] = findViewById(R.id.b6e);

        icons[0] = (ImageView) findViewById(R.id.b65);
        icons[1] = (ImageView) findViewById(R.id.b66);
        icons[2] = (ImageView) findViewById(R.id.b67);
        icons[3] = (ImageView) findViewById(R.id.b68);
    }

    /**
     * A null package clears the slot: it gets an empty label, no icon, and a container that cannot
     * be clicked. Filling the slot again calls setOnClickListener, which makes the container
     * clickable once more.
     */
    public void setAppSlot(int index, final String packageName) {
        if (packageName == null) {
            labels[index].setText("");
            icons[index]. setBackgroundDrawable(null);
            iconContainers[index].setClickable(false);
        } else {
            // For a package that is not installed, getApplicationInfo throws before anything is
            // changed. The catch only prints the error, so the slot keeps whatever it showed
            // before.
            try {
                final PackageManager packageManager = HSApplication.c().getPackageManager();

                labels[index].setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));

                icons[index]. setBackgroundDrawable(AppIconLoader.loadIcon(packageName));

                // The launch intent is resolved at tap time. For a package with no launcher
                // activity it is null and nothing starts, but the popup is still dismissed and the
                // tap is still logged.
                iconContainers[index].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            HSApplication.c().startActivity(intent);
                        }
                        if (listener != null) {
                            listener.onDismiss();
                        }
                        TopicLogger.logEvent("topic-1526103646429-256", "smart_dock_popup_icon_clicked");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any back-key event, whatever its action, triggers onDismiss. The event then continues
     * through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onDismiss();
        }
        return super.dispatchKeyEvent(ev);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }
}
