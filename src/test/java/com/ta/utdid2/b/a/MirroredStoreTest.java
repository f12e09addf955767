/*
 * Robolectric tests on the object that open() builds with the names utdir and ids. Each test
 * compares what the object returns with the SharedPreferences named ids and the properties file
 * utdir/ids.sp on external storage. @Before marks external storage as mounted, so each test starts
 * with the file reachable. The tests expect committed values in both copies, and expect a fresh
 * open to bring the older copy in line with the newer.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class MirroredStoreTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void storage() {
        // The last test switches storage to unmounted partway through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("ids", 0);
    }

    private c open() {
        return new c(context, "utdir", "ids", false, false);
    }

    private File file() {
        return new File(Environment.getExternalStorageDirectory(), "utdir/ids.sp");
    }

    /** The store file's raw value for a key: its type letter, a colon and the value. */
    private String inFile(String key) throws Exception {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file())) {
            props.load(in);
        }
        // Properties returns null when the key is absent from the file.
        return props.getProperty(key);
    }

    @Test
    public void committedValuesStandInBothCopiesAndRemoveTakesThemOut() throws Exception {
        c store = open();
        // A value containing = and : must still read back unchanged from the object, the
        // preferences and the file.
        store.putString("utdid", "u-1=a:b");
        store.putString("t", "refused");
        store.commit();
        assertEquals("u-1=a:b", store.getString("utdid"));
        assertEquals("u-1=a:b", prefs.getString("utdid", null));
        assertEquals("s:u-1=a:b", inFile("utdid"));
        // Although t was put as a string, the preferences hold a long under t.
        assertTrue(prefs.getAll().get("t") instanceof Long);

        store.remove("utdid");
        store.commit();
        // After remove and commit, the getter returns an empty string and both copies lack the
        // key.
        assertEquals("", store.getString("utdid"));
        assertNull(prefs.getString("utdid", null));
        assertNull(inFile("utdid"));
    }

    @Test
    public void aNewStoreCopiesTheNewerCopyOverTheOlder() throws Exception {
        c store = open();
        store.putString("utdid", "u-2");
        store.commit();
        // Opening again leaves a long, type letter l, under t in the file.
        open();
        assertTrue(inFile("t").startsWith("l:"));

        // With the preferences cleared, a new open brings the value back from the file into them.
        prefs.edit().clear().commit();
        assertEquals("u-2", open().getString("utdid"));
        assertEquals("u-2", prefs.getString("utdid", null));

        // Preferences with t at Long.MAX_VALUE count as newer, so the next open writes u-3 into
        // the file.
        prefs.edit().putString("utdid", "u-3").putLong("t", Long.MAX_VALUE).commit();
        open();
        assertEquals("s:u-3", inFile("utdid"));
    }

    @Test
    public void aRewrittenFileIsCommittedAgainAndUnmountedStorageUsesTheInternalCopy() throws Exception {
        c store = open();
        store.putString("utdid", "u-4");
        store.commit();
        // Once the file is deleted, a read alone rewrites it with the committed value.
        assertTrue(file().delete());
        store.getString("utdid");
        assertEquals("s:u-4", inFile("utdid"));

        // With storage unmounted and both copies cleared, values still commit and read back, and
        // no file is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        prefs.edit().clear().commit();
        assertTrue(file().delete());
        store = open();
        store.putString("utdid", "u-5");
        store.commit();
        assertEquals("u-5", store.getString("utdid"));
        assertFalse(file().exists());
    }
}
