package com.obvelix.lsmjz;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.obvelix.lsmjz.nativee.NativeUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Plays the host for the tests: the info server on 127.0.0.1, the engine's side and the clock. */
public class Game {
    /**
     * A successful info answer: state 1, with phpParams zone 3, the two cdn urls and sign v_9,
     * which the tests assert back.
     */
    static final String INFO = "{\"state\":1,\"msg\":\"\",\"result\":{\"phpParams\":{\"zone\":3},"
            + "\"urlcdn\":\"https://cdn.test/\",\"urlindex\":\"https://cdn.test/index.js\",\"sign\":\"v_9\"}}";
    static MockWebServer server;
    /**
     * When false, the server answers state 0 with msg busy; HttpTest uses this to make every info
     * request fail.
     */
    static volatile boolean infoOk = true;
    /** While set and closed, the info server holds its answer. */
    static volatile CountDownLatch gate;
    /**
     * Set before the gate is awaited, so a test can see the request path while its answer is still
     * held.
     */
    static volatile String lastPath;
    /**
     * Controller of the activity built by the latest launch; tests use it to drive pause and
     * resume.
     */
    static ActivityController<PXMainActivity> controller;

    static PXMainActivity launch() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    lastPath = request.getPath();
                    // Read once into a local, so a test that swaps or clears gate mid-request
                    // cannot change which latch this call waits on.
                    CountDownLatch held = gate;
                    if (held != null) {
                        // Waits at most 10 s, so a latch left closed delays the answer but never
                        // blocks the request forever.
                        held.await(10, TimeUnit.SECONDS);
                    }
                    return new MockResponse().setBody(infoOk ? INFO : "{\"state\":0,\"msg\":\"busy\"}");
                }
            });
            // Port 0 lets the system pick a free port.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            // The app appends the pid to this url; HttpTest expects the request path to end with
            // ?pid=37_1.
            System.setProperty("info.url", server.url("/pid").toString() + "?pid=");
        }
        // A latch already released by an earlier test is dropped, while a fresh closed one just
        // set by the current test is kept.
        if (gate != null && gate.getCount() == 0) {
            gate = null;
        }
        // Clearing these statics makes each launch act as a first start: the SDK singleton is
        // rebuilt, the script is not connected, and there is no reload param and no sign to poll
        // for.
        ReflectionHelpers.setStaticField(GameUSDK.class, "instance", null);
        NativeUtil.isConnected = false;
        NativeUtil.reload_param = null;
        NativeUtil.sign = null;
        // setup() drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(PXMainActivity.class).setup();
        PXMainActivity activity = controller.get();
        // The shadow ActivityManager then reports one running task, whose top activity is the new
        // activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return activity;
    }

    /** Launched, the game info in, the splash closed and the script connected. */
    static PXMainActivity ready() throws Exception {
        PXMainActivity activity = launch();
        await(() -> NativeUtil.sign != null);
        // 2.5 s is past the splash's 2 s minimum, so connect is sent after the splash has closed.
        run(2500);
        js("{\"msgid\":1}");
        return activity;
    }

    static Dialog splash() {
        // Takes the first dialog shown since Robolectric last reset, so this must be called after
        // launch and before any other dialog is shown.
        return ShadowDialog.getShownDialogs().get(0);
    }

    /** Runs the main looper, without moving the clock, until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds, each idling the looper and then sleeping 10 ms so background threads
        // such as the HTTP call can make progress.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** Moves the app's clock on by ms, letting background work run. */
    static void run(long ms) throws InterruptedException {
        // Steps in 100 ms slices so delayed posts fire in order; ms is rounded up to whole slices,
        // e.g. 250 runs three slices, or 300 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A script message, as the engine hands it over. */
    static void js(String json) throws InterruptedException {
        NativeUtil.CallFromJS(json);
        // 300 ms lets posted handlers reply before the caller reads the log.
        run(300);
    }

    static List<String> log(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** What the app handed the script, in order. */
    static List<JSONObject> sent() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        String prefix = "RunJS NativeUtil.CallFromPlatform('";
        for (String msg : log("ConchJNI")) {
            if (msg.startsWith(prefix)) {
                // Drops the prefix and the trailing quote and parenthesis, then undoes the
                // escaping, e.g. RunJS NativeUtil.CallFromPlatform('{"t":"it\'s"}') yields
                // {"t":"it's"}.
                String body = msg.substring(prefix.length(), msg.length() - 2);
                out.add(new JSONObject(body.replace("\\'", "'").replace("\\\\", "\\")));
            }
        }
        return out;
    }

    /** The last message with this msgid (and funcid, when given), or null. */
    static JSONObject reply(int msgid, int... funcid) throws Exception {
        JSONObject found = null;
        for (JSONObject o : sent()) {
            // Later matches overwrite earlier ones, so the newest wins; with no funcid given, any
            // funcid matches.
            if (o.optInt("msgid") == msgid && (funcid.length == 0 || o.optInt("funcid") == funcid[0])) {
                found = o;
            }
        }
        return found;
    }
}
