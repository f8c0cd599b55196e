/*
 * Follows the launch path. The manifest's launcher activity is a splash that, about a second after
 * setup, finishes and starts AppActivity, whose onCreate publishes itself for getThis and starts
 * the SDK's init. The remaining tests check that stopping the game sends onAppBackground() to JS
 * under both application classes. They also check that the splash leaving the screen sends nothing
 * once no game activity exists.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.cocos2dx.javascript.notify.BaseApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.zenvenix.quick.QuickApplication;
import org.zenvenix.quick.QuickSplash;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashHandsOverToGameAndSdkInits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuickApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolved from the manifest rather than named, so the test follows whichever launcher is
        // declared.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        ActivityController<? extends Activity> splash =
                Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup();
        // Two seconds covers the splash's one-second delay before it hands over.
        Game.idle();

        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
        // Destroying the splash after the game exists leaves getThis pointing at the game.
        splash.pause().stop().destroy();
        Game.idle();

        assertSame(game.get(), AppActivity.getThis());
        // Init reports success only after its half-second delay, hence the idle above.
        assertEquals("Quick Init OK.", ShadowLog.getLogsForTag("QuickSDK").get(0).msg);
    }

    @Test
    public void leavingTheScreenTellsTheGameOnlyWhenItRuns() {
        ActivityController<AppActivity> game = Game.start();
        // Stopping the only started activity brings the count to zero, and onAppBackground() is
        // evaluated.
        game.pause().stop();
        assertEquals(Collections.singletonList("onAppBackground()"), Game.scripts());
        game.destroy();

        // The splash leaving the screen adds no script, because AppActivity's app field is null
        // once the game is destroyed.
        Robolectric.buildActivity(QuickSplash.class).setup().pause().stop();
        assertEquals(1, Game.scripts().size());
    }

    @Test
    @Config(application = BaseApplication.class)
    public void baseApplicationTellsTheGameToo() {
        Game.start().pause().stop();
        assertEquals(Collections.singletonList("onAppBackground()"), Game.scripts());
    }
}
