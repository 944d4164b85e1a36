/*
 * Builds one square preview cell and loads an image into it with Glide. The constructor inflates
 * the cell layout without attaching it to the parent, then resizes the root view to a third of the
 * screen width. bind ignores both of its arguments and loads the same fixed file under external
 * storage for every position.
 */
package com.bradetro.battery.activity.wechatclean;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.tool.powercleanx.R;

class PhotoViewHolder extends RecyclerView.ViewHolder {

    private ImageView previewImage;


    PhotoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_clean_wechat_photo_preview, parent, false));
        initViews();
    }

    private void initViews() {
        View rootViewScope = itemView.findViewById(R.id.rootView);
        previewImage = itemView.findViewById(R.id.iv_preview);
        // three square cells per row
        int width = DensityUtil.screenWidth / 3;
        // Giving both dimensions the same value makes the cell square; for example, a
        // 1080-pixel-wide screen gives 360 by 360. requestLayout applies the changed params.
        rootViewScope.getLayoutParams().width = width;
        rootViewScope.getLayoutParams().height = width;
        rootViewScope.requestLayout();
    }


    void bind(PhotoPlaceholder data, int position) {
        loadImage(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.video.master/files/MagicVideo/20870/speed_bg.png");
    }

    void loadImage(String preview) {
        // The request is tied to the application context rather than to an activity. centerCrop
        // scales the image to fill the square cell, cutting off whatever overflows.
        Glide.with(BlueBatteryApplication.getAppContext())
                .load(preview)
                .centerCrop()
                .into(previewImage);
    }

}
