/*
 * Drives AppActivity's static bridge methods the way the game's JS does, under Robolectric. It
 * checks two outputs: the JS calls handed back, which Game.results parses from the engine bridge's
 * log, and the SDK's own log under the tag PlatformSdk. Game.start idles the main looper for two
 * seconds, so the SDK's delayed init has finished before a test calls in. The SDK classes are
 * singletons that keep state such as the paid flag, which init resets.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.xm4399uc.Payment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zenvenix.quick.QuickSdk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's JS calling the platform SDK through AppActivity's static methods. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * An order in the form pay expects, under the OrderInfo key. Its CpOrderID cp-7 comes back in
     * the paid result.
     */
    private static final String ORDER = "{\"OrderInfo\":{\"CpOrderID\":\"cp-7\",\"GoodsName\":\"元宝\",\"Count\":60,"
            + "\"Amount\":6,\"GoodsID\":\"g1\",\"GoodsDesc\":\"60元宝\",\"Price\":6}}";

    /**
     * Role JSON URL-encoded as the report methods receive it. isCreate is "1" for a new role and
     * "0" otherwise.
     */
    private static String role(String isCreate) throws Exception {
        return URLEncoder.encode("{\"svid\":\"s1\",\"svName\":\"一服\",\"roleName\":\"刘备\",\"thirdid\":\"r9\",\"balance\":\"10\","
                + "\"vipLv\":\"2\",\"roleLv\":\"30\",\"legionName\":\"蜀\",\"createTm\":\"1700000000\",\"legionID\":\"l1\","
                + "\"rolePower\":\"999\",\"isCreate\":\"" + isCreate + "\"}", "UTF-8");
    }

    private static List<String> sdkLog() {
        List<String> log = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlatformSdk"))
            log.add(item.msg);
        return log;
    }

    @Test
    public void loginReportsTheSignedInUser() throws Exception {
        Game.start();
        // runOnUiThread runs the call at once here because the test already runs on the main
        // thread, so the result can be read without idling.
        AppActivity.login("{}");

        JSONObject user = Game.results("onNativeLoginResult").get(0);
        assertEquals(0, user.getInt("state"));
        assertFalse(user.getString("uid").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        assertEquals(0, user.getInt("channel"));
        assertFalse(user.getString("channelID").isEmpty());
        // The meta field carries GetMeta's JSON, so its QUICK_APP_ID matches the value init was
        // given.
        assertEquals("placeholder-app-id", new JSONObject(user.getString("meta")).getString("QUICK_APP_ID"));
    }

    @Test
    public void loginAskedBeforeInitRunsOnceInitSucceeds() throws Exception {
        // Set up without idling. The SDK's init answers half a second later, so the login below
        // has to wait for it.
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.login("{}");
        assertTrue(Game.results("onNativeLoginResult").isEmpty());

        Game.idle();
        assertEquals(1, Game.results("onNativeLoginResult").size());
        // Exactly one script: the held login runs once, and nothing else reaches JS.
        assertEquals(1, Game.scripts().size());
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        Game.start();
        AppActivity.login("{}");
        // A second login while signed in answers through onNativeSwitchAccount, with a uid other
        // than the first one.
        AppActivity.login("{}");
        String first = Game.results("onNativeLoginResult").get(0).getString("uid");
        JSONObject switched = Game.results("onNativeSwitchAccount").get(0);
        assertEquals(0, switched.getInt("state"));
        assertNotEquals(first, switched.getString("uid"));

        AppActivity.logout("{}");
        assertEquals("success", Game.results("onNativeLogout").get(0).getString("msg"));
    }

    @Test
    public void roleReportsReachTheSdk() throws Exception {
        Game.start();
        AppActivity.reportRoleCreate(role("1"));
        AppActivity.reportRoleLevelUp(role("0"));

        List<String> log = sdkLog();
        // The report maps the short JSON keys onto SDK field names, such as svid to serverID and
        // thirdid to gameRoleID. It also adds fields such as gameRoleGender and profession that
        // the role JSON lacks.
        assertTrue(log.contains("new role {serverID=s1, serverName=一服, gameRoleName=刘备, gameRoleID=r9, gameBalance=10, "
                + "vipLevel=2, gameUserLevel=30, partyName=蜀, roleCreateTime=1700000000, partyId=l1, gameRoleGender=男, "
                + "gameRolePower=999, partyRoleId=1, partyRoleName=刘备, professionId=1, profession=村长, friendlist=无}"));
        // A level-up logs under the plain role prefix, not new role.
        assertTrue(log.get(log.size() - 1).startsWith("role {serverID=s1"));
    }

    @Test
    public void payNeedsARoleAndReportsUnpaidOrPaid() throws Exception {
        Game.start();
        AppActivity.pay(ORDER);
        // No role has been entered yet, so the order never reaches the payment and nothing is
        // answered.
        assertTrue(Game.results("onNativePayResult").isEmpty());

        AppActivity.reportRoleEnter(role("0"));
        AppActivity.pay(ORDER);
        // The payment answers unpaid through onFailed, which reaches JS as state "1".
        assertEquals("1", Game.results("onNativePayResult").get(0).getString("state"));

        // Payment is a singleton, and Sdk.init sets paid back to false, so this flag does not
        // carry into later tests that start the activity.
        Payment.getInstance().setPaid(true);
        AppActivity.pay(ORDER);
        JSONObject paid = Game.results("onNativePayResult").get(1);
        assertEquals(0, paid.getInt("state"));
        assertFalse(paid.getString("sdkOrderID").isEmpty());
        assertEquals("cp-7", paid.getString("cpOrderID"));
        assertEquals("", paid.getString("extrasParams"));

        // With an Order key instead of OrderInfo no answer is sent, so the count stays at two.
        AppActivity.pay("{\"Order\":{}}");
        assertEquals(2, Game.results("onNativePayResult").size());
    }

    @Test
    public void exitAsksFirstAndFinishesOnConfirm() {
        ActivityController<AppActivity> game = Game.start();
        // Back is routed to the SDK's exit, which shows the game's own confirm dialog.
        game.get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // The negative button leaves the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(game.get().isFinishing());

        // confirmExit shows the same dialog. Its positive button calls the SDK's exit, which logs
        // exit and leads to the activity finishing.
        AppActivity.confirmExit("{}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(sdkLog().contains("exit"));
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void realNameCheckAnswersWithStateZero() throws Exception {
        Game.start();
        AppActivity.checkRealName("{}");
        JSONObject answer = Game.results("onNativeRealName").get(0);
        // The SDK's real-name answer carries verified false, and JS receives the state as "0".
        assertEquals("0", answer.getString("state"));
        assertFalse(answer.getBoolean("verified"));
    }

    @Test
    public void rateAppByPackage() {
        AppActivity game = Game.start().get();
        AppActivity.rateApp("{}");
        // This package has no rating channel, so rateApp only shows a toast naming the package.
        assertEquals("该渠道不支持评分: com.bantu.sgzdwz.wdj", ShadowToast.getTextOfLatestToast());

        // openStoreComment fails while no market package is installed. Once one is installed with
        // version code 84000, it starts that package with a comment URI naming the game's package.
        assertFalse(QuickSdk.openStoreComment(game));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.heytap.market";
        market.setLongVersionCode(84000);
        shadowOf(game.getPackageManager()).installPackage(market);
        assertTrue(QuickSdk.openStoreComment(game));
        Intent comment = shadowOf(game).getNextStartedActivity();
        assertEquals("com.heytap.market", comment.getPackage());
        assertEquals(Uri.parse("oaps://mk/developer/comment?pkg=com.bantu.sgzdwz.wdj"), comment.getData());
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        ActivityController<AppActivity> game = Game.start();
        // restart leads to a second onStart before onNewIntent and onResume, which the expected
        // list below repeats.
        game.pause().stop().restart().newIntent(new Intent()).resume();
        shadowOf(game.get()).callOnActivityResult(100, 0, null);
        game.get().onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {0});
        game.pause().stop().destroy();

        assertEquals(Arrays.asList("onCreate", "init appId=placeholder-app-id", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onStart", "onNewIntent Intent {  }", "onResume", "onActivityResult requestCode=100 resultCode=0",
                "onPause", "onStop", "onDestroy"), sdkLog());
        // The permission result is not logged under PlatformSdk. QuickSdk logs it as the third
        // line under the tag QuickSDK.
        assertEquals("permission:android.permission.CAMERA grantResults[i]:0",
                ShadowLog.getLogsForTag("QuickSDK").get(2).msg);
    }
}
