/*
 * Tests of the UMeng analytics and push bridge: script messages with msgid 20001 and a funcid
 * reach the analytics or push agent, and answers come back as msgid 20002. SDK calls are checked
 * through their UMLog lines. Push requests are answered from a worker thread, so push() waits for
 * the sent list to grow before it reads the reply.
 */
package com.obvelix.lsmjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UMengTest {

    private static void um(String body) throws InterruptedException {
        // body is JSON fields without braces, e.g. "funcid":15,"level":12 becomes
        // {"msgid":20001,"funcid":15,"level":12}.
        Game.js("{\"msgid\":20001," + body + "}");
    }

    /** Runs until the push SDK's worker answers, and returns the reply. */
    private static JSONObject push(String body, int funcid) throws Exception {
        // Counts the messages first, so only a newly sent one ends the wait, which is bounded by
        // Game.await's 10 s.
        int before = Game.sent().size();
        um(body);
        Game.await(() -> Game.sent().size() > before);
        return Game.reply(20002, funcid);
    }

    private static List<String> tags(JSONObject reply) throws Exception {
        JSONArray array = reply.getJSONArray("tags");
        String[] out = new String[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.getString(i);
        }
        // Sorted so the order of the reply's tags does not matter.
        Arrays.sort(out);
        return Arrays.asList(out);
    }

    @Test
    public void analyticsRequestsReachTheAgentWithTheirValuesWhileRecordingIsOn() throws Exception {
        Game.ready();
        um("\"funcid\":1,\"eventid\":\"open_shop\",\"value\":\"gems\"");
        um("\"funcid\":2,\"value\":\"boom\"");
        um("\"funcid\":6,\"level\":\"1-3\"");
        um("\"funcid\":10,\"money\":6,\"item\":\"sword\",\"number\":2,\"price\":3,\"source\":1");
        um("\"funcid\":11,\"currencyAmount\":6,\"currencyType\":\"CNY\",\"virtualAmount\":60,\"channel\":2,\"orderId\":\"o1\"");
        um("\"funcid\":14,\"item\":\"gem\",\"number\":5,\"price\":1,\"trigger\":3");
        um("\"funcid\":15,\"level\":12");
        um("\"funcid\":16,\"channel\":\"37\",\"uid\":\"u9\"");
        um("\"funcid\":8,\"item\":\"shield\",\"number\":1");
        // funcid 100 false turns recording off: the two messages sent while it is off leave no buy
        // or onProfileSignOff line, and funcid 100 true turns it back on.
        um("\"funcid\":100,\"value\":false");
        um("\"funcid\":17");
        um("\"funcid\":100,\"value\":true");
        um("\"funcid\":5,\"level\":\"2-1\"");
        List<String> log = Game.log("UMLog");
        // Numbers show as decimals where the agent logs doubles, e.g. money 6 logs as 6.0.
        assertTrue(log.containsAll(Arrays.asList("onEvent open_shop gems", "reportError boom", "finishLevel 1-3",
                "pay 6.0 sword 2 3.0 1", "exchange 6.0 CNY 60.0 2 o1", "bonus gem 5 1.0 3", "setPlayerLevel 12",
                "onProfileSignIn 37 u9", "startLevel 2-1")));
        assertFalse(log.stream().anyMatch(l -> l.startsWith("buy") || l.startsWith("onProfileSignOff")));
    }

    @Test
    public void deviceInfoAnswersTheDevicesIdAndMac() throws Exception {
        PXMainActivity activity = Game.ready();
        // funcid 3 is answered as funcid 4, with ANDROID_ID as device_id and a colon-separated
        // lowercase hex mac.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "00aa11bb22cc33dd");
        um("\"funcid\":3");
        JSONObject info = Game.reply(20002, 4);
        assertEquals("00aa11bb22cc33dd", info.getString("device_id"));
        assertTrue(info.getString("mac").matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
    }

    @Test
    public void pushTagsAreAddedDeletedAndListedAsSplitByCommas() throws Exception {
        Game.ready();
        // Tags are split at commas without trimming: "vip, guild," gives vip and " guild", and no
        // empty tag; adding answers 34, listing (31) answers 32 and deleting (35) answers 36.
        assertTrue(push("\"funcid\":33,\"value\":\"vip, guild,\"", 34).getBoolean("value"));
        assertEquals(Arrays.asList(" guild", "vip"), tags(push("\"funcid\":31", 32)));
        assertTrue(push("\"funcid\":35,\"value\":\"vip\"", 36).getBoolean("value"));
        assertEquals(Collections.singletonList(" guild"), tags(push("\"funcid\":31", 32)));
        // funcid 37 false is only logged, under the SDK's own spelling of the method name.
        um("\"funcid\":37,\"value\":false");
        assertTrue(Game.log("UMLog").contains("setNotificaitonOnForeground false"));
    }

    @Test
    public void aCustomPushMessageReachesTheScript() throws Exception {
        PXMainActivity activity = Game.ready();
        UMessage msg = new UMessage();
        msg.extra = Collections.singletonMap("gift", "g7");
        msg.custom = "hello";
        // The push agent's handler is called directly, as for an arriving custom message; its
        // extra map comes back as params and its custom text as custom, under funcid 30.
        PushAgent.getInstance(activity).getMessageHandler().dealWithCustomMessage(activity, msg);
        Game.run(100);
        JSONObject reply = Game.reply(20002, 30);
        assertEquals("g7", reply.getJSONObject("params").getString("gift"));
        assertEquals("hello", reply.getString("custom"));
    }

    @Test
    public void afterSdkInitTheChannelIsThePlatformId() throws Exception {
        PXMainActivity activity = Game.launch();
        // After SDK init, the UMeng channel reads 37.
        assertEquals("37", UMUtils.getChannel(activity.getApplicationContext()));
    }
}
