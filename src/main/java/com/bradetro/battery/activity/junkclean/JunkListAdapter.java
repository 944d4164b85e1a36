/*
 * Adapter for a RecyclerView that shows a flat list of junk entries and uses each entry's depth as
 * its view type. Depth 1 uses the depth-one layout with ScanJunkViewHolder, and depth 2 uses the
 * depth-two layout with ApkJunkViewHolder. setJunkList swaps in a new list and redraws. The click
 * and check listeners stored on the adapter are handed to each holder as it binds, and a split
 * line shows only between neighbours of equal depth.
 */
package com.bradetro.battery.activity.junkclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.activity.junkclean.holder.ApkJunkViewHolder;
import com.bradetro.battery.activity.junkclean.holder.JunkViewHolder;
import com.bradetro.battery.activity.junkclean.holder.ScanJunkViewHolder;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.tool.powercleanx.R;

import java.util.LinkedList;
import java.util.List;

public class JunkListAdapter<T extends JunkInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty; after setJunkList it is the caller's list itself, not a copy.
     */
    private List<T> junkItems;
    private Context context;

    private OnJunkSelectListener junkSelectListener;
    private OnJunkClickListener junkClickListener;

    public JunkListAdapter(Context context) {
        junkItems = new LinkedList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only view types 1 and 2 create a holder; any other depth leaves it null.
        switch (viewType) {
            case 1:
                View depthOne = inflater.inflate(R.layout.item_junk_list_depth_one, parent, false);
                viewHolder = new ScanJunkViewHolder(depthOne);
                break;

            case 2:
                View depthTwo = inflater.inflate(R.layout.item_junk_list_depth_two, parent, false);
                viewHolder = new ApkJunkViewHolder(depthTwo);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkViewHolder vh;
        // Each holder is cast to its concrete type, but all of them bind through the shared
        // JunkViewHolder methods.
        switch (getItemViewType(position)) {
            case 1:
                vh = (ScanJunkViewHolder) holder;
                break;

            case 2:
                vh = (ApkJunkViewHolder) holder;
                break;

            default:
                vh = (JunkViewHolder) holder;
                break;
        }
        vh.bind(junkItems.get(position), context);
        // Listeners are set on every bind because holders are recycled. A listener changed later
        // only reaches holders bound after the change.
        vh.setOnItemClickListener(junkClickListener);
        vh.setOnCheckListener(junkSelectListener);
        vh.setSplitLineVisible(hasSameDepthNext(position));
    }

    @Override
    public int getItemCount() {
        return junkItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The depth doubles as the view type, so it must stay in step with the cases in
        // onCreateViewHolder.
        return junkItems.get(position).getDepth();
    }

    /**
     * Stores the reference and redraws everything; later edits to the same list show on the next
     * notify.
     */
    public void setJunkList(List<T> junkList) {
        junkItems = junkList;
        notifyDataSetChanged();
    }

    /**
     * For depths [1, 2, 2, 1], position 1 returns true, position 2 returns false, and position 3
     * is last so it returns false.
     */
    private boolean hasSameDepthNext(int position) {
        if (position >= junkItems.size() - 1) {
            return false;
        } else {
            int nextDepth = junkItems.get(position + 1).getDepth();
            int curDepth = junkItems.get(position).getDepth();
            return curDepth == nextDepth;
        }
    }

    public void setJunkClickListener(OnJunkClickListener listener) {
        junkClickListener = listener;
    }

    public void setJunkSelectListener(OnJunkSelectListener selectListener) {
        junkSelectListener = selectListener;
    }

    public interface OnJunkClickListener {
        void onJunkClick(JunkInfo junkInfo);
    }

    public interface OnJunkSelectListener {
        void onJunkSelect(JunkInfo junkInfo);
    }
}
