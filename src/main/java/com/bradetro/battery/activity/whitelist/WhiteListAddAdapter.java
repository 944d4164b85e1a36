/*
 * RecyclerView adapter for the add screen's rows. It binds each WhiteListAdapterBean to a
 * WhiteListAddViewHolder and passes checkbox clicks to the registered OnItemCheckListener.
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
 * 应用白名单添加列表的适配器
 *
 */

public class WhiteListAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setAppList runs, and getItemCount reads it directly. So setAppList must be called
     * before layout.
     */
    List<WhiteListAdapterBean> appList;
    private WhiteListAddAdapter.OnItemCheckListener checkListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_white_list_add, parent, false);
        return new WhiteListAddViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListAddViewHolder itemHolder = (WhiteListAddViewHolder) holder;
        WhiteListAdapterBean app = this.appList.get(position);
        itemHolder.bind(app);
        // Reassigned on every bind because recycled holders may come from another position.
        itemHolder.setCheckListener(this.checkListener);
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
        // Stores the reference as is, then redraws every row.
        this.appList = appList;
        this.notifyDataSetChanged();
    }

    public void setCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public interface OnItemCheckListener {

        void onItemCheck(WhiteListAdapterBean app, boolean isChecked);
    }
}
