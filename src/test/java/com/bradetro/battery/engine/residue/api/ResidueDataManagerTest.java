/*
 * Observes the residue LiveData until the first map of cache rules, read from the database shipped
 * with the app, is delivered. It then checks that the map holds one package with its two paths in
 * order. Loading happens off the main thread, so the test alternates short sleeps with main-looper
 * idles until a value arrives.
 */
package com.bradetro.battery.engine.residue.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Observer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ResidueDataManagerTest {

    @Test
    public void readsTheShippedDatabaseIntoRulesPerPackage() throws InterruptedException {
        final AtomicReference<Map<String, List<CacheRule>>> delivered = new AtomicReference<>();
        // observeForever needs no lifecycle owner, so the observer stays active for the whole
        // test.
        ResidueDataManager.getInstance().getResidueLiveData().observeForever(
                new Observer<Map<String, List<CacheRule>>>() {
                    @Override
                    public void onChanged(Map<String, List<CacheRule>> rules) {
                        delivered.set(rules);
                    }
                });
        // At most 200 × 20 ms, about 4 seconds; if nothing arrives, delivered.get() is still null
        // and the next line fails with an exception.
        for (int i = 0; i < 200 && delivered.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing the key set's text also proves that this package is the only key.
        assertEquals("[com.example.notes]", delivered.get().keySet().toString());
        List<String> paths = new ArrayList<>();
        for (CacheRule rule : delivered.get().get("com.example.notes")) {
            assertEquals("com.example.notes", rule.getPackageName());
            paths.add(rule.getPath());
        }
        // The comparison is on list order, so the rules must come back cache first, then log.
        assertEquals("[notes/cache, notes/log]", paths.toString());
    }
}
