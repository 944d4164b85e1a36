/*
 * Takes a Context and report keys; both bodies here are empty.
 */
package com.bradetro.battery.usage;

import android.content.Context;

public class UsageReporter {
    public UsageReporter(Context context) {
    }

    public void report(String key) {
    }
}
