/*
 * Builds the card in code: a vertical LinearLayout with a white background holding, from top to
 * bottom, the close text, the title, the description and a full-width button. The ViewHolder
 * exposes the four TextViews as public fields, so the presenter can fill them and a
 * TemplateCallback can restyle them. Each view also gets a resource id, so it can be found with
 * findViewById.
 */
package com.bradetro.battery.widget.newAd.template;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tool.powercleanx.R;

/**
 * The plain card a native ad is shown in: a close control, the title, the description and the
 * action button.
 */
public class AdTemplate {

    public static class ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView buttonView;
        public TextView closeView;
    }

    private final LinearLayout rootView;
    private final ViewHolder viewHolder = new ViewHolder();

    public AdTemplate(Context context) {
        // All spacing comes from this one value. For example, 12 dp at density 2.625 is 31.5,
        // which dp truncates to 31, so half the padding is 31 / 2 = 15 px.
        int padding = dp(context, 12);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setPadding(padding, padding / 2, padding, padding);

        viewHolder.closeView = new TextView(context);
        viewHolder.closeView.setId(R.id.ad_close);
        viewHolder.closeView.setText(R.string.ad_template_close);
        viewHolder.closeView.setTextColor(Color.GRAY);
        viewHolder.closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity.END puts the close text at the right in left-to-right layouts and at the left in
        // right-to-left ones.
        closeParams.gravity = Gravity.END;
        rootView.addView(viewHolder.closeView, closeParams);

        viewHolder.titleView = new TextView(context);
        viewHolder.titleView.setId(R.id.ad_title);
        viewHolder.titleView.setTextColor(Color.BLACK);
        viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rootView.addView(viewHolder.titleView);

        viewHolder.descView = new TextView(context);
        viewHolder.descView.setId(R.id.ad_desc);
        viewHolder.descView.setTextColor(Color.DKGRAY);
        viewHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rootView.addView(viewHolder.descView);

        viewHolder.buttonView = new TextView(context);
        viewHolder.buttonView.setId(R.id.ad_button);
        viewHolder.buttonView.setTextColor(Color.WHITE);
        viewHolder.buttonView.setBackgroundColor(0xff2a63ef);
        viewHolder.buttonView.setGravity(Gravity.CENTER);
        // The button's vertical padding is half its horizontal padding, for example 15 px against
        // 31 px at density 2.625.
        viewHolder.buttonView.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding / 2;
        rootView.addView(viewHolder.buttonView, buttonParams);
    }

    public View getRootView() {
        return rootView;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    private static int dp(Context context, float value) {
        // applyDimension returns a float, and the int cast truncates it, whereas
        // DensityUtil.dpToPx rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
