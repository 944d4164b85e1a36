/*
 * A JUnit rule that builds screens with Robolectric for one test and closes them all when the test
 * ends. Each controller is recorded in the order it was opened. setup takes a screen through
 * create, start and resume. open does the same and then drains the main looper, so work the screen
 * posts has run before the test reads it.
 */
package com.bradetro.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screens a test opens: each is set up as the system opens it, and all close after the test, the top one first. */
public class OpenScreens extends ExternalResource {
    /**
     * Holds the controllers in the order they were opened. JUnit makes a new test instance, and so
     * a new rule, for each test, so this list never carries screens from one test into the next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Sets up that screen with that intent (null for none). */
    public <T extends Activity> ActivityController<T> setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Sets up that screen, then lets the main looper run. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = setup(type, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Override
    protected void after() {
        // Walks backwards so that the last screen opened, which sits on top, is paused, stopped
        // and destroyed before the screens under it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }
}
