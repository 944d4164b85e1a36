/*
 * Loads an installed app's icon into an ImageView through Glide, keyed by package name. loadIcon
 * sends the package name through PassThroughLoader unchanged. AppIconLoader then turns it into a
 * Drawable with AppUtils.getAppIcon, falling back to R.drawable.empty_icon. Disk caching is off,
 * so results are cached only in memory, sized by the resource's getSize.
 */
package com.bradetro.battery.engine.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bradetro.battery.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.ResourceDecoder;
import com.tool.powercleanx.R;

import java.io.IOException;

public class IconLoader {

    public static void loadIcon(Context context, String packageName, ImageView imageView) {
        // The decoder is built for this same packageName, so the id it reports names the package
        // that load receives.
        Glide.with(context)
                .using(new PassThroughLoader<String>(), String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(new AppIconLoader(context, packageName))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(packageName)
                .into(imageView);
    }

    static class AppIconLoader implements ResourceDecoder<String, Drawable> {
        private final Context context;
        private final String model;

        public AppIconLoader(Context context, String model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public Resource<Drawable> decode(String packageName, int width, int height) throws IOException {
            Drawable appIcon = AppUtils.getAppIcon(context, packageName);
            if(appIcon.getConstantState() == null){
                appIcon = context.getResources().getDrawable(R.drawable.empty_icon);
            }
            // A bitmap icon reports its size through Util.getBitmapByteSize on its bitmap, and any other drawable
            // counts as 1.
            return new com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable>(appIcon) {
                @Override
                public int getSize() {
                    // drawable is the one held by the resource base class
                    if(drawable instanceof BitmapDrawable){
                        // Example: a 48x48 ARGB_8888 bitmap counts as 48 * 48 * 4 = 9216 bytes
                        // toward the memory cache limit.
                        return Util.getBitmapByteSize(((BitmapDrawable) drawable).getBitmap());
                    }
                    return 1;
                }

                // Left empty, so dropping the resource does not recycle the icon's bitmap.
                @Override
                public void recycle() {

                }
            };
        }

        /**
         * The key comes from the constructor's model, not from the argument passed to decode: model
         * "a.b" gives "decodeAppIcon_a.b".
         */
        @Override
        public String getId() {
            return "decodeAppIcon_" + model;
        }
    }

    /**
     * Hands the model object back as the data unchanged, so the decoder receives the package name
     * string itself. Nothing is opened, so cleanup and cancel have nothing to do.
     */
    static class PassThroughLoader<T> implements ModelLoader<T, T> {

        @Override
        public com.bumptech.glide.load.data.DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
            return new com.bumptech.glide.load.data.DataFetcher<T>() {
                @Override
                public void cleanup() {}

                @Override
                public T loadData(Priority priority) throws Exception {
                    return model;
                }

                @Override
                public void cancel() {
                }

                @Override
                public String getId() {
                    // A constant id: fetchers for different packages report the same value, so the
                    // decoder's getId is what tells icons apart in Glide's cache key.
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

}
