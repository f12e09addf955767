/*
 * Tests of the game info fetch: the request the app makes at startup, its retries and final
 * give-up, and how PoolManager reports a single request through its CallbackListener. The first
 * two tests use Game's shared server, whose infoOk flag and gate latch shape its answers. The test
 * that clears infoOk restores it in finally, so later launches get good answers again. The
 * PoolManager test runs its own servers instead.
 */
package com.obvelix.lsmjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.obvelix.lsmjz.nativee.NativeUtil;
import com.obvelix.lsmjz.utils.ThreadPoolManager.CallbackListener;
import com.obvelix.lsmjz.utils.ThreadPoolManager.PoolManager;
import com.obvelix.lsmjz.utils.http.HttpManager;
import com.obvelix.lsmjz.utils.http.listener.IHttpCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    @Test
    public void afterInitTheGameInfoIsAskedForThePidWhileLoadingAndKept() throws Exception {
        Game.gate = new CountDownLatch(1);
        Game.launch();
        // The path is recorded before the gate is awaited, so the pid shows up while the answer is
        // held and the loading dialog is still up.
        Game.await(() -> Game.lastPath != null && Game.lastPath.endsWith("?pid=37_1"));
        assertTrue(LodinProgress.Ins.isShowing());
        Game.gate.countDown();
        Game.await(() -> NativeUtil.sign != null);
        // Each field of Game.INFO must end up in NativeUtil's statics.
        assertEquals("v_9", NativeUtil.sign);
        assertEquals("https://cdn.test/", NativeUtil.urlcdn);
        assertEquals("https://cdn.test/index.js", NativeUtil.urlindex);
        assertEquals(3, NativeUtil.phpParams.getInt("zone"));
        // 2.5 s takes the clock past the splash minimum.
        Game.run(2500);
        assertTrue(!Game.splash().isShowing());
        AtomicInteger answers = new AtomicInteger();
        // Five more requests go through HttpManager after startup, each awaited before the next is
        // sent, so each one must produce exactly one success.
        for (int i = 1; i <= 5; i++) {
            HttpManager.getInstance().getreqInfo(new IHttpCallback() {
                @Override
                public void SucCallback(JSONObject object) {
                    answers.incrementAndGet();
                }

                @Override
                public void FailCallback(int retryCount) {
                }
            });
            // Copied into an effectively final local for use in the lambda.
            int asked = i;
            Game.await(() -> answers.get() == asked);
        }
    }

    @Test
    public void aFailingServerIsAskedFiveTimesThenAnAlertExits() throws Exception {
        // The shared server's count may already include requests from earlier tests, so the check
        // is relative to it.
        int before = Game.server == null ? 0 : Game.server.getRequestCount();
        Game.infoOk = false;
        try {
            PXMainActivity activity = Game.launch();
            Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Five failed requests were made in total before the alert appeared, and no sign was
            // stored.
            assertEquals(before + 5, Game.server.getRequestCount());
            assertNull(NativeUtil.sign);
            // The alert's negative button finishes the activity.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Game.run(100);
            assertTrue(activity.isFinishing());
        } finally {
            Game.infoOk = true;
        }
    }

    /**
     * Builds a PoolManager for url and waits for either callback, then runs 1 s more so that a
     * second callback would show. Returns the answer's sign (or null) and the number of onFail
     * calls as a string.
     */
    private static String[] pool(String url) throws Exception {
        AtomicInteger fails = new AtomicInteger();
        AtomicReference<JSONObject> got = new AtomicReference<>();
        new PoolManager(new CallbackListener() {
            @Override
            public void onSuccess(JSONObject object) {
                got.set(object);
            }

            @Override
            public void onFail() {
                fails.incrementAndGet();
            }
        }, url);
        Game.await(() -> got.get() != null || fails.get() > 0);
        Game.run(1000);
        return new String[]{got.get() == null ? null : got.get().getString("sign"), String.valueOf(fails.get())};
    }

    @Test
    public void poolManagerHandsAnUnreachableAnswerToOnFailOnceThenANewOneAGoodAnswerToOnSuccess() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Starting and then shutting down the server leaves a url whose port refuses connections.
        server.shutdown();
        String[] bad = pool(server.url("/pid?pid=37_1").toString());
        assertNull(bad[0]);
        assertEquals("1", bad[1]);
        server = new MockWebServer();
        // Two identical answers are queued, so a second request would still be answered; the fail
        // count must stay 0.
        server.enqueue(new MockResponse().setBody(Game.INFO));
        server.enqueue(new MockResponse().setBody(Game.INFO));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String[] good = pool(server.url("/pid?pid=37_1").toString());
        assertEquals("v_9", good[0]);
        assertEquals("0", good[1]);
        server.shutdown();
    }
}
