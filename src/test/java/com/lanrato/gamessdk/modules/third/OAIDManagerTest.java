/*
 * Robolectric tests of OAIDManager's lookup. The manufacturer is set through ShadowBuild, and a
 * vivo content provider or a Samsung Binder service plays the maker's interface. Each OAID or
 * error the manager reports is added to one list per test. The singleton is cleared before each
 * test. ask starts a lookup and waits by counting log lines tagged OAIDManager2 that start with
 * [OAID-libs]. The assertions cover stored values across calls, which answers count as none, and
 * unknown makers and old Android versions.
 */
package com.lanrato.gamessdk.modules.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OAIDManagerTest {
    /**
     * Static so that the provider instance Robolectric creates reads whatever the test last set;
     * changing it changes the device's answer.
     */
    static String vivoOaid = "";
    /**
     * A CopyOnWriteArrayList, so values added on another thread can be read safely by the test
     * thread.
     */
    private final List<String> reported = new CopyOnWriteArrayList<>();
    private Context context;
    private final OAIDManager.AppIdsUpdater updater = new OAIDManager.AppIdsUpdater() {
        @Override
        public void onReturnOAID(String oaid) {
            reported.add(oaid);
        }

        @Override
        public void onError(String error) {
            reported.add("error " + error);
        }
    };

    /** Vivo's OAID content provider, as the device offers it. */
    public static class VivoIdProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single "value" column, the column the queryValue helper reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{vivoOaid});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() {
        context = RuntimeEnvironment.getApplication();
        // Clears the singleton so each test builds a fresh manager with its own manufacturer.
        ReflectionHelpers.setStaticField(OAIDManager.class, "instance", null);
        // Registers the provider under the vivo authority, so the URI VivoOAIDImpl queries
        // resolves to it.
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
    }

    private static long finished() {
        // The count only grows, so ask compares it with the count taken before its own call.
        return ShadowLog.getLogsForTag("OAIDManager2").stream().filter(l -> l.msg.startsWith("[OAID-libs]")).count();
    }

    /** Asks for the ids and waits until the lookup on the worker thread has finished. */
    private List<String> ask() throws Exception {
        long done = finished();
        OAIDManager.getInstance(context).getDeviceIds(updater);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, which
        // is longer than the three-second bind wait; the loop stops early once a new finish line
        // appears.
        for (int i = 0; i < 500 && finished() <= done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns the shared list, so each ask's reports are appended after those of earlier asks.
        return reported;
    }

    @Test
    public void vivoOaidIsReportedStoredThenReportedAtOnceAndNotTwice() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        vivoOaid = "VIVO-OAID-1";
        // The first ask reports the provider's value once.
        assertEquals(Collections.singletonList("VIVO-OAID-1"), ask());
        // The second ask reports the same value once more, not twice, although it is both stored
        // and read afresh.
        assertEquals(Arrays.asList("VIVO-OAID-1", "VIVO-OAID-1"), ask());
        vivoOaid = "VIVO-OAID-2";
        // After the provider changes, the third ask reports the stored "VIVO-OAID-1" first and
        // then the new "VIVO-OAID-2".
        assertEquals(Arrays.asList("VIVO-OAID-1", "VIVO-OAID-1", "VIVO-OAID-1", "VIVO-OAID-2"), ask());
    }

    @Test
    public void samsungOaidIsReadFromItsBoundService() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        // Robolectric hands this Binder to bindService for that component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Checks the interface token that readFromService writes first.
                        data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                        reply.writeNoException();
                        // Answers only code 1, the transaction SamsungOAIDImpl sends; any other
                        // code gets an empty string.
                        reply.writeString(code == 1 ? "SAMSUNG-OAID" : "");
                        return true;
                    }
                });
        assertEquals(Collections.singletonList("SAMSUNG-OAID"), ask());
    }

    @Test
    public void nullIsEmptyAndUnknownMakersAndOldAndroidReportNothing() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        vivoOaid = "null";
        // The text "null" counts as no OAID, so nothing is reported.
        assertEquals(Collections.emptyList(), ask());
        context.getSharedPreferences("SP_PHONE_DEVICE_INFO", 0).edit().putString("KEY_DEVICE_OAID", "NULL").commit();
        // A stored "NULL" is not reported either.
        assertEquals(Collections.emptyList(), ask());

        ShadowBuild.setManufacturer("Acme");
        vivoOaid = "VIVO-OAID-1";
        // An unknown maker reports nothing, even while the vivo provider still answers.
        assertEquals(Collections.emptyList(), ask());

        context.getSharedPreferences("SP_PHONE_DEVICE_INFO", 0).edit().putString("KEY_DEVICE_OAID", "STORED").commit();
        // At SDK 27 nothing is reported, even with a stored value; the assertion runs right after
        // the call, without waiting for any worker.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            OAIDManager.getInstance(context).getDeviceIds(updater);
            assertEquals(Collections.emptyList(), reported);
        } finally {
            // Restored so that later tests run at SDK 35 again.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
