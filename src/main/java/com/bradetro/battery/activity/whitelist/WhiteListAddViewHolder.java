/*
 * Row view for the add screen, showing icon, label and checkbox for one app bean. bind stores the
 * bean and refreshes the views. A checkbox click reports the bean and its new checked state to the
 * listener set by the adapter.
 */
package com.bradetro.battery.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.entity.model.WhiteListAdapterBean;
import com.tool.powercleanx.R;

/**
 * 应用白名单添加列表的ViewHolder
 *
 */

public class WhiteListAddViewHolder extends RecyclerView.ViewHolder {
    /**
     * The bean currently bound. The click handler reads it at click time, so a recycled holder
     * reports its latest bean.
     */
    private WhiteListAdapterBean bean;
    private Context context;

    private ImageView icon;
    private TextView nameView;
    private CheckBox checkBox;
    private WhiteListAddAdapter.OnItemCheckListener checkListener;

    public WhiteListAddViewHolder(View itemView) {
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
        this.checkBox = (CheckBox) itemView.findViewById(R.id.cb_app_select);
        // A click listener is used, not a checked-change one, so setChecked in updateViews does
        // not report a check while rows are rebound.
        this.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // By the time onClick runs the CheckBox has already toggled, so isChecked
                    // gives the new state.
                    checkListener.onItemCheck(WhiteListAddViewHolder.this.bean,
                            WhiteListAddViewHolder.this.checkBox.isChecked());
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
        IconLoader.loadIcon(this.icon.getContext(), this.bean.getPkgName(), this.icon);
        this.nameView.setText(this.bean.getAppName());
        // The bean's flag, which updateWhiteApp keeps in step, restores the right check state when
        // a row is recycled.
        this.checkBox.setChecked(this.bean.isWhiteApp());
    }

    public void setCheckListener(WhiteListAddAdapter.OnItemCheckListener listener) {
        this.checkListener = listener;
    }
}
