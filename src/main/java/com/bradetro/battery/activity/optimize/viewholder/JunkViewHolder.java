/*
 * Holds one junk-list row and is the base for the specialised rows. The constructor looks up views
 * through the overridable initViews; bind stores the item and context and calls updateContent,
 * which subclasses extend. Checkbox changes and row clicks go to optional listeners and carry the
 * currently bound junkInfo. Because holders are recycled, a listener always gets the item from the
 * latest bind.
 */
package com.bradetro.battery.activity.optimize.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.optimize.JunkItemCallbacks;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.tool.powercleanx.R;

/**
 * A ViewHolder, which shows the junk item information.
 */
public class JunkViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both the context and the item are set only by bind and stay null until the first bind.
     */
    protected Context context;

    protected JunkInfo junkInfo;

    protected ImageView iconView;
    protected TextView nameView;
    protected TextView sizeView;
    protected IndeterminateCheckbox checkBox;
    protected View splitLine;

    protected JunkItemCallbacks.OnJunkCheckedListener checkedListener;
    protected JunkItemCallbacks.OnJunkClickListener clickListener;

    public JunkViewHolder(View view) {
        super(view);
        // Calling an overridable method from the constructor means subclass overrides run before
        // the subclass's own field initializers.
        initViews(view);
    }

    protected void initViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        checkBox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
        splitLine = itemView.findViewById(R.id.v_split_line);
        final IndeterminateCheckbox cbSelectStatus = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
        // Only the bound item is passed on, not the new state value. A null listener simply drops
        // the event.
        cbSelectStatus.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
            @Override
            public void onStateChanged(int checked) {
                if(checkedListener != null ){
                    checkedListener.onInfoCheckChanged(junkInfo);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(clickListener != null)
                    clickListener.onInfoClick(junkInfo);
            }
        });
    }

    /**
     * Must be called before the row is shown or clicked, since updateContent and both listeners
     * read junkInfo and context.
     */
    public void bind(JunkInfo junkInfo, Context context) {
        this.junkInfo = junkInfo;
        this.context = context;
        updateContent();
    }

    protected void updateContent() {
        // findViewById returns null when a layout has no such icon view, so rows without one skip
        // icon handling.
        if (iconView != null) {
            // these junk types show the icon of their package
            if (junkInfo.getJunkId() == 2
                    || junkInfo.getJunkId() == 1 || junkInfo.getJunkId() == 3) {
                IconLoader.loadIcon(context, junkInfo.getPkgName(), iconView);
            } else {
                iconView.setImageDrawable(junkInfo.getIcon());
            }
        }
        nameView.setText(junkInfo.getName());
        // The size is treated as a byte count and formatted into a readable unit string using the
        // context.
        sizeView.setText(Formatter.formatFileSize(context, junkInfo.getSize()));
        // The checkbox takes its state straight from the item's selection value, so rebinding
        // always refreshes it.
        checkBox.setState(junkInfo.getSelected());
    }

    public void setSplitLineVisible(boolean toVisible) {
        if (toVisible) {
            splitLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, so rows keep the same height whether or not the
            // line shows.
            splitLine.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Listeners are read when an event fires, so they can be set or replaced after construction.
     */
    public void setCheckedListener(JunkItemCallbacks.OnJunkCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setClickListener(JunkItemCallbacks.OnJunkClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
