/*
 * Feeds a RecyclerView a fixed list of feature rows, each one an icon and a title given as
 * resource ids. The list is built once in the constructor and never changes, so getItemCount stays
 * the same for the adapter's whole life. Row views are inflated from a layout id the caller
 * chooses, and that layout must contain the two views FeatureViewHolder looks up. Each resource is
 * resolved through the stored Context at bind time.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FeatureListAdapter extends RecyclerView.Adapter {

    static class FeatureViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        TextView titleView;

        FeatureViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.bi3);
            titleView = (TextView) itemView.findViewById(R.id.bi5);
        }
    }

    private Context context;

    private List<FeatureItem> items;

    private int layoutResId;

    public FeatureListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        items = new ArrayList<>();
        items.add(new FeatureItem(R.drawable.ag1, R.string.j1));
        items.add(new FeatureItem(R.drawable.ag0, R.string.f8));
        items.add(new FeatureItem(R.drawable.ag3, R.string.zs));
        items.add(new FeatureItem(R.drawable.afz, R.string.a6m));
        // This entry is added only below Android O (API 26). Older devices get six rows, O and
        // later get five, and the final entry sits one position earlier on newer devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            items.add(new FeatureItem(R.drawable.ag2, R.string.al3));
        }
        items.add(new FeatureItem(R.drawable.ag5, R.string.atq));
    }

    public FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView attach the view itself while the
        // parent's layout parameters still apply.
        return new FeatureViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    public void bindFeatureViewHolder(FeatureViewHolder holder, int position) {
        // RecyclerView passes positions below getItemCount, so this index stays inside the list.
        FeatureItem item = items.get(position);
        holder.iconView.setImageDrawable(ResourceCompat.getDrawable(context, item.iconRes));
        holder.titleView.setText(context.getString(item.titleRes));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeatureViewHolder((FeatureViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureViewHolder(parent,viewType);
    }
}
