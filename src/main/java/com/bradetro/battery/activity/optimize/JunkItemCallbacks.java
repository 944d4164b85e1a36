/*
 * Shows the flat list of junk rows in a RecyclerView, using each item's depth as its view type, so
 * depth 1 rows get the depth-one layout with a ScanningJunkViewHolder and depth 2 rows get the
 * depth-two layout with an ApkJunkViewHolder. On every bind the holder receives the item, the
 * context, both listeners and a split-line flag taken from the next row's depth. The list is owned
 * by the caller: setItems keeps the given reference, and the refresh methods only notify the
 * RecyclerView, so the caller must change the list first.
 */
package com.bradetro.battery.activity.optimize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.activity.optimize.viewholder.ApkJunkViewHolder;
import com.bradetro.battery.activity.optimize.viewholder.JunkViewHolder;
import com.bradetro.battery.activity.optimize.viewholder.ScanningJunkViewHolder;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.tool.powercleanx.R;

import java.util.LinkedList;
import java.util.List;

public class JunkItemCallbacks<T extends JunkInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Starts as an empty LinkedList so getItemCount is 0 before setItems; setItems then keeps the
     * caller's list itself, so later edits to that list show after a notify call.
     */
    private List<T> items;
    /**
     * Handed to every bound holder as its click listener; null until setSelectListener runs.
     */
    private com.bradetro.battery.activity.optimize.JunkItemCallbacks.OnJunkClickListener selectListener;
    /**
     * Handed to every bound holder as its checked listener; null until setExpandListener runs.
     */
    private com.bradetro.battery.activity.optimize.JunkItemCallbacks.OnJunkCheckedListener expandListener;
    private Context context;

    public JunkItemCallbacks(Context context) {
        items = new LinkedList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        JunkViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // the view type is the item's depth in the tree
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_optimize_list_depth_one, parent, false);
                holder = new ScanningJunkViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_optimize_list_depth_two, parent, false);
                holder = new ApkJunkViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkViewHolder junkViewHolder;
        // Casts by the same depth value that picked the holder in onCreateViewHolder, so each case
        // matches the holder class built there.
        switch (getItemViewType(position)) {
            case 2:
                junkViewHolder = (ApkJunkViewHolder) holder;
                break;
            case 1:
                junkViewHolder = (ScanningJunkViewHolder) holder;
                break;
            default:
                junkViewHolder = (JunkViewHolder) holder;
        }
        junkViewHolder.bind(items.get(position), context);
        // Listeners are set again on every bind because recycled holders may have been bound to
        // another row.
        junkViewHolder.setClickListener(selectListener);
        junkViewHolder.setCheckedListener(expandListener);
        // Example with depths [1, 2, 2]: row 0 gets false (next is deeper), row 1 gets true, row 2
        // gets false because it is last.
        junkViewHolder.setSplitLineVisible(isSameDepthAsNext(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDepth();
    }

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Returns false for the last row and for any position at or past the end, so an empty list is
     * handled; otherwise compares this row's depth with the next row's.
     */
    private boolean isSameDepthAsNext(int position) {
        if (position >= items.size() - 1) {
            return false;
        }
        int nextDepth = items.get(position + 1).getDepth();
        if (items.get(position).getDepth() == nextDepth) {
            return true;
        }
        return false;
    }

    public void setSelectListener(com.bradetro.battery.activity.optimize.JunkItemCallbacks.OnJunkClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setExpandListener(com.bradetro.battery.activity.optimize.JunkItemCallbacks.OnJunkCheckedListener expandListener) {
        this.expandListener = expandListener;
    }

    /** Redraws every row. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** The row at position was taken out of the list. */
    public void refreshItem(int position) {
        // The caller must already have taken the row out of items, since this only tells the
        // RecyclerView a removal happened.
        notifyItemRemoved(position);
    }

    public interface OnJunkClickListener {
        void onInfoClick(JunkInfo info);
    }

    public interface OnJunkCheckedListener {
        void onInfoCheckChanged(JunkInfo info);
    }
}
