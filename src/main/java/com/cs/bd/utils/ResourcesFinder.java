/*
 * Looks up the host app's string resources by name at run time.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the product's resources by name, so the SDK needs no R class of the app.
 */
public class ResourcesFinder {

    /**
     * The context used to reach both the resources and the package name.
     */
    private final Context context;

    public ResourcesFinder(Context context) {
        this.context = context;
    }

    /**
     * The string resource of that name; throws Resources.NotFoundException when there is none.
     */
    public String getString(String name) {
        // getIdentifier searches the app's own package and returns 0 when no string has that name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            // Throws NotFoundException with the name, rather than returning a null or empty string
            // for a missing resource.
            throw new Resources.NotFoundException(name);
        }
        return context.getString(id);
    }
}
