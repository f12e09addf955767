/*
 * Robolectric tests of the main activity's startup and its script bridge, driven through the Game
 * helper. Each test launches the activity against the local info server, feeds script messages in
 * with Game.js and reads the app's answers back from the ConchJNI log with Game.reply. Game.gate
 * holds the info server's answer, so a test can inspect the splash and loading bar while the info
 * is pending and then release it with countDown. A latch left closed makes every later info
 * request wait up to 10 s. A non-null NativeUtil.sign is how the tests detect that the info has
 * arrived.
 */
package com.obvelix.lsmjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvelix.lsmjz.nativee.NativeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Login request; its answer is read back as msgid 10002 with funcid 2.
     */
    private static final String LOGIN = "{\"msgid\":10001,\"funcid\":1}";

    @Test
    public void startOpensFullScreenWithSplashAndInitsSdk() throws Exception {
        // A closed latch keeps the info request pending, so the splash and the loading dialog are
        // still up when the assertions run.
        Game.gate = new CountDownLatch(1);
        PXMainActivity activity = Game.launch();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog splash = Game.splash();
        assertTrue(splash.isShowing());
        assertTrue(LodinProgress.Ins.isShowing());
        VideoView video = splash.findViewById(R.id.videoView);
        // The splash plays the raw resource noe1; the Robolectric shadow keeps the video URI,
        // whose last segment is that resource's id.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.noe1));
        // After 6.1 s on the app clock the logo is hidden while the video view stays visible.
        Game.run(6100);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.logoView).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        // Releasing the latch lets the held info request finish, so it does not hang on into a
        // later test.
        Game.gate.countDown();
    }

    @Test
    public void splashClosesWhenReadyNotBefore2sIgnoresBackAndGatesLogin() throws Exception {
        Game.gate = new CountDownLatch(1);
        Game.launch();
        Dialog splash = Game.splash();
        // Connect and login are both sent before the info has arrived; the login must get no reply
        // while the splash is still up.
        Game.js("{\"msgid\":1}");
        Game.js(LOGIN);
        // The back key must not dismiss the splash.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isShowing());
        assertNull(Game.reply(10002, 2));
        // The splash measures its 2 s on the wall clock: it showed now, and the game gets ready.
        ReflectionHelpers.setField(splash, "mStartTime", System.currentTimeMillis());
        Game.gate.countDown();
        // sign is set only once the info answer has been parsed.
        Game.await(() -> NativeUtil.sign != null);
        // 1 s after the recorded start the splash is still shown; at 2.1 s in total it has closed,
        // so it stays up for at least 2 s.
        Game.run(1000);
        assertTrue(splash.isShowing());
        Game.run(1100);
        assertFalse(splash.isShowing());
        // A login sent after the splash has closed is answered.
        Game.js(LOGIN);
        assertNotNull(Game.reply(10002, 2));
    }

    @Test
    public void loadingBarRunsWhileInfoLoadsAndClosesAfter() throws Exception {
        Game.gate = new CountDownLatch(1);
        Game.launch();
        LodinProgress progress = LodinProgress.Ins;
        ProgressBar bar = progress.findViewById(R.id.progress_bar_loding);
        // The bar advances past 3 while the latch still holds the info answer.
        Game.await(() -> bar.getProgress() > 3);
        assertTrue(progress.isShowing());
        Game.gate.countDown();
        Game.await(() -> NativeUtil.sign != null);
        // Once the info is in, the loading dialog closes by itself.
        Game.await(() -> !progress.isShowing());
    }

    @Test
    public void nothingReachesScriptBeforeConnectThenConnectCarriesTheInfo() throws Exception {
        Game.launch();
        Game.await(() -> NativeUtil.sign != null);
        Game.js("{\"msgid\":3}");
        // Before connect (msgid 1) the script gets nothing, even for a request that is answered
        // later on.
        assertTrue(Game.sent().isEmpty());
        Game.js("{\"msgid\":1}");
        JSONObject connect = Game.reply(2);
        // Each of these keys must be present in the connect reply (msgid 2).
        for (String key : new String[]{"versionname", "params", "urlcdn", "gamename", "platform", "channel",
                "notch", "huawei", "xiaomi", "sign", "deviceid", "screensize"}) {
            assertTrue(key, connect.has(key));
        }
        // params, urlcdn and sign come from Game.INFO; channel 37 matches the pid prefix that
        // HttpTest expects on the info request.
        assertEquals(3, connect.getJSONObject("params").getInt("zone"));
        assertEquals("https://cdn.test/", connect.getString("urlcdn"));
        assertEquals("v_9", connect.getString("sign"));
        assertEquals("37", connect.getString("channel"));
    }

    @Test
    public void bridgeAnswersBatteryCopyVibrateBackgroundAndRet() throws Exception {
        PXMainActivity activity = Game.ready();
        Game.js("{\"msgid\":3}");
        assertTrue(Game.reply(4).has("level"));
        // The sticky broadcast alone makes the app send a new msgid 4 carrying level 55 and status
        // 2; no second msgid 3 is sent.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 55).putExtra(BatteryManager.EXTRA_STATUS, 2));
        Game.run(100);
        assertEquals(55, Game.reply(4).getInt("level"));
        assertEquals(2, Game.reply(4).getInt("status"));

        // msgid 8 puts its text field on the primary clip.
        Game.js("{\"msgid\":8,\"text\":\"gift-123\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // msgid 101 vibrates for value milliseconds.
        Game.js("{\"msgid\":101,\"value\":120}");
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Pausing and then resuming the activity each send msgid 9, with what set to
        // EnterBackground and then EnterForeground.
        Game.controller.pause();
        assertEquals("EnterBackground", Game.reply(9).getString("what"));
        Game.controller.resume();
        assertEquals("EnterForeground", Game.reply(9).getString("what"));

        // CallFromJSRet only produces a ConchJNI log line.
        NativeUtil.CallFromJSRet("anything");
        assertTrue(Game.log("ConchJNI").contains("CallBackToJS NativeUtil.CallFromJSRet ret"));

        // Malformed JSON, an unknown msgid and a msgid 8 without text must each send nothing to
        // the script.
        int count = Game.sent().size();
        Game.js("not json");
        Game.js("{\"msgid\":555}");
        Game.js("{\"msgid\":8}");
        assertEquals(count, Game.sent().size());
    }

    @Test
    public void reloadSilencesUntilReconnectWhichCarriesItsParam() throws Exception {
        Game.ready();
        // msgid 100 reloads the page through RunJS and keeps its param until the next connect.
        Game.js("{\"msgid\":100,\"param\":\"zone=7\"}");
        assertTrue(Game.log("ConchJNI").contains("RunJS window.location.reload()"));
        int count = Game.sent().size();
        // After the reload the script counts as disconnected, so msgid 3 goes unanswered until
        // msgid 1 is sent again.
        Game.js("{\"msgid\":3}");
        assertEquals(count, Game.sent().size());
        Game.js("{\"msgid\":1}");
        // The connect reply that follows the reload carries the kept param as reloadparam.
        assertEquals("zone=7", Game.reply(2).getString("reloadparam"));
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        PXMainActivity activity = Game.ready();
        // msgid 7 finishes the activity.
        Game.js("{\"msgid\":7}");
        assertTrue(activity.isFinishing());
    }
}
