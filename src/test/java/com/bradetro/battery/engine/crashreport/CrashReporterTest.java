/*
 * Checks that CrashReporter.init chains to the default uncaught-exception handler that was in
 * place before it: the same Throwable must reach the earlier handler.
 */
package com.bradetro.battery.engine.crashreport;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void handsTheCrashOnToTheHandlerBeforeIt() {
        final Throwable[] seen = new Throwable[1];
        // A one-slot array lets the lambda record the throwable, since a captured local must stay
        // effectively final.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> seen[0] = throwable);
        new CrashReporter().init(RuntimeEnvironment.getApplication());

        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, seen[0]);
    }
}
