/*
 * Base list row for one junk entry. The constructor calls bindViews to find the views and attach
 * the checkbox and row-click handlers, and bind stores the entry and context and then calls
 * updateViews to show icon, name, size and check state. The handlers read junkInfo when the event
 * fires, so they report whichever entry was bound last, and they do nothing while no listener has
 * been set. Subclasses extend bindViews and updateViews and call the super version first.
 */
package com.bradetro.battery.activity.junkclean.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.junkclean.JunkListAdapter;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.tool.powercleanx.R;

public class JunkViewHolder extends RecyclerView.ViewHolder {

	protected JunkInfo junkInfo;
	protected Context context;
	protected JunkListAdapter.OnJunkSelectListener listener;
	protected JunkListAdapter.OnJunkClickListener clickListener;
	
	protected ImageView icon;
	protected TextView nameView;
	protected TextView sizeView;
	protected IndeterminateCheckbox checkbox;
	protected View splitLine;
	
	public JunkViewHolder(View itemView) {
		super(itemView);
		bindViews(itemView);
	}
	
	protected void bindViews(View itemView) {
		icon = (ImageView) itemView.findViewById(R.id.iv_icon);
		nameView = (TextView) itemView.findViewById(R.id.tv_name);
		sizeView = (TextView) itemView.findViewById(R.id.tv_size);
		checkbox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
		splitLine = itemView.findViewById(R.id.v_split_line);

		// This local shadows the field but looks up the same id, so the listener ends up on the
		// checkbox the field holds.
		IndeterminateCheckbox checkbox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
		checkbox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
			@Override
			public void onStateChanged(int selectStatus) {
				if (JunkViewHolder.this.listener != null) {
					JunkViewHolder.this.listener.onJunkSelect(junkInfo);
				}
			}
		}); 
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JunkViewHolder.this.clickListener != null) {
					JunkViewHolder.this.clickListener.onJunkClick(junkInfo);
				}
			}
		});
	}
	
	public void bind(JunkInfo junkInfo, Context context) {
		this.junkInfo = junkInfo;
		this.context = context;
		updateViews();
	}
	
	protected void updateViews() {
		// If the layout has no iv_icon view the field is null and the icon step is skipped.
		if(icon != null){
            // junk types 1, 2 and 3 load their icon from the package name
            if(junkInfo.getJunkId() == 2 
                    || junkInfo.getJunkId() == 1
                    || junkInfo.getJunkId() == 3){
            	IconLoader.loadIcon(context, junkInfo.getPkgName(), icon);
            }else{
            	icon.setImageDrawable(junkInfo.getIcon());
            }
		}
		nameView.setText(junkInfo.getName());
		// Zero or negative sizes leave the size text untouched, so a recycled row can keep the
		// previous entry's text unless a subclass hides the view.
		if(junkInfo.getSize() > 0){
		    sizeView.setText(Formatter.formatFileSize(context, junkInfo.getSize()));
		}
		checkbox.setState(junkInfo.getSelected());
	}

	public void setSplitLineVisible(boolean visible) {
		if (visible) {
			splitLine.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the divider's space, so the row has the same height
			// either way.
			splitLine.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnCheckListener(JunkListAdapter.OnJunkSelectListener listener) {
		this.listener = listener;
	}

	public void setOnItemClickListener(JunkListAdapter.OnJunkClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
