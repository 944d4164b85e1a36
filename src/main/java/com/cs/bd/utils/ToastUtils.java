/*
 * Shows a short or long toast.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the SDK utilities.
 */
public class ToastUtils {

    /**
     * Shows the text as a toast, a long one when asked.
     */
    public static void makeEventToast(Context context, String text, boolean isLong) {
        // Toast.makeText needs a Looper on the calling thread, so in practice this must be called
        // on the main thread.
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
