/*
 * Binds ChatPictureItem objects to grid cells that show a Glide-loaded thumbnail and a tri-state
 * checkbox. setItems stores the list reference it receives. Ticking a cell flips the item's
 * selected flag and moves CleanSizeManager's picture size total by the file's length on disk.
 * cleanSelected later sends the paths of flagged items to JunkManager, and tapping a thumbnail
 * starts the photo preview screen.
 */
package com.bradetro.battery.activity.wxclean.chatpicture;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradetro.battery.activity.wechatclean.PhotoPreviewActivity;
import com.bradetro.battery.activity.wxclean.CleanSizeManager;
import com.bradetro.battery.activity.wxclean.WxCleanEntry;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.bumptech.glide.Glide;
import com.tool.powercleanx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPictureAdapter extends RecyclerView.Adapter<ChatPictureAdapter.ChatPictureViewHolder> {

    /**
     * Empty at first so getItemCount works before setItems is called; getItemCount calls size()
     * without a null check, so setItems must not receive null.
     */
    private List<ChatPictureItem> items = new ArrayList<>();
    private Context context;
    private PictureAdapterListener listener;

    public ChatPictureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChatPictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pic_list,
                parent, false);
        return new ChatPictureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatPictureViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(PictureAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ChatPictureItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void onScanResult(WxCleanEntry wx) {
        // 2 is the chat picture entry
        if (wx.getIndex() == 2) {
            // Redraws from the list already held without reloading it.
            notifyDataSetChanged();
        }
    }

    public interface PictureAdapterListener {

    }

    public void cleanSelected() {
        // With a null or empty list nothing is deleted; a non-empty list with no selections still
        // calls deleteWeChatPictures with an empty list.
        if (items != null && items.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (ChatPictureItem bean : items) {
                if (bean.isSelected()) {
                    paths.add(bean.getPath());
                }
            }
            // Audio cleaning uses deleteWeChatAudios instead of this method.
            JunkManager.getInstance().deleteWeChatPictures(paths);
        }
    }

    static class ChatPictureViewHolder extends RecyclerView.ViewHolder {

        protected Context context;

        /**
         * Replaced on each bind, so the listeners created once in findViews act on whichever
         * picture the holder currently shows.
         */
        protected ChatPictureItem item;

        protected ImageView icon;
        protected IndeterminateCheckbox selectBox;

        public ChatPictureViewHolder(View v) {
            super(v);
            findViews(v);
        }

        protected void findViews(View v) {
            icon = (ImageView) v.findViewById(R.id.pic_src);
            // A tapped picture opens the photo preview.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent carries no extras, so the preview screen is not told which
                    // picture was tapped; context here is the one stored by bind.
                    context.startActivity(new Intent(context, PhotoPreviewActivity.class));
                }
            });
            selectBox = (IndeterminateCheckbox) v.findViewById(R.id.item_select_status);
            selectBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // 2: fully checked, 0: unchecked
                    if (state == 2) {
                        item.setSelected(true);
                        // Adds the file's current length on disk rather than a stored size, and an
                        // absent file adds 0. Example: a total of 2048 with a 512-byte picture
                        // becomes 2560 on check and 2048 on uncheck; other states leave the flag
                        // and total alone.
                        CleanSizeManager.getInstance().setPictureSize(
                                CleanSizeManager.getInstance().getPictureSize() +
                                new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelected(false);
                        CleanSizeManager.getInstance().setPictureSize(
                                CleanSizeManager.getInstance().getPictureSize() -
                                new File(item.getPath()).length());
                    }
                }
            });
        }

        public void bind(ChatPictureItem item, Context context) {
            this.item = item;
            this.context = context;
            refreshView();
        }

        protected void refreshView() {
            if (item.isSelected()) {
                selectBox.setState(2);
            } else {
                selectBox.setState(0);
            }
            // With a null path no load is started, so a recycled cell keeps its previous
            // thumbnail.
            if (item.getPath() != null) {
                Glide.with(context).load(new File(item.getPath())).into(icon);
            }

        }
    }
}
