// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): init, exit and the
// lifecycle calls, which only log.
package com.xm4399uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Sdk {
    static final String TAG = "PlatformSdk";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /** Like a real init, this completes later: the InitNotifier hears of it half a second on. */
    public void init(Activity activity, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId);
        User.getInstance().signOut();
        Payment.getInstance().setPaid(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().initNotifier.onSuccess();
            }
        }, 500);
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        Platform.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
