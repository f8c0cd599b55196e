/*
 * Connects the game's JS to the platform SDK and to local notifications. JS calls the public
 * static methods through the engine's reflection bridge, and each of them reaches the running
 * activity through the static app field, which onCreate sets and onDestroy clears. A static call
 * therefore needs an activity that has already been created. SDK requests move to the UI thread
 * and go to the instance's QuickSdk. Answers for JS are built as call text by callJsFunction and
 * evaluated on the engine's GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.javascript.notify.LocalNotificationManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvenix.quick.QuickSdk;

/**
 * The game's activity: the JS side calls its static methods through the engine's reflection
 * bridge and hears back through callJsFunction.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * The one activity the static bridge methods act on. It is null before the first onCreate and
     * after that activity's onDestroy.
     */
    private static AppActivity app = null;
    /**
     * Each activity instance owns its SDK bridge, and static callers reach it as app.sdk.
     */
    private final QuickSdk sdk = new QuickSdk();

    public static AppActivity getThis() {
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after the engine's own setup, so static calls from JS and evalJs find this
        // activity from here on.
        app = this;
        sdk.onCreate2(savedInstanceState);
        Bundle meta = getMetaData();
        // Bundle.getString returns null for a key missing from the manifest, and init2 then
        // receives null.
        sdk.init2(meta.getString("QUICK_APP_ID"), meta.getString("QUICK_APP_KEY"));
        // Re-arms saved alarms that are still due and drops expired ones from the saved list, as
        // LocalNotificationTest.startRearmsFutureAlarmsAndDropsExpiredOnes checks.
        LocalNotificationManager.getInstance().updateNotifiDate(this);
    }

    private Bundle getMetaData() {
        try {
            // Falls back to an empty Bundle when the manifest has no meta-data or the package
            // lookup fails, so callers never get null.
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null)
                return meta;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /** The application's manifest meta-data as a JSON object string. */
    public String GetMeta() {
        JSONObject res = new JSONObject();
        Bundle meta = getMetaData();
        try {
            // A JSONException ends the loop, so keys after the failing one are left out of the
            // returned object.
            for (String key : meta.keySet())
                res.put(key, meta.get(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res.toString();
    }

    public static void callJsFunction(String name) {
        evalJs(name + "()");
    }

    public static void callJsFunction(String name, String arg) {
        // JSONObject.quote turns the argument into a JS string literal. For example, name
        // onNativeLoginResult with arg {"state":0} gives onNativeLoginResult("{\"state\":0}"), and
        // the JS side must parse that string itself.
        evalJs(name + "(" + JSONObject.quote(arg) + ")");
    }

    private static void evalJs(final String script) {
        // Before the game's activity exists (say the app leaves the screen during the splash)
        // there is no JS to tell.
        if (app == null) {
            Log.w(TAG, "No game running, dropped: " + script);
            return;
        }
        // Evaluation is queued onto the engine's GL thread instead of running on the calling
        // thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    // The game's JS calls these through the engine's bridge; each hands the JSON it sends to the
    // SDK bridge on the UI thread.
    private static void toSdk(Runnable call) {
        // Needs app set, meaning an activity past onCreate. The SDK call then runs on the UI
        // thread.
        app.runOnUiThread(call);
    }

    /**
     * The answer comes back separately as a JS call. For example, login answers with
     * onNativeLoginResult, or with onNativeSwitchAccount when a user is already signed in, as
     * SdkBridgeTest shows.
     */
    public static void login(String json) {
        toSdk(() -> app.sdk.login2(json));
    }

    public static void logout(String json) {
        toSdk(() -> app.sdk.logout2(json));
    }

    public static void pay(String json) {
        toSdk(() -> app.sdk.pay2(json));
    }

    public static void reportRoleCreate(String json) {
        toSdk(() -> app.sdk.reportRoleCreate(json));
    }

    public static void reportRoleEnter(String json) {
        toSdk(() -> app.sdk.reportRoleEnter(json));
    }

    public static void reportRoleLevelUp(String json) {
        toSdk(() -> app.sdk.reportRoleLevelUp(json));
    }

    public static void confirmExit(String json) {
        toSdk(() -> app.sdk.confirmExit(json));
    }

    public static void checkRealName(String json) {
        toSdk(() -> app.sdk.checkRealName(json));
    }

    public static void rateApp(String json) {
        toSdk(() -> app.sdk.rateApp(json));
    }

    public static void setLocalNotification(int id, int delaySeconds, String title, String message) {
        // delaySeconds counts from now, so 60 gives an alarm about 60000 ms ahead. The same id
        // lets cancelLocalNotification remove it later.
        LocalNotificationManager.getInstance().SetAlarmNotification(id, delaySeconds, title, message, app);
    }

    public static void cancelLocalNotification(int id) {
        LocalNotificationManager.getInstance().CancelLocalNotification(id, app);
    }

    /**
     * Each lifecycle override lets the engine handle the event first and then forwards it to the
     * SDK, so the SDK sees events in the same order as the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause2();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy2();
        // Cleared only if no newer activity has taken the field, so a late onDestroy of an old
        // instance cannot null out the running one.
        if (app == this)
            app = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent2(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity here. sdk.exit2 decides
        // instead; SdkBridgeTest shows it asking first and finishing only on confirm.
        sdk.exit2();
    }
}
