/*
 * Row view for the whitelist screen, showing icon and label for one app bean. Its delete button
 * reports the bound bean to the listener the adapter sets.
 */
package com.bradetro.battery.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.entity.model.WhiteListAdapterBean;
import com.tool.powercleanx.R;

/**
 * 应用白名单列表的ViewHolder
 *
 */

public class WhiteListViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private WhiteListAdapterBean bean;

    private ImageView icon;
    private ImageView deleteButton;
    private TextView nameView;

    private WhiteListAdapter.OnDeleteListener deleteListener;

    public WhiteListViewHolder(View itemView) {
        super(itemView);
        this.initViews(itemView);
        this.context = itemView.getContext();
    }

    /**
     * 初始化Views
     *
     * @param itemView 布局View
     */
    private void initViews(View itemView) {
        this.icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        this.deleteButton = (ImageView) itemView.findViewById(R.id.iv_app_delete);
        // The bean is read at click time, so a recycled holder reports whatever it was last bound
        // to.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Nothing happens on click if no listener was set.
                    deleteListener.onDeleteClick(WhiteListViewHolder.this.bean);
                }
            }
        });
    }

    /**
     * 将app的数据绑定到Views上
     *
     * @param app app数据
     */
    public void bind(WhiteListAdapterBean app) {
        this.bean = app;
        this.updateViews();
    }

    private void updateViews() {
        // The icon is looked up by package name, not stored in the bean.
        IconLoader.loadIcon(this.icon.getContext(), this.bean.getPkgName(), this.icon);
        this.nameView.setText(this.bean.getAppName());
    }

    public void setDeleteListener(WhiteListAdapter.OnDeleteListener listener) {
        this.deleteListener = listener;
    }
}
