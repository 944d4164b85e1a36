/*
 * Template callback that restyles an ad template once it is ready: it sets title and description
 * text colors, white button text and a drawable background on the button.
 */
package com.bradetro.battery.engine.uninstall;

import android.graphics.Color;

import com.bradetro.battery.widget.newAd.template.AdTemplate;
import com.bradetro.battery.widget.newAd.template.TemplateCallback;
import com.tool.powercleanx.R;

public class AdTextStyle implements TemplateCallback {

    @Override
    public void onTemplateReady(final AdTemplate template) {
        template.getViewHolder().titleView.setTextColor(0xff515770);
        template.getViewHolder().descView.setTextColor(0xff515770);

        // This runs after the earlier title color, so the title ends with alpha 0xcc while the
        // description keeps the fully opaque color.
        template.getViewHolder().titleView.setTextColor(0xcc515770);

        template.getViewHolder().buttonView.setTextColor(Color.WHITE);
        template.getViewHolder().buttonView.setBackgroundResource(R.drawable.bg_button_wallpaper_recommend);
    }
}
