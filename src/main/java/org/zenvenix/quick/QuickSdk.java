/*
 * Bridges the game's JavaScript layer to the channel SDK: init2 registers result listeners on the
 * Platform singleton and starts initialization, and each listener reports back by calling a named
 * JavaScript function with a JSON string. Calls from JavaScript (login2, pay2, role reports, exit,
 * real-name, rating) pass JSON strings in. Instance state links the steps: initialized and
 * loginPending let a login requested before initialization finishes run once init succeeds, and
 * roleInfo, filled by the role reports, must exist before pay2 will start a payment. The lifecycle
 * *2 methods forward activity events to Sdk.
 */
package org.zenvenix.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xm4399uc.BaseCallBack;
import com.xm4399uc.Extend;
import com.xm4399uc.Payment;
import com.xm4399uc.Platform;
import com.xm4399uc.Sdk;
import com.xm4399uc.User;
import com.xm4399uc.entity.GameRoleInfo;
import com.xm4399uc.entity.OrderInfo;
import com.xm4399uc.entity.UserInfo;
import com.xm4399uc.notifier.ExitNotifier;
import com.xm4399uc.notifier.InitNotifier;
import com.xm4399uc.notifier.LoginNotifier;
import com.xm4399uc.notifier.LogoutNotifier;
import com.xm4399uc.notifier.PayNotifier;
import com.xm4399uc.notifier.SwitchAccountNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvenix.BaseSdk;

