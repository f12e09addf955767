package com.obvelix.lsmjz;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.obvelix.lsmjz.nativee.NativeUtil;

import infoserver.InfoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The start: PXMainActivity under Robolectric, its host. The host plays the device and the engine
 * and no more: the info server stand-in on 127.0.0.1, the running task list, the clock, and the
 * script, whose messages (one JSON a line, from -Dscript=FILE) it hands to NativeUtil.CallFromJS.
 * It prints what the app hands the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppHost {
    private int printed = 0;

    @Test
    public void run() throws Exception {
        InfoServer server = InfoServer.start(new File(System.getProperty("info.data", "stubs/infoserver/info.json")));
        if (System.getProperty("info.url") == null) {
            System.setProperty("info.url", server.url());
        }
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        PXMainActivity activity = Robolectric.buildActivity(PXMainActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        System.out.println("== started " + activity.getLocalClassName());
        run(8000);
        String script = System.getProperty("script");
        if (script != null) {
            for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || activity.isFinishing()) {
                    continue;
                }
                System.out.println("-> " + line);
                NativeUtil.CallFromJS(line);
                run(4000);
            }
        }
        System.out.println("== " + (activity.isFinishing() ? "the app exited" : "end of script"));
        server.stop();
    }

    /** Lets the app's clock and its background work run for ms, printing what reaches the script. */
    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ConchJNI");
            for (; printed < logs.size(); printed++) {
                System.out.println("<- " + logs.get(printed).msg);
            }
        }
    }
}
