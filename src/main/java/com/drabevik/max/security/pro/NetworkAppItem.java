package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

import java.util.List;

/**
 * One row of the network analysis list: the app (or the system aggregate) with its download and
 * upload speed and a stop button. Rows sort by download speed, fastest first.
 */
public class NetworkAppItem extends BaseRecyclerItem implements Comparable<NetworkAppItem> {
    private final Context context;
    private final NetworkUsageInfo usageInfo;
    private final Listener listener;

    public NetworkAppItem(Context context, NetworkUsageInfo usageInfo, Listener listener) {
        this.context = context;
        this.usageInfo = usageInfo;
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.netlock_network_app_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(getLayoutRes(), parent, false)) {
        };
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        View view = holder.itemView;
        String packageName = usageInfo.getPackageName2();
        ImageView icon = (ImageView) view.findViewById(R.id.tm);
        TextView name = (TextView) view.findViewById(R.id.tn);
        View stop = view.findViewById(R.id.bln);
        if (packageName == null) {
            // The system aggregate can't be stopped.
            icon.setImageResource(R.drawable.u9);
            name.setText(R.string.netlock_system);
            stop.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.with(context).load(packageName).into(icon);
            name.setText(AppInfoManager.getInstance().getAppName(packageName));
            stop.setVisibility(View.VISIBLE);
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStopClicked(usageInfo);
                }
            });
        }
        ((TextView) view.findViewById(R.id.yy)).setText(new ByteSpeedFormatter(usageInfo.getDownloadSpeed()).displayText);
        ((TextView) view.findViewById(R.id.bgs)).setText(new ByteSpeedFormatter(usageInfo.getUploadSpeed()).displayText);
    }

    @Override
    public int compareTo(NetworkAppItem other) {
        return Long.compare(other.usageInfo.getDownloadSpeed(), usageInfo.getDownloadSpeed());
    }

    public interface Listener {
        void onStopClicked(NetworkUsageInfo usageInfo);
    }
}
