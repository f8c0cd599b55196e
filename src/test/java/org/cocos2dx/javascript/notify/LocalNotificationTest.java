/*
 * Sets and cancels local notifications through AppActivity's static methods and checks the results
 * in AlarmManager, NotificationManager and the LocalNotification shared preferences. Scheduled
 * alarms are recorded in timeList as id_triggerMs entries joined by commas. Firing an alarm shows
 * its notification and removes its entry, and cancelling removes the alarm, the entry and the
 * saved texts. An activity start re-arms only the entries that are still in the future.
 */
package org.cocos2dx.javascript.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bantu.sgzdwz.wdj.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Local notifications as the game's JS sets and cancels them through AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void scheduledNotificationsFireWithTitleAndWholeMessage() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Taken before scheduling. Each trigger must lie within 1000 ms of now plus the delay, so
        // 60 s gives about now + 60000.
        long now = System.currentTimeMillis();
        AppActivity.setLocalNotification(1, 60, "体力", "已满, 快来");
        // A comma in the title and an empty message check that texts containing the list's
        // separator are kept whole.
        AppActivity.setLocalNotification(2, 120, "活动,周末", "");
        long first = alarms().get(0).getTriggerAtMs();
        long second = alarms().get(1).getTriggerAtMs();
        assertEquals(now + 60000, first, 1000);
        assertEquals(now + 120000, second, 1000);
        // The saved entries match the alarms exactly: id, underscore, trigger in ms.
        assertEquals("1_" + first + ",2_" + second, prefs.getString("timeList", null));

        // Sends each alarm's PendingIntent, and the main looper then runs whatever receives it.
        for (ScheduledAlarm alarm : alarms())
            alarm.operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("体力", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("已满, 快来", shown.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the app's bg_loading_view drawable, and tapping the notification opens
        // AppActivity.
        assertEquals(R.drawable.bg_loading_view, shown.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification other = shadowOf(manager).getNotification(2);
        assertEquals("活动,周末", other.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", other.extras.getString(Notification.EXTRA_TEXT));
        // Fired alarms leave nothing in timeList.
        assertEquals("", prefs.getString("timeList", null));
    }

    @Test
    public void cancelledNotificationLeavesNoAlarmAndNoRecord() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.setLocalNotification(3, 60, "体力", "已满");
        AppActivity.cancelLocalNotification(3);

        assertTrue(alarms().isEmpty());
        assertEquals("", prefs.getString("timeList", null));
        // Cancelling also removes the texts saved under title_<id> and message_<id>.
        assertFalse(prefs.contains("title_3"));
        assertFalse(prefs.contains("message_3"));
    }

    @Test
    public void startRearmsFutureAlarmsAndDropsExpiredOnes() {
        long now = System.currentTimeMillis();
        // One entry a minute ahead and one a second past. commit writes synchronously, before the
        // activity reads the list.
        prefs.edit().putString("timeList", "5_" + (now + 60000) + ",6_" + (now - 1000)).commit();

        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals(1, alarms().size());
        // An exact match with no tolerance, since the trigger is taken from the saved entry.
        assertEquals(now + 60000, alarms().get(0).getTriggerAtMs());
        assertEquals("5_" + (now + 60000), prefs.getString("timeList", null));
    }
}
