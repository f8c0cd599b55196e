// Stand-in for the Cocos2d-x engine (engine and renderer, not rebuilt): an Activity with an empty
// view where the game's GL surface would be.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** There is no GL thread here: the task runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues the task on its GL render thread.
        runOnUiThread(runnable);
    }
}
