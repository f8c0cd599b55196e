// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): channel and the
// real-name check, which finds nobody verified.
package com.xm4399uc;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {
    private static final int REAL_NAME = 105;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }

    public boolean isFunctionSupported(int function) {
        return function == REAL_NAME;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        JSONObject result = new JSONObject();
        try {
            result.put("verified", false);
        } catch (JSONException e) {
            Log.e(Sdk.TAG, "real-name answer", e);
        }
        callBack.onSuccess(result);
    }
}
