/*
 * RecyclerView adapter for the deep-clean app list. Each row shows an app's icon and label, a
 * checkbox tied to AppItem.selected, and a stop link that opens that app's detail settings. A
 * checkbox change writes straight into the shared AppItem and then calls the SelectionListener,
 * which the activity uses to rebuild its selection. Each holder copies the listener when it is
 * created, so setListener must run before rows exist.
 */
package com.bradetro.battery.activity.deepclean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.base.BaseRecyclerAdapter;
import com.bradetro.battery.util.AccessibilityUtils;
import com.tool.powercleanx.R;

public class DeepCleanAdapter extends BaseRecyclerAdapter {

    private SelectionListener listener;
    private LayoutInflater inflater;


    public DeepCleanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.deep_clean_item_layout, parent, false));
        // The holder keeps the listener it gets here; a later setListener on the adapter does not
        // reach holders that already exist.
        holder.setListener(listener);
        return holder;
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The row at the last position hides its divider line.
        AppItem data = (AppItem) items.get(position);
        ((ItemHolder) viewHolder).bind(data, position == items.size() - 1);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Mutable row model shared by the adapter and the activity; selected is written by the row
     * checkboxes and by the select-all box.
     */
    public static class AppItem {
        public String packageName;
        public Drawable icon;
        public String label;
        public boolean selected;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private SelectionListener listener;
        private ImageView iconView;
        private TextView nameView;
        private CheckBox checkBox;
        private TextView stopView;
        private View splitLine;

        public ItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.ck_ischecked);
            stopView = itemView.findViewById(R.id.tv_stop);
            splitLine = itemView.findViewById(R.id.v_split_line);
        }

        public void bind(final AppItem item, boolean isLastItem){
            iconView.setBackgroundDrawable(item.icon);
            nameView.setText(item.label);
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // neither changes the new item nor notifies the activity.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.selected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes into the same AppItem held in the adapter's items, which the activity
                    // reads back in onSelectionChanged.
                    item.selected = isChecked;
                    if(listener != null){
                        listener.onSelectionChanged();
                    }
                }
            });
            stopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                public void onClick(View v) {
                    // The stop link only opens the system detail settings for this package.
                    AccessibilityUtils.openAppDetailSettings(itemView.getContext(), item.packageName);
                }
            });

            if(isLastItem){
                // INVISIBLE rather than GONE keeps the line's space, so the last row has the same
                // height as the others.
                splitLine.setVisibility(View.INVISIBLE);
            } else {
                splitLine.setVisibility(View.VISIBLE);
            }
        }


        public void setListener(SelectionListener listener) {
            this.listener = listener;
        }
    }
}
