/*
 * White splash screen that, once the splash stops, starts the game activity.
 */
package org.zenvenix.quick;

import android.content.Intent;
import android.graphics.Color;

import com.xm4399uc.GameSplashActivity;

import org.cocos2dx.javascript.AppActivity;

public class QuickSplash extends GameSplashActivity
{

    @Override
    public int getBackgroundColor()
    {
        //背景图片颜色
        return Color.WHITE;
    }

    @Override
    public void onSplashStop()
    {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back from the game does
        // not return to it.
        finish();
    }
}