public class QuickSdk extends BaseSdk<Platform>
{
    /**
     * Stays null until a role report decodes and parses as JSON; pay2 refuses to run while it is
     * null.
     */
    private GameRoleInfo roleInfo = null;
    /**
     * Set by a successful init and never cleared here; login2 checks it to decide between logging
     * in and starting another init.
     */
    private boolean initialized = false;
    /**
     * Together with the next two fields this lets a login requested before init completes be
     * replayed from InitNotifier.onSuccess; the retry count only feeds the log.
     */
    private boolean loginPending = false;
    private String pendingLoginJson = "";
    private int loginRetryCount = 0;
    /**
     * Returns the installed version code of packageName, or -1 when the package is not installed;
     * on Android P and later the long version code is read, since the int field is deprecated
     * there.
     */
    private static long getVersionCode(Activity context, String packageName)
    {
        long versionCode = -1;
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if( pi != null )
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException ignored) { }
        return versionCode;
    }
    
    /**
     * Builds the login and switch-account success payload with numeric state 0, the uid as a
     * string, token, channel type, platform uid and the activity's meta; returns an empty string
     * if any put throws.
     */
    private String userInfoToJson(UserInfo userInfo) {
        JSONObject res = new JSONObject();
        try {
            res.put("state", 0);
            res.put("uid", "" + userInfo.getUID());
            res.put("token", userInfo.getToken());
            res.put("channel", Extend.getInstance().getChannelType());
            res.put("channelID", userInfo.getPlatformUid());
            res.put("meta", AppActivity.getThis().GetMeta());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return res.toString();
    }

    /**
     * Opens the store comment page only if one of two market packages is installed at version code
     * 84000 or above, checking the first before the second; for example, -1 for the first and
     * 90000 for the second selects the second. Returns false when neither qualifies or the launch
     * fails.
     */
    public static boolean openStoreComment(Activity context)
    {
        Uri uri;
        String pkg = null;
        String commentUrl = "oaps://mk/developer/comment?pkg=" + context.getPackageName();
        if (getVersionCode(context, "com.heytap.market") >= 84000)
        {
            pkg = "com.heytap.market";
            uri = Uri.parse(commentUrl);
        }
        else if( getVersionCode(context, "com.oppo.market") >= 84000)
        {
            pkg = "com.oppo.market";
            uri = Uri.parse(commentUrl);
        }
        else
            return false;
        return startMarketIntent(context, uri, pkg);
    }

    /**
     * Pins the VIEW intent to pkg so only that market handles the URI; any exception while
     * starting, such as no matching activity, is logged and reported as false.
     */
    private static boolean startMarketIntent(Activity context , Uri uri ,String pkg)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pkg);
            intent.setData(uri);
            context.startActivityForResult(intent,100);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Init results: each failure immediately triggers another init call with the stored appId and
     * appKey.
     */
    private InitNotifier initNotifier = new InitNotifier() {
        @Override
        public void onFailed(String message, String trace) {
            Log.e("QuickSDK", "Quick Init Failed!");
            Sdk.getInstance().init(AppActivity.getThis(), appId, appKey);
        }

        @Override
        public void onSuccess() {
            Log.i("QuickSDK", "Quick Init OK.");
            // Must be set before replaying the login so login2 takes the initialized branch
            // instead of starting another init.
            initialized = true;
            if (loginPending) {
                Log.i("QuickSDK", "Quick login retry:" + loginRetryCount);
                // Cleared before the replay so a later init success does not repeat the login.
                loginPending = false;
                login2(pendingLoginJson);
            }
        }
    };

    /**
     * Login results go to onNativeLoginResult: cancel sends state as the string "0" with msg
     * cancel, failure sends state "1" via failureJson, success sends the userInfoToJson payload
     * with numeric state 0.
     */
    private LoginNotifier loginNotifier = new LoginNotifier() {
        @Override
        public void onCancel() {
            Log.i("QuickSDK", "Quick LoginNotifier User Canceled.");
            AppActivity.callJsFunction("onNativeLoginResult", "{\"state\":\"0\",\"msg\":\"cancel\"}");
        }

        @Override
        public void onFailed(String message, String trace) {
            Log.e("QuickSDK", "Quick LoginNotifier Failed.");
            AppActivity.callJsFunction("onNativeLoginResult", failureJson(message));
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            Log.i("QuickSDK", "Quick LoginNotifier Success.");
            AppActivity.callJsFunction("onNativeLoginResult", userInfoToJson(userInfo));
        }
    };

    /**
     * Payment results go to onNativePayResult with the same cancel and failure shapes as login;
     * cancel does not report the order id.
     */
    private PayNotifier payNotifier = new PayNotifier() {
        @Override
        public void onCancel(String cpOrderId) {
            Log.i("QuickSDK", "Quick PayNotifier User Canceled.");
            AppActivity.callJsFunction("onNativePayResult", "{\"state\":\"0\",\"msg\":\"cancel\"}");
        }

        @Override
        public void onFailed(String s, String s1, String s2) {
            Log.e("QuickSDK", "Quick PayNotifier Failed.");
            // The three failure strings are joined into one msg, e.g. a, b, c becomes "s:a s1:b
            // s2:c".
            AppActivity.callJsFunction("onNativePayResult", failureJson("s:" + s + " s1:" + s1 + " s2:" + s2));
        }

        @Override
        public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
            Log.i("QuickSDK", "Quick PayNotifier Success.");
            // Success reports numeric state 0 with both order ids and the extras; if building the
            // JSON fails, nothing is sent to JavaScript.
            try {
                JSONObject res = new JSONObject();
                res.put("state", 0);
                res.put("sdkOrderID", sdkOrderId);
                res.put("cpOrderID", cpOrderId);
                res.put("extrasParams", extrasParams);
                AppActivity.callJsFunction("onNativePayResult", res.toString());
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the credentials in the BaseSdk fields, which InitNotifier and login2 reuse for later
     * init calls, registers every listener and only then starts init, so the init result reaches
     * initNotifier. Returns true without waiting for init to finish.
     */
    public boolean init2(String appId, String appKey)
    {
        this.appId = appId;
        this.appKey = appKey;

        //called through init()
        Platform.getInstance().setInitNotifier(initNotifier);
        //called through login()
        Platform.getInstance().setLoginNotifier(loginNotifier);
        //called through logout()
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                Log.e("QuickSDK", "Quick LogoutNotifier Failed.");
                AppActivity.callJsFunction("onNativeLogout", failureJson(message));
            }

            @Override
            public void onSuccess() {
                Log.i("QuickSDK", "Quick LogoutNotifier Success..");
                // Logout success sends state as the string "0" with msg success.
                AppActivity.callJsFunction("onNativeLogout", "{\"state\":\"0\",\"msg\":\"success\"}");
            }
        });

        //called through switchAccount()
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
                Log.i("QuickSDK", "Quick SwitchAccountNotifier User Canceled...");
                AppActivity.callJsFunction("onNativeSwitchAccount", "{\"state\":\"0\",\"msg\":\"cancel\"}");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e("QuickSDK", "Quick SwitchAccountNotifier Failed.");
                AppActivity.callJsFunction("onNativeSwitchAccount", failureJson(message));
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i("QuickSDK", "Quick SwitchAccountNotifier Success..");
                AppActivity.callJsFunction("onNativeSwitchAccount", userInfoToJson(userInfo));
            }
        });
        //called through pay()
        Platform.getInstance().setPayNotifier(payNotifier);
        //called through exit()
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                Log.e("QuickSDK", "Exit Failed:" + message);
            }

            @Override
            public void onSuccess() {
                // Exit success closes the game activity; a failure is only logged and the game
                // keeps running.
                Log.i("QuickSDK", "ExitNotifier Success");
                AppActivity.getThis().finish();
            }
        });

        Sdk.getInstance().init(AppActivity.getThis(), this.appId, this.appKey);
        return true;
    }

    /**
     * Expects a JSON object whose OrderInfo object holds CpOrderID, GoodsName, Count, Amount,
     * GoodsID, GoodsDesc and Price; a missing key or wrong type throws JSONException, which is
     * logged, and no payment starts. The outcome arrives later through payNotifier.
     */
    public void pay2(String jsonString)
    {
        try
        {
            JSONObject data = new JSONObject(jsonString);
            // A role must have been reported first; otherwise the call returns and JavaScript
            // receives no onNativePayResult.
            if (roleInfo == null)
            {
                Log.e("QuickSDK", "Payment Failed. RoleInfo Null.");
                return;
            }
            JSONObject orderJson = data.getJSONObject("OrderInfo");

            OrderInfo orderInfo = new OrderInfo();

            orderInfo.setCpOrderID(orderJson.getString("CpOrderID"));
            orderInfo.setGoodsName(orderJson.getString("GoodsName"));
            orderInfo.setCount(orderJson.getInt("Count"));
            orderInfo.setAmount(orderJson.getDouble("Amount"));
            orderInfo.setGoodsID(orderJson.getString("GoodsID"));
            orderInfo.setGoodsDesc(orderJson.getString("GoodsDesc"));
            orderInfo.setPrice(orderJson.getDouble("Price"));
            // Extras are always sent empty.
            orderInfo.setExtrasParams("");
            //拉起支付
            Payment.getInstance().pay(AppActivity.getThis(), orderInfo, roleInfo);
            //这里可以显示商品的信息
            Log.i("QuickSDK", "==== Payment ====\n" +
                    "GoodsName: " + orderInfo.getGoodsName() + "\n" +
                    "Count: " + orderInfo.getCount() + "\n" +
                    "GoodsID: " + orderInfo.getGoodsID() + "\n" +
                    "Price: " + orderInfo.getPrice());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Failure payload with state as the string "1"; a null msg leaves the msg key out, since
     * JSONObject.put removes the mapping for null.
     */
    private static String failureJson(String msg)
    {
        JSONObject res = new JSONObject();
        try {
            res.put("state", "1");
            res.put("msg", msg);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return res.toString();
    }

    /**
     * URL-decodes the string as UTF-8, parses it and copies the fields into roleInfo before
     * reporting it to User. Every key read is required, and a missing one throws JSONException
     * after earlier setters have run, leaving roleInfo partly updated and unreported.
     */
    private void updateRoleInfo(String jsonString)
    {
        try
        {
            JSONObject data = new JSONObject(URLDecoder.decode(jsonString, "UTF-8"));
            // Created lazily and kept, so later reports overwrite the same object that pay2 uses.
            if (roleInfo == null)
                roleInfo = new GameRoleInfo();

            roleInfo.setServerID(data.getString("svid"));
            roleInfo.setServerName(data.getString("svName"));
            roleInfo.setGameRoleName(data.getString("roleName"));
            roleInfo.setGameRoleID(data.getString("thirdid"));
            roleInfo.setGameBalance(data.getString("balance"));
            roleInfo.setVipLevel(data.getString("vipLv"));
            roleInfo.setGameUserLevel(data.getString("roleLv"));
            roleInfo.setPartyName(data.getString("legionName"));
            roleInfo.setRoleCreateTime(data.getString("createTm"));
            roleInfo.setPartyId(data.getString("legionID"));
            // Gender, party role id, profession and friend list are fixed values, not taken from
            // the report.
            roleInfo.setGameRoleGender("男");
            roleInfo.setGameRolePower(data.getString("rolePower"));
            roleInfo.setPartyRoleId("1");
            // Party role name reuses roleName.
            roleInfo.setPartyRoleName(data.getString("roleName"));
            roleInfo.setProfessionId("1");
            roleInfo.setProfession("村长");
            roleInfo.setFriendlist("无");

            // isCreate must be the string "1" to mark a newly created role; "0" or "true" both
            // give false.
            User.getInstance().setGameRoleInfo(AppActivity.getThis(), roleInfo,data.getString("isCreate").equals("1"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All three role reports share updateRoleInfo; whether a report counts as a creation depends
     * only on the isCreate field, not on which method is called.
     */
    public void reportRoleCreate(String jsonString)
    {
        updateRoleInfo(jsonString);
    }

    public void reportRoleEnter(String jsonString)
    {
        updateRoleInfo(jsonString);
    }

    public void reportRoleLevelUp(String jsonString)
    {
        updateRoleInfo(jsonString);
    }

    /**
     * Takes the same path as confirmExit, with an empty JSON object.
     */
    public void exit2()
    {
		confirmExit("{}");
       
    }
	
	/**
	 * If the platform shows its own exit dialog, exit is called straight away; otherwise the
	 * game's dialog asks first and only its positive button calls exit, whose result reaches the
	 * ExitNotifier from init2, while the negative button just dismisses.
	 */
	public void confirmExit(String jsonString)
	{
		if(Platform.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(AppActivity.getThis());
        }else {
            //显示游戏自己的退出框
            new AlertDialog.Builder(AppActivity.getThis())
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(AppActivity.getThis());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
	}

    /**
     * Reports real-name data to onNativeRealName only when the function is supported and the
     * callback delivers at least one object; when it is unsupported, nothing is sent back.
     */
    public void checkRealName(String jsonString)
    {
        // 105: real-name certification function code
        if(Extend.getInstance().isFunctionSupported(105)){

            Extend.getInstance().callFunctionWithParamsCallBack(AppActivity.getThis(), 105, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    if(objects != null && objects.length > 0){
                        // The first callback object is cast to JSONObject and given state "0"
                        // before sending; any other type throws ClassCastException here.
                        JSONObject realNameData =  (JSONObject)objects[0];
                        try {
                            realNameData.put("state", "0");
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                        AppActivity.callJsFunction("onNativeRealName", realNameData.toString());
                    }
                }

                @Override
                public void onFailed(Object... objects) {
                   
                }
            });
        }

    }

    /**
     * If init has succeeded, starts the SDK login, whose result reaches loginNotifier; otherwise
     * it records the request, counts the retry and starts another init. For example, a login
     * before init finishes sets loginPending, and the later success clears it and calls login2
     * again, which then takes the first branch.
     */
    public void login2(String jsonString) {
        pendingLoginJson = jsonString;
        if (initialized) {
            User.getInstance().login(AppActivity.getThis());
        } else {
            ++loginRetryCount;
            loginPending = true;
            Sdk.getInstance().init(AppActivity.getThis(), this.appId, this.appKey);
        }
    }

    public void logout2(String jsonString)
    {
        // The result arrives through the LogoutNotifier registered in init2.
        User.getInstance().logout(AppActivity.getThis());
    }

    /**
     * This and the following forwarders pass the matching activity call to Sdk, using the current
     * AppActivity instance.
     */
    public void onResume2()
    {
        Sdk.getInstance().onResume(AppActivity.getThis());
    }

    public void onPause2()
    {
        Sdk.getInstance().onPause(AppActivity.getThis());
    }

    /**
     * Chooses the rating path by the app's package name: one package opens its store detail page,
     * another goes through openStoreComment, two listed packages do nothing, and any other package
     * shows a toast and logs. Any exception, such as no store app to handle the intent, is logged
     * and swallowed.
     */
    public void rateApp(String jsonString)
    {
        String packageName = AppActivity.getThis().getPackageName();
        try {
            if( packageName.equals("com.xm4399.xxcz.vivo") ){
                Uri uri = Uri.parse("market://details?id=" + packageName + "&th_name=need_comment");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.bbk.appstore");
                AppActivity.getThis().startActivity(intent);
            }
            else if( packageName.equals("com.xm4399.xxcz.nearme.gamecenter") )
            {
                openStoreComment(AppActivity.getThis());
            }
            else if( !packageName.equals("com.xm4399.xxcz.huawei") &&
                     !packageName.equals("com.xm4399.xxcz.mi"))
            {
              Toast.makeText(AppActivity.getThis(), "该渠道不支持评分: " + packageName, Toast.LENGTH_LONG).show();
              Log.i("QuickSDK", "Platform not support vote: " + packageName);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void onStart2()
    {
        Sdk.getInstance().onStart(AppActivity.getThis());
    }

    public void onStop2()
    {
        Sdk.getInstance().onStop(AppActivity.getThis());
    }

    public void onRestart2()
    {
        Sdk.getInstance().onRestart(AppActivity.getThis());
    }

    public void onDestroy2()
    {
        Sdk.getInstance().onDestroy(AppActivity.getThis());
    }

    public void onNewIntent2(Intent intent)
    {
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data)
    {
        Sdk.getInstance().onActivityResult(AppActivity.getThis(), requestCode, resultCode, data);
    }

    /**
     * Only logs each permission and its result; returns early if either array is empty, and the
     * loop assumes grantResults has at least as many entries as permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length < 1 || permissions.length < 1)
            return;
        Log.i("QuickSDK", "onRequestPermissionsResult RequestCode:" + requestCode);
        for (int i = 0; i < permissions.length; ++i)
            Log.i("QuickSDK", "permission:" + permissions[i] + " grantResults[i]:" + grantResults[i]);
    }

    public void onCreate2(Bundle savedInstanceState)
    {
        Sdk.getInstance().onCreate(AppActivity.getThis());
    }
}
