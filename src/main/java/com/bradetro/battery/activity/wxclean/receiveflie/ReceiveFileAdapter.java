/*
 * Binds ReceiveFileBean rows, each showing an icon chosen from the file name, the name, a
 * formatted size and a tri-state checkbox. Ticking or unticking a row flips the bean's selected
 * flag and adds its on-disk length to, or subtracts it from, the file total in CleanSizeManager.
 * The activity fills the list with setItems and forwards WxCleanEntry events to
 * onScanStateChanged, which redraws only for index 3. It also calls cleanSelected, which sends the
 * ticked paths to JunkManager.deleteWeChatFiles.
 */
package com.bradetro.battery.activity.wxclean.receiveflie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.wxclean.CleanSizeManager;
import com.bradetro.battery.activity.wxclean.FileTypeChecker;
import com.bradetro.battery.activity.wxclean.WxCleanEntry;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.tool.powercleanx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceiveFileAdapter extends RecyclerView.Adapter{

    /**
     * Starts empty so getItemCount returns 0 before setItems is called. setItems stores the
     * caller's list reference in place of this one.
     */
    private List<ReceiveFileBean> items = new ArrayList<>();
    private Context context;
    private ReceiveFileListener listener;

    public ReceiveFileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReceiveFileHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static interface ReceiveFileListener {

    }

    public void setListener(ReceiveFileListener listener) {
        this.listener = listener;
    }

    public ReceiveFileHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_list_receive_file, parent, false);
        return new ReceiveFileHolder(v);
    }

    public void bindHolder(ReceiveFileHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    public void setItems(List<ReceiveFileBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void onScanStateChanged(WxCleanEntry entry) {
        if (entry.getIndex() == 3) {
            notifyDataSetChanged();
        }
    }

    /**
     * Collects the paths of selected rows for JunkManager to delete and then redraws.
     * Nothing happens for a null or empty list.
     */
    public void cleanSelected() {
        if (items != null && items.size() > 0) {
            // Holds the paths of ticked rows in list order. It can be empty when nothing is
            // ticked, and it is passed on even then.
            List<String> keep = new ArrayList<String>();
            for (ReceiveFileBean item : items) {
                if (item.isSelected()) {
                    keep.add(item.getPath());
                }
            }
            JunkManager.getInstance().deleteWeChatFiles(keep);
            // Rebinds every row from items as that list stands after the JunkManager call.
            notifyDataSetChanged();
        }
    }

    static class ReceiveFileHolder extends RecyclerView.ViewHolder {

        /**
         * The checkbox listener reads this field when an event fires. After a rebind it therefore
         * acts on the newly bound bean, not the one the holder was created for.
         */
        ReceiveFileBean item;
        Context context;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        IndeterminateCheckbox selectBox;

        public ReceiveFileHolder(View v) {
            super(v);
            bindViews(v);
        }

        protected void bindViews(View v) {
            iconView = (ImageView) v.findViewById(R.id.iv_icon);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            sizeView = (TextView) v.findViewById(R.id.tv_size);
            selectBox = (IndeterminateCheckbox) v.findViewById(R.id.icb_select_status);
            selectBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // 2 = checked, 0 = unchecked
                    if (state == 2) {
                        item.setSelected(true);
                        // Adds the file's length on disk, not the bean's size field, and
                        // File.length() gives 0 for a missing file. Example: a total of 2048 with
                        // a 512-byte file ticked becomes 2560. Unticking subtracts 512 again.
                        CleanSizeManager.getInstance().setFileSize(CleanSizeManager.getInstance().getFileSize() + new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelected(false);
                        CleanSizeManager.getInstance().setFileSize(CleanSizeManager.getInstance().getFileSize() - new File(item.getPath()).length());
                    }
                }
            });
        }

        protected void refreshView() {
            if (item.isSelected()) {
                selectBox.setState(2);
            } else {
                selectBox.setState(0);
            }
            nameView.setText(item.getName());
            // Only a positive size is formatted into a readable string by Formatter. For 0 or
            // below, this bind does not set sizeView's text.
            if (item.getSize() > 0) {
                sizeView.setText(Formatter.formatFileSize(context, item.getSize()));
            }
            // The Word check runs first, then the PDF check. Any name that neither checker accepts
            // gets ic_feedback.
            if (FileTypeChecker.isWordFile(item.getName())) {
                iconView.setImageResource(R.drawable.ic_doc);
            } else if (FileTypeChecker.isPdfFile(item.getName())){
                iconView.setImageResource(R.drawable.ic_pdf);
            } else {
                iconView.setImageResource(R.drawable.ic_feedback);
            }
        }

        public void bind(ReceiveFileBean item, Context context) {
            this.item = item;
            this.context = context;
            refreshView();
        }
    }
}
