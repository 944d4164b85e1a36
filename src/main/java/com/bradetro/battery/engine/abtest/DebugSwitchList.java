package com.bradetro.battery.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The debug switches. DebugSwitchManager writes each annotated static field into the switch file
 * under its key and reads the file back into the fields, so a tester can change them there.
 */
public class DebugSwitchList {

    /**
     * The A/B test user group to test with ("" for none).
     */
    @DebugInfo(key = "test_user")
    public static String sTestUser = "";

    /**
     * Whether the A/B requests go to the development server.
     */
    @DebugInfo(key = "test_server")
    public static boolean sTestServer = false;

    /**
     * Marks a switch and names its key in the switch file.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DebugInfo {
        String key();
    }
}
