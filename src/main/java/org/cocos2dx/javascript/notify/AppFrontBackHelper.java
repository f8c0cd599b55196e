/*
 * Reports the app as a whole moving to and from the screen by counting its started activities
 * across the Application. It calls onFront when the count goes from 0 to 1 and onBack when it goes
 * from 1 to 0. register stores the listener before hooking the callbacks, so it must run before
 * any activity starts. Moving between two activities of the app reports nothing: A started gives 1
 * (front), B started gives 2, A stopped gives 1.
 */
package org.cocos2dx.javascript.notify;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the whole app comes to the front or leaves the screen, by counting its started
 * activities.
 */
public class AppFrontBackHelper {
    /**
     * Must be set through register before any callback fires.
     */
    private OnAppStatusListener mOnAppStatusListener;
    private int activityStartCount = 0;

    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Created together with the helper object, so register always hands over a non-null callbacks
     * object.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // 0 -> 1: the app comes to the front
            if (activityStartCount == 1)
                mOnAppStatusListener.onFront();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // 1 -> 0: no activity of the app is on the screen
            if (activityStartCount == 0)
                mOnAppStatusListener.onBack();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
