/*
 * Binds a list of ChatPictureItem into grid cells, each with a thumbnail and a tri-state checkbox.
 * The checkbox keeps the item's selected flag and the video total in CleanSizeManager in step. The
 * activity supplies the list through setItems, forwards WxCleanEntry events to onScanStateChanged
 * and calls cleanSelected when the clean button is pressed. createHolder inflates a cell, and
 * bindHolder passes the item at the position and the adapter's context to the holder.
 */
package com.bradetro.battery.activity.wxclean.chatvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradetro.battery.activity.wxclean.CleanSizeManager;
import com.bradetro.battery.activity.wxclean.WxCleanEntry;
import com.bradetro.battery.activity.wxclean.chatpicture.ChatPictureItem;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.bumptech.glide.Glide;
import com.tool.powercleanx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows ChatPictureItem entries as thumbnails. Ticking or unticking an item adds its file length
 * to, or subtracts it from, the video size in CleanSizeManager.
 */
public class ChatVideoAdapter extends RecyclerView.Adapter{

    /**
     * Starts empty so getItemCount returns 0 before setItems is called. setItems stores the
     * caller's list reference in place of this one.
     */
    private List<ChatPictureItem> items = new ArrayList<>();
    private Context context;
    private ChatVideoListener listener;

    public ChatVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatPictureHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static interface ChatVideoListener {

    }

    public void setListener(ChatVideoListener listener) {
        this.listener = listener;
    }

    public ChatPictureHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pic_list, parent, false);
        return new ChatPictureHolder(v);
    }

    public void bindHolder(ChatPictureHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    public void setItems(List<ChatPictureItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void onScanStateChanged(WxCleanEntry entry) {
        // Any other index leaves the grid as it is.
        if (entry.getIndex() == 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Passes the paths of selected items to JunkManager, which deletes them. With a null or empty
     * list nothing is sent.
     */
    public void cleanSelected() {
        if (items != null && items.size() > 0) {
            // Holds the paths of ticked items in list order. It can be empty when nothing is
            // ticked, and it is passed on even then.
            List<String> keep = new ArrayList<String>();
            for (ChatPictureItem item : items) {
                if (item.isSelected()) {
                    keep.add(item.getPath());
                }
            }
            JunkManager.getInstance().deleteWeChatVideos(keep);
        }
    }

    static class ChatPictureHolder extends RecyclerView.ViewHolder {

        /**
         * The checkbox listener reads this field when an event fires. After a rebind it therefore
         * acts on the newly bound item, not the one the holder was created for.
         */
        protected ChatPictureItem item;
        protected Context context;
        protected ImageView picView;
        protected IndeterminateCheckbox selectBox;

        public ChatPictureHolder(View v) {
            super(v);
            bindViews(v);
        }

        protected void bindViews(View v) {
            picView = (ImageView) v.findViewById(R.id.pic_src);
            selectBox = (IndeterminateCheckbox) v.findViewById(R.id.item_select_status);
            selectBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // 2 = checked, 0 = unchecked
                    if (state == 2) {
                        item.setSelected(true);
                        // Uses the file's current length on disk, and File.length() returns 0 for
                        // a missing file, which leaves the total unchanged. Example: a total of
                        // 1000 bytes and a 300-byte video ticked gives 1300. Unticking it
                        // subtracts 300 again, back to 1000.
                        CleanSizeManager.getInstance().setVideoSize(CleanSizeManager.getInstance().getVideoSize()  + new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelected(false);
                        CleanSizeManager.getInstance().setVideoSize(CleanSizeManager.getInstance().getVideoSize() - new File(item.getPath()).length());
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
            if (item.getPath() != null) {
                // Glide loads the thumbnail from the file itself. When the path is null this bind
                // does not touch picView.
                Glide.with(context).load(new File(item.getPath())).into(picView);
            }
        }

        /**
         * item and context must be set before refreshView, which reads both.
         */
        public void bind(ChatPictureItem item, Context context) {
            this.item = item;
            this.context = context;
            refreshView();
        }
    }

}
