/*
 * Tests of the UC channel SDK bridge: init at launch, login, logout, pay, role reports and quit.
 * Each is requested by a script message with msgid 10001 and answered as msgid 10002 with a
 * funcid. SDK callbacks are fired by invoking the UC receiver's methods by name through
 * reflection. What the app handed the SDK is read from the UCGameSdk log, where each line starts
 * with the call name and a space. Most tests start from Game.ready(), so the script is already
 * connected.
 */
package com.obvelix.lsmjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.platform.UCPlatformSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final String LOGIN = "{\"msgid\":10001,\"funcid\":1}";
    /**
     * Left without its closing brace so a test can append a field; a pay without gameCoin is not
     * passed on to the SDK.
     */
    private static final String PAY = "{\"msgid\":10001,\"funcid\":30,\"cp_oid\":\"cp-1\",\"money\":6.9,\"productId\":\"p1\","
            + "\"productName\":\"60 gems\",\"radio\":10,\"serverId\":1,\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"orderTime\":\"1700000000\",\"sign\":\"s\",\"ext\":\"e\"";

    /** The UC SDK's answer to the channel: its receiver's @Subscribe method for that event. */
    private static void ucEvent(String method, Object... args) throws Exception {
        // Every declared method with this name is invoked with args; if none matches, nothing is
        // called.
        Object receiver = ReflectionHelpers.getStaticField(UCPlatformSDK.class, "eventReceiver");
        for (Method m : receiver.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(receiver, args);
            }
        }
        // Lets work posted by the callback run before the caller checks.
        Game.run(300);
    }

    /** What the UC SDK was handed by this call. */
    private static List<String> uc(String call) {
        // The trailing space keeps a call name from matching longer names that start with it.
        return Game.log("UCGameSdk").stream().filter(l -> l.startsWith(call + " ")).collect(Collectors.toList());
    }

    /**
     * Role report (funcid 40); dataType, roleName and the role creation time are the fields the
     * tests vary.
     */
    private static String report(int dataType, String roleName, String cTime) {
        return "{\"msgid\":10001,\"funcid\":40,\"dataType\":" + dataType + ",\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"" + roleName + "\",\"partyName\":\"\",\"vip\":\"0\",\"balance\":0,\"level\":12,"
                + "\"roleCreateTime\":\"" + cTime + "\",\"roleLevelMTime\":\"1700000000\"}";
    }

    @Test
    public void initSucceedsOnStartAndAFailureShowsADialogWhoseButtonExits() throws Exception {
        PXMainActivity activity = Game.launch();
        // Launch alone completes UC init and creates the loading dialog.
        assertTrue(UCPlatformSDK.isUcInitSuccess);
        assertNotNull(LodinProgress.Ins);
        // An init failure reported after launch shows an alert whose negative button finishes the
        // activity.
        ucEvent("onInitFailed", "down");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReleaseBuildIsNotPutIntoSandboxOrDebugMode() throws Exception {
        Game.launch();
        assertFalse(GameUSDKCheckList.isSandbox || GameUSDKCheckList.isDebug);
    }

    @Test
    public void aDuplicateBroughtToFrontFinishesWithoutASecondInitAndLoginStillWorks() throws Exception {
        PXMainActivity first = Game.ready();
        // A second start with FLAG_ACTIVITY_BROUGHT_TO_FRONT must finish itself; initSdk stays
        // logged once, and the first activity still answers login.
        Intent again = new Intent(first, PXMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PXMainActivity duplicate = Robolectric.buildActivity(PXMainActivity.class, again).setup().get();
        Game.run(2500);
        assertTrue(duplicate.isFinishing());
        assertEquals(1, uc("initSdk").size());
        Game.js(LOGIN);
        assertNotNull(Game.reply(10002, 2));
    }

    @Test
    public void loginAnswersTheSignedInUser() throws Exception {
        Game.ready();
        Game.js(LOGIN);
        JSONObject user = Game.reply(10002, 2);
        assertFalse(user.getString("uid").isEmpty());
        // puid is the uid prefixed with uc.
        assertEquals("uc" + user.getString("uid"), user.getString("puid"));
        assertFalse(user.getString("uname").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        Game.run(3100);
    }

    @Test
    public void loginAskedBeforeUcInitRunsOnceInitSucceeds() throws Exception {
        Game.ready();
        // Marks UC init as not done, so the login is held; firing onInitSucc afterwards makes the
        // app send the login answer.
        UCPlatformSDK.isUcInitSuccess = false;
        Game.js(LOGIN);
        assertNull(Game.reply(10002, 2));
        ucEvent("onInitSucc");
        assertNotNull(Game.reply(10002, 2));
    }

    @Test
    public void logoutAndAccountSwitchAnswer11AndAFailureAnswers12() throws Exception {
        Game.ready();
        Game.js(LOGIN);
        // The first funcid 10 is answered with funcid 11; a repeat is answered with funcid 12,
        // carrying code -1 and an errMsg.
        Game.js("{\"msgid\":10001,\"funcid\":10}");
        assertNotNull(Game.reply(10002, 11));
        Game.js("{\"msgid\":10001,\"funcid\":10}");
        JSONObject fail = Game.reply(10002, 12);
        assertEquals(-1, fail.getInt("code"));
        assertTrue(fail.has("errMsg"));
    }

    @Test
    public void payHandsUcTheOrderWithItsFallbacksAndTheLoginsPuid() throws Exception {
        // Marks the application as debuggable before launch, for the rest of this test.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Game.ready();
        Game.js(LOGIN);
        String puid = Game.reply(10002, 2).getString("puid");
        // Without gameCoin, nothing reaches the SDK.
        Game.js(PAY + "}");
        assertTrue(uc("pay").isEmpty());
        Game.js(PAY + ",\"gameCoin\":60}");
        String pay = uc("pay").get(0);
        // money 6.9 reaches the SDK as amount=6, with the fraction cut off, and accountId is the
        // login's puid.
        assertTrue(pay, pay.contains("amount=6,") && pay.contains("accountId=" + puid));
        // The cpOrderId is taken as a run of lowercase hex; it must be 32 characters long, be
        // passed again as callbackInfo and appear in the onPayUserExit log line.
        String moid = pay.replaceAll(".*cpOrderId=([0-9a-f]+).*", "$1");
        assertEquals(32, moid.length());
        assertTrue(pay.contains("callbackInfo=" + moid));
        assertTrue(Game.log("GameUSDK").stream().anyMatch(l -> l.startsWith("[uc] log: onPayUserExit") && l.contains(moid)));
    }

    @Test
    public void roleReportSubmitsTypes2To4WithCutCTimeAndSkipsTheRest() throws Exception {
        Game.ready();
        // A report sent before login is not submitted.
        Game.js(report(2, "Hero", "1700000000123"));
        assertTrue(uc("submitRoleData").isEmpty());
        Game.js(LOGIN);
        // Of the six reports after login, two are submitted: type 2, with its 13-digit time cut to
        // the first 10 digits (1700000000123 becomes 1700000000), and type 4. Types 0 and 5, an
        // empty role name and a 9-digit time are each skipped.
        Game.js(report(2, "Hero", "1700000000123"));
        Game.js(report(4, "Hero", "1700000004"));
        Game.js(report(0, "Hero", "1700000000"));
        Game.js(report(5, "Hero", "1700000000"));
        Game.js(report(3, "", "1700000000"));
        Game.js(report(3, "Hero", "170000000"));
        List<String> uc = uc("submitRoleData");
        assertEquals(2, uc.size());
        assertTrue(uc.get(0).contains("roleCTime=1700000000,") && uc.get(0).contains("roleLevel=12"));
        assertTrue(uc.get(1).contains("roleCTime=1700000004,"));
    }

    @Test
    public void quitExitsTheApp() throws Exception {
        PXMainActivity activity = Game.ready();
        // funcid 50 finishes the activity.
        Game.js("{\"msgid\":10001,\"funcid\":50}");
        assertTrue(activity.isFinishing());
    }
}
