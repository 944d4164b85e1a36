package com.bradetro.battery.engine.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bradetro.battery.util.AppUtils;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.i.h;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.e;
import com.tool.powercleanx.R;

import java.io.IOException;

public class IconLoader {

    /**
     * Loads the icon of packageName into imageView. packageName is both the model and part of the
     * AppIconLoader cache key.
     */
    public static void loadIcon(Context context, String packageName, ImageView imageView) {
        e_2.b(context)
                .a(new PassThroughLoader(), String.class)
                .a(String.class)
                .a(Drawable.class)
                .b(new AppIconLoader(context, packageName))
                .b(b_2.NONE)
                .b(packageName)
                .a(imageView);
    }

    /**
     * Turns a package name into its icon. A drawable without a constant state is replaced by
     * R.drawable.empty_icon.
     */
    static class AppIconLoader implements e<String, Drawable> {
        private final Context context;
        private final String model;

        public AppIconLoader(Context context, String model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public k<Drawable> a(String packageName, int width, int height) throws IOException {
            Drawable appIcon = AppUtils.getAppIcon(context, packageName);
            if(appIcon.getConstantState() == null){
                appIcon = context.getResources().getDrawable(R.drawable.empty_icon);
            }
            // A bitmap icon reports its size through h.a on its bitmap, and any other drawable
            // counts as 1.
            return new com.bumptech.glide.load.resource.a.a<Drawable>(appIcon) {
                @Override
                public int a() {
                    // b is the drawable held by the resource base class
                    if(b instanceof BitmapDrawable){
                        return h.a(((BitmapDrawable) b).getBitmap());
                    }
                    return 1;
                }

                @Override
                public void b() {

                }
            };
        }

        /**
         * The key comes from the constructor's model, not from the argument passed to a: model
         * "a.b" gives "decodeAppIcon_a.b".
         */
        @Override
        public String a() {
            return "decodeAppIcon_" + model;
        }
    }

    /**
     * Returns the model unchanged, so the String package name reaches AppIconLoader as its source.
     */
    static class PassThroughLoader<T> implements l<T, T> {

        @Override
        public com.bumptech.glide.load.a.c<T> a(final T model, int width, int height) {
            return new com.bumptech.glide.load.a.c<T>() {
                @Override
                public void a() {}

                @Override
                public T a(g_2 priority) throws Exception {
                    return model;
                }

                @Override
                public void c() {
                }

                @Override
                public String b() {
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

}
