/*
 * Exposes two of the app's generated styleable arrays through a nested class; each field refers to
 * the same array object as R's.
 */
package com.library.res;

import com.tool.powercleanx.R;

/**
 * The resource ids the Round* widgets read, under the name of the resource library they came from;
 * the styleables themselves are the app's own (res/values/attrs.xml).
 */
public class ResourceIds {

    public static class StyleableAttrs {
        public static final int[] RoundCorner = R.styleable.RoundCorner;
        public static final int[] roundrelativelayout = R.styleable.roundrelativelayout;
    }
}
