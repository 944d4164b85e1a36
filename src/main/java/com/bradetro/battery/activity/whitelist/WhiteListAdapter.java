/*
 * RecyclerView adapter for whitelisted-app rows. It binds each WhiteListAdapterBean to a
 * WhiteListViewHolder and hands delete clicks to the listener the activity registers.
 */
package com.bradetro.battery.activity.whitelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.entity.model.WhiteListAdapterBean;
import com.tool.powercleanx.R;

import java.util.List;

/**
 * 应用白名单列表的适配器
 *
 */

public class WhiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setAppList is called, and getItemCount reads it directly. So setAppList
     * must run before the RecyclerView asks for items.
     */
    List<WhiteListAdapterBean> appList;
    private WhiteListAdapter.OnDeleteListener deleteListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_white_list, parent, false);
        return new WhiteListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListViewHolder itemHolder = (WhiteListViewHolder) holder;
        WhiteListAdapterBean app = this.appList.get(position);
        itemHolder.bind(app);
        // Set on every bind because holders are recycled, so each row always carries the current
        // listener.
        itemHolder.setDeleteListener(this.deleteListener);
    }

    @Override
    public int getItemCount() {
        return this.appList.size();
    }


    /**
     * 设置列表的数据
     *
     * @param appList 要展示的数据
     */
    public void setAppList(List<WhiteListAdapterBean> appList) {
        // Keeps the caller's list reference. Later changes to that list show up only after a
        // notify call.
        this.appList = appList;
        this.notifyDataSetChanged();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {

        void onDeleteClick(WhiteListAdapterBean apps);
    }
}
