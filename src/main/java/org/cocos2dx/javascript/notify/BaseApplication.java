/*
 * Registers, at application start, a listener that logs when the app comes to the front and calls
 * the JavaScript function "onAppBackground" when it goes to the back.
 */
package org.cocos2dx.javascript.notify;

import android.app.Application;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //监听应用的前后台情况
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(this,new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                //App切换到前台
                Log.i("info", "前台");
            }

            @Override
            public void onBack() {
                //App切换到后台
                AppActivity.callJsFunction("onAppBackground");
            }
        });
    }
}
