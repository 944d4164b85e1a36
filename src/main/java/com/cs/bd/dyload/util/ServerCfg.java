/*
 * Chooses which server the plugin component uses; isNew ignores its context and always returns
 * true.
 */
package com.cs.bd.dyload.util;

import android.content.Context;

/**
 * Which server the plugin component talks to. It talks to the new one, whose address is plain
 * and whose answers are not encrypted; the old one's address and key are hidden strings.
 */
public class ServerCfg {

    public static boolean isNew(Context context) {
        return true;
    }
}
