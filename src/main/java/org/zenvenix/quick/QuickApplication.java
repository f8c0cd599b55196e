/*
 * Application subclass that, after the parent's setup, registers a foreground/background listener:
 * returning to the front is only logged.
 */
package org.zenvenix.quick;

import android.util.Log;

import com.xm4399uc.GameApplication;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.notify.AppFrontBackHelper;

public class  QuickApplication extends GameApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
          @Override
          public void onFront() {
            Log.i("info" , "前台");
          }
          @Override
          public void onBack() {
            // Going to the background is reported to the JavaScript side as onAppBackground, with
            // no payload.
            AppActivity.callJsFunction("onAppBackground");
          }
        });

    }

}
