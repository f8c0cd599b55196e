// Stand-in for the Cocos2d-x engine (engine and renderer, not rebuilt): there is no JS engine, so
// the script the game would run is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String script) {
        Log.i(TAG, "evalString " + script);
    }
}
