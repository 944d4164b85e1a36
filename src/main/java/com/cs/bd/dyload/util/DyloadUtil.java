/*
 * Process and class-loader helpers. It caches the current process name to tell whether this is the
 * main process. It points Intent and Bundle extras at a given class loader, both through the
 * public setter and by writing Bundle's mClassLoader field reflectively. It also checks whether a
 * class has a given public method.
 */
package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bradetro.battery.util.AppUtils;
import com.cs.bd.commerce.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DyloadUtil {

    private static String sProcessName = "";

    /**
     * Returns the string's hashCode as decimal text, e.g. "a" gives "97"; null yields the text
     * "null".
     */
    public static String simpleEncryption(String str) {
        if (str == null) {
            return "" + str;
        }
        int hashCode = str.hashCode();
        return "" + hashCode;
    }

    /**
     * Cached after the first non-empty lookup; an empty result is looked up again on the next
     * call.
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = AppUtils.getCurrentProcessName(context);
        }
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }


    public static void setIntentClassLoader(Intent intent, ClassLoader cl) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        intent.getExtras().setClassLoader(cl);
        // Any reflection failure is printed and swallowed, leaving only the effect of the setter
        // call above.
        try {
            // The Intent's own mExtras field is read so the class loader is also set on the Bundle
            // the Intent holds, not only on the object getExtras() returns.
            Object mExtras = ReflectUtil.getFieldValue(intent, "mExtras");
            {
                Field mClassLoader = ReflectUtil.findField(Bundle.class, "mClassLoader");
                mClassLoader.setAccessible(true);
                mClassLoader.set(mExtras, cl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setBundleClassLoader(Bundle bundle, ClassLoader cl) {
        if (bundle == null) {
            return;
        }
        bundle.setClassLoader(cl);
        try {
            Field mClassLoader = ReflectUtil.findField(Bundle.class, "mClassLoader");
            mClassLoader.setAccessible(true);
            mClassLoader.set(bundle, cl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses getMethod, so only public methods count, inherited ones included; when the method is
     * absent the exception is printed and the result is false.
     */
    public boolean hasMethod(Class pClass, String pMethodName, Class... pParameterTypes) {
        if (pClass == null) {
            return false;
        }
        boolean hasMethod = false;
        try {
            Method lMethod = null;
            lMethod = pClass.getMethod(pMethodName, pParameterTypes);
            if (lMethod != null) {
                hasMethod = true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return hasMethod;
    }
}
