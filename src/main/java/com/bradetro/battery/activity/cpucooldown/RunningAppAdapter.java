/*
 * Binds RunningAppInfo items into the rows of the cooldown screen's app list. Each row shows the
 * app icon, loaded by package name through IconLoader, and the app name, with a divider under
 * every row but the last. The view holder looks up its three row views once, so binding reuses
 * them.
 */
package com.bradetro.battery.activity.cpucooldown;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.base.BaseRecyclerAdapter;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.entity.model.RunningAppInfo;
import com.tool.powercleanx.R;

/**
 * 降温界面app列表适配器
 */
public class RunningAppAdapter extends BaseRecyclerAdapter<RunningAppInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the row layout's root to be a LinearLayout; any other root throws
        // ClassCastException here.
        LinearLayout parentV = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cpu_cooler_app, parent, false);
        return new AppViewHolder(parentV);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        RunningAppInfo appInfo = items.get(position);

        IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), appInfo.getPkgName(), appViewHolder.getIcon());
        appViewHolder.getName().setText(appInfo.getName());

        // Visibility is set in both branches because holders are recycled: one that held the last
        // row can come back for a middle row and must show its divider again.
        if (position == getItemCount() - 1) {
            appViewHolder.getSplitLine().setVisibility(View.GONE);
        } else {
            appViewHolder.getSplitLine().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon;
        private TextView appName;
        private View splitLine;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.iv_app_icon);
            appName = itemView.findViewById(R.id.txt_app_name);
            splitLine = itemView.findViewById(R.id.v_split_line);
        }

        public ImageView getIcon() {
            return appIcon;
        }

        public TextView getName() {
            return appName;
        }

        public View getSplitLine() {
            return splitLine;
        }
    }
}
