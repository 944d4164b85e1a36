package com.bradetro.battery.engine.deepclean;

import java.util.Arrays;
import java.util.List;

/**
 * What the force-stop finders look for in the system's Settings app: its window classes, the
 * names of its strings for the force stop and confirm buttons, and those buttons' view ids.
 */
public class ForceStopConfig {

    /** The Settings windows in which the force stop dialog's confirm button is looked for. */
    public static final List<String> SETTINGS_WINDOW_CLASSES = Arrays.asList(
            "com.android.settings.applications.InstalledAppDetailsTop",
            "com.android.settings.SubSettings",
            "android.app.AlertDialog");

    /** Settings' string resources for the force stop button. */
    public static final List<String> FORCE_STOP_TEXT_NAMES = Arrays.asList("force_stop");

    /** Settings' string resources for the button that confirms the stop. */
    public static final List<String> CONFIRM_TEXT_NAMES = Arrays.asList("dlg_ok");

    public static final List<String> FORCE_STOP_VIEW_IDS = Arrays.asList(
            "com.android.settings:id/force_stop_button",
            "com.android.settings:id/right_button");

    public static final List<String> CONFIRM_VIEW_IDS = Arrays.asList("android:id/button1");
}
