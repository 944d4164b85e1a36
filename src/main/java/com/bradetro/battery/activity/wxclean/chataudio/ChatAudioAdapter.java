/*
 * Binds a list of ChatAudioItem objects to rows with a name, a formatted size, a fixed mp3 icon
 * and a tri-state checkbox. setItems stores the list reference it is given. Ticking or unticking a
 * row flips the item's selected flag and moves CleanSizeManager's audio size total by the file's
 * length on disk. cleanSelected later collects the paths of flagged items and passes them to
 * JunkManager for deletion.
 */
package com.bradetro.battery.activity.wxclean.chataudio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.wxclean.CleanSizeManager;
import com.bradetro.battery.activity.wxclean.WxCleanEntry;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.tool.powercleanx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAudioAdapter extends RecyclerView.Adapter<ChatAudioAdapter.ChatAudioViewHolder> {

    /**
     * Starts as an empty list so getItemCount works before setItems; getItemCount calls size()
     * with no null check, so setItems must not be given null.
     */
    private List<ChatAudioItem> items = new ArrayList<>();
    private Context context;
    private AdapterListener listener;

    public ChatAudioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChatAudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_list_chat_audio,
                parent, false);
        return new ChatAudioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatAudioViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ChatAudioItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void onScanResult(WxCleanEntry wx) {
        // 4 is the chat audio entry
        if (wx.getIndex() == 4) {
            // Only redraws the rows from the list already held; the list itself is not reloaded
            // here.
            notifyDataSetChanged();
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public interface AdapterListener {

    }

    public void cleanSelected() {
        // A null or empty list skips the delete call, but a non-empty list with nothing selected
        // still calls deleteWeChatAudios with an empty path list.
        if (items != null && items.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (ChatAudioItem bean : items) {
                if (bean.isSelected()) {
                    paths.add(bean.getPath());
                }
            }
            // Picture cleaning passes its paths to deleteWeChatPictures rather than this method.
            JunkManager.getInstance().deleteWeChatAudios(paths);
        }
    }

    static class ChatAudioViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView nameView;
        TextView sizeView;
        IndeterminateCheckbox selectBox;

        Context context;

        /**
         * Replaced on every bind, so the checkbox listener created once in findViews always acts
         * on the row currently shown, not the first one this holder displayed.
         */
        ChatAudioItem item;
        public ChatAudioViewHolder(View v) {
            super(v);
            findViews(v);
        }

        protected void findViews(View v) {
            icon = (ImageView) v.findViewById(R.id.iv_icon);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            sizeView = (TextView) v.findViewById(R.id.tv_size);
            selectBox = (IndeterminateCheckbox) v.findViewById(R.id.icb_select_status);
            selectBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // 2: fully checked, 0: unchecked
                    if (state == 2) {
                        // States other than 2 and 0 change neither the flag nor the total.
                        item.setSelected(true);
                        // The total moves by the file's current length read from disk, not by the
                        // item's stored size, and a missing file reads as 0 bytes. Example: a
                        // total of 1000 with a 300-byte file becomes 1300 on check and 1000 again
                        // on uncheck.
                        CleanSizeManager.getInstance().setAudioSize(
                                CleanSizeManager.getInstance().getAudioSize() +
                                    new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelected(false);
                        CleanSizeManager.getInstance().setAudioSize(
                                CleanSizeManager.getInstance().getAudioSize() -
                                    new File(item.getPath()).length());
                    }
                }
            });
        }

        public void bind(ChatAudioItem item, Context context) {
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
            nameView.setText(item.getName());
            // When size is 0 or less, sizeView keeps whatever text it already had, which for a
            // recycled holder is the previous row's size.
            if (item.getSize() > 0) {
                sizeView.setText(Formatter.formatFileSize(context, item.getSize()));
            }
            icon.setImageResource(R.drawable.ic_mp3);
        }
    }
}
