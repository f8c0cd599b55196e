package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's activity as the splash starts it, and the scripts the engine bridge was handed. */
final class Game {

    static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return game;
    }

    /** Runs what the main looper has due in the next two seconds (SDK init, splash). */
    static void idle() {
        // Two seconds covers the SDK init's 500 ms delay and the splash's 1000 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG))
            scripts.add(item.msg.substring("evalString ".length()));
        return scripts;
    }

    /** The JSON that each call of the game's function carried, in order. */
    static List<JSONObject> results(String function) throws JSONException {
        List<JSONObject> results = new ArrayList<JSONObject>();
        for (String script : scripts())
            if (script.startsWith(function + "("))
                results.add(new JSONObject((String) new JSONTokener(script.substring(function.length() + 1, script.length() - 1)).nextValue()));
        return results;
    }
}
