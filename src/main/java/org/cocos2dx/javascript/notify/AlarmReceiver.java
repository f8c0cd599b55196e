/*
 * Handles alarm broadcasts by action. The repeating action only logs. The one-shot action reads
 * the "id" extra and loads the title and message saved under that id in the "LocalNotification"
 * preferences. It posts a notification that opens AppActivity when tapped, then drops the id from
 * the manager's stored trigger-time list so a later reschedule does not set it again.
 */
package org.cocos2dx.javascript.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bantu.sgzdwz.wdj.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GlobalValues;

public class AlarmReceiver extends BroadcastReceiver {
    // 声明通知栏管理器
    private NotificationManager m_notificationMgr = null;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        m_notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 周期性闹钟
        if (intent.getAction().equals(GlobalValues.TIMER_ACTION_REPEATING)) {
            Log.i("alarm_receiver", "周期闹钟");
        }
        // 定时闹钟
        else if (intent.getAction().equals(GlobalValues.TIMER_ACTION)) {
            // -1 is used when the intent carries no id, so the text lookups then read "title_-1"
            // and fall back to the defaults.
            int notify_id = intent.getIntExtra("id", -1);
            Log.i("alarm_receiver", "定时闹钟" + notify_id);
            SharedPreferences sp = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
            // Title and message are stored apart; with the defaults the title is "XXXX" and the
            // body "通知".
            String title = sp.getString("title_" + notify_id, "XXXX");
            String message = sp.getString("message_" + notify_id, "通知");

            // 定义Notification的各种属性
            Intent notifyIntent = new Intent(context, AppActivity.class); //点击通知之后要打开的界面
            // Using the id as request code gives each notification its own PendingIntent;
            // FLAG_ONE_SHOT lets it be sent only once.
            PendingIntent pendIntent = PendingIntent.getActivity(context, notify_id, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_loading_view);

            Notification.Builder build = new Notification.Builder(context);
            build.setSmallIcon(R.drawable.bg_loading_view);
            build.setLargeIcon(largeIcon);
            build.setTicker(title);
            build.setContentTitle(title);
            build.setContentText(message);
            build.setContentIntent(pendIntent);
            build.setDefaults(Notification.DEFAULT_SOUND);
            build.setAutoCancel(true);

            NotificationManager notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting with the same id replaces any notification already shown under that id.
            notifiManager.notify(notify_id, build.build());
            largeIcon.recycle();
            // Only the trigger-time entry is removed here; the title and message stay in
            // preferences.
            LocalNotificationManager.getInstance().removeNotifiDate(notify_id,context);
        }
    }
}
