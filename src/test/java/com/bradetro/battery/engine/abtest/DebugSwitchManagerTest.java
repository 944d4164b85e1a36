/*
 * Checks that the first access to DebugSwitchManager writes a debug_info_ properties file of
 * defaults into StorageConfig.baseDir. It also checks that a new manager reads a hand-edited copy
 * of that file back into DebugSwitchList's static fields.
 */
package com.bradetro.battery.engine.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetro.battery.entity.StorageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class DebugSwitchManagerTest {

    @Test
    public void seedsTheSwitchFileWithTheDefaultsAndReadsATestersChangesBack() throws Exception {
        DebugSwitchManager.getIntance();
        // Exactly one matching file has to exist after the first access.
        File[] files = new File(StorageConfig.baseDir).listFiles((dir, name) -> name.startsWith("debug_info_"));
        assertEquals(1, files.length);
        Properties seeded = new Properties();
        try (FileInputStream in = new FileInputStream(files[0])) {
            seeded.load(in);
        }
        assertEquals("false", seeded.getProperty("test_server"));
        assertEquals("", seeded.getProperty("test_user"));
        assertFalse(DebugSwitchList.sTestServer);

        try (FileWriter out = new FileWriter(files[0])) {
            // The value is written in upper case, and it is still expected to read as true.
            out.write("test_server=TRUE\ntest_user=w\n");
        }
        // Constructing a new manager rereads the edited file. The result is seen only through
        // DebugSwitchList's statics.
        new DebugSwitchManager();

        assertTrue(DebugSwitchList.sTestServer);
        assertEquals("w", DebugSwitchList.sTestUser);
    }
}
