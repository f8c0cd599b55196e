/*
 * Schedules one-shot alarms that send a TIMER_ACTION broadcast carrying a numeric id, and keeps
 * two kinds of data in the "LocalNotification" preferences: the title and message for each id, and
 * one string listing every id with its trigger time. SetAlarmNotification saves the text, sets the
 * alarm and records the time. Cancel clears the alarm and the record, and optionally the text.
 * updateNotifiDate rereads the list, re-sets alarms still in the future and drops past ones. Each
 * list change reads the whole string into a map, edits it and writes it back whole through
 * resaveLocalNotifyTimeData.
 */
package org.cocos2dx.javascript.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.cocos2dx.javascript.GlobalValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalNotificationManager {

    // 单例实现
    private LocalNotificationManager() {
    }

    // 单例
    private static LocalNotificationManager instance;

    /**
     * Creates the single instance on the first call and returns that instance afterwards.
     */
    public static LocalNotificationManager getInstance() {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }
        return instance;
    }

    /**
     * Entries are "id_time" pairs joined by commas, for example "3_5000,7_9000".
     */
    String NotifyKey = "timeList";  // 存在本地的key
    String TAG = "LocalNotificationManager";

    // 取消本地通知
    public void CancelLocalNotification(int notifyId, Context context) {
        // This form also deletes the stored title and message.
        CancelLocalNotification(notifyId, context, true);
    }

    /**
     * With isCancel false the text is kept; updateNotifiDate relies on this when it re-sets the
     * same alarm.
     */
    public void CancelLocalNotification(int notifyId, Context context, boolean isCancel) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(GlobalValues.TIMER_ACTION);//同时，说明要执行哪个receiver
        intent.putExtra("id", notifyId);
        if (isCancel){
            SharedPreferences sp = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = sp.edit();
            localEditor.remove("title_" + notifyId);
            localEditor.remove("message_" + notifyId);
            // commit writes synchronously, so the text is gone before the alarm is cancelled.
            localEditor.commit();
        }

        // The same PendingIntent as scheduling builds, so the alarm it set is the one cancelled.
        alarmMgr.cancel(PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT));
        //获取存储通知的数据，删除对应的通知，重新保存
        removeNotifiDate(notifyId,context);
    }


    // 设置通知
    public void SetAlarmNotification(int notifyId, int delayInSeconds, String title, String message, Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(GlobalValues.TIMER_ACTION);//同时，说明要执行哪个receiver
        intent.putExtra("id", notifyId);

        // 把消息包装传给receiver
        SharedPreferences sp = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        // Title and message are stored apart, so either may hold a comma.
        localEditor.putString("title_" + notifyId, title);
        localEditor.putString("message_" + notifyId, message);
        localEditor.commit();

        // The PendingIntent matches on action and request code, so setting again with the same id
        // replaces the earlier alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
        // The 1000L makes the product a long; for example, 90 seconds gives 90000 ms.
        long interTime = 1000L * delayInSeconds;
        long triggerTime = System.currentTimeMillis() + interTime;
        // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device when the alarm fires.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        // The absolute time is recorded so updateNotifiDate can set the alarm again later.
        addNotifiDate(notifyId,triggerTime,context);
    }

    //更新已经存在的通知，修改对应的触发时间
    public void UpdateAlarmNotification(int notifyId, long triggerTime, Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(GlobalValues.TIMER_ACTION);//同时，说明要执行哪个receiver
        intent.putExtra("id", notifyId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
        // triggerTime is an absolute time in milliseconds, not a delay; the receiver shows the
        // text saved earlier by SetAlarmNotification.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        addNotifiDate(notifyId,triggerTime,context);
    }

    //添加本地通知触发时间到本地缓存,记录notifyId 和 triggerTime
    public void addNotifiDate(int notifyId,long triggerTime,Context context) {
        Map<Integer, String> notify = getLocalNotifyTimeData(context);
        // An existing id has its time replaced, since the map holds one value per id.
        notify.put(notifyId,triggerTime+"");
        resaveLocalNotifyTimeData(notify,context);
    }

    //获取本地保存的通知列表,从本地缓存中获取记录的通知列表
    public Map<Integer, String> getLocalNotifyTimeData(Context context) {
        // A HashMap keeps no order, so the rewritten list may list ids in a different order.
        Map<Integer, String> notifyMap = new HashMap<Integer, String>();
        SharedPreferences sp = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
        String notify = "";
        if(sp.contains(NotifyKey)) {
            notify = sp.getString(NotifyKey, "");
        }
        // A missing or empty list gives an empty map.
        if(notify.length() > 0) {
            String[] notifyArray = notify.split(",");
            for(int i=0;i<notifyArray.length;i++) {
                // "3_5000" splits into key 3 and value "5000"; pieces without exactly two parts
                // are skipped, and a non-numeric id makes parseInt throw NumberFormatException.
                String[] strs = notifyArray[i].split("_");
                if(strs.length == 2) {
                    int key = Integer.parseInt(strs[0]);
                    String value = strs[1];
                    notifyMap.put(key,value);
                }
            }
        }
        return notifyMap;
    }

    public void removeNotifiDate(int notifyId,Context context){
        Map<Integer, String> notify = getLocalNotifyTimeData(context);
        // An unknown id leaves the map unchanged, but the list is still rewritten.
        if (notify.containsKey(notifyId))notify.remove(notifyId);
        resaveLocalNotifyTimeData(notify,context);
    }

    //重新保存本地修改的通知列表
    public void resaveLocalNotifyTimeData(Map<Integer,String> notify,Context context) {
        SharedPreferences sp = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        Iterator<Map.Entry<Integer, String>> entries = notify.entrySet().iterator();
        StringBuilder notifyData = new StringBuilder();
        int index = 0;
        // A comma goes only before the second and later entries, so {3:"5000", 7:"9000"} becomes
        // "3_5000,7_9000"; an empty map stores "".
        while(entries.hasNext()) {
            Map.Entry<Integer, String> entry = entries.next();
            Integer key = entry.getKey();
            String value = entry.getValue();
            if(index > 0)
                notifyData.append(String.format(",%d_%s",key,value));
            else notifyData.append(String.format("%d_%s",key,value));
            index++;
        }
        localEditor.putString(NotifyKey,notifyData.toString());
        Log.i(TAG,"notifyData is "+notifyData.toString());
        localEditor.commit();
    }

    //重新设置所有记录的通知：先取消旧的通知，未过期的按原触发时间重新设置，同时清理已过期的数据
    public void updateNotifiDate(Context context) {
        Map<Integer, String> notify = getLocalNotifyTimeData(context);
        Iterator<Map.Entry<Integer, String>> entries = notify.entrySet().iterator();
        long curTime = System.currentTimeMillis();
        ArrayList<Integer> overtime = new ArrayList<Integer>();
        while (entries.hasNext()) {
            Map.Entry<Integer, String> entry = entries.next();
            Integer key = entry.getKey();
            // A non-numeric stored time makes parseLong throw NumberFormatException and stops the
            // loop.
            long value = Long.parseLong(entry.getValue());
            // The cancel also removes the key from the stored list, but the loop runs over the
            // in-memory map, and UpdateAlarmNotification adds future entries back.
            CancelLocalNotification(key,context,false); //将以前的通知取消
            // With curTime 6000, entry 3_5000 is expired and 7_9000 is set again.
            if(value < curTime){
                overtime.add(key);
                Log.i(TAG,"过期key is "+key+",value is"+value);
            }else{//未过期就重新设置通知
                UpdateAlarmNotification(key,value,context);
            }
        }
        Log.i(TAG,"curTime is "+curTime);

        // Expired keys are removed after the loop, because removing them from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        if(overtime.size() > 0) {
            for(int i=0;i<overtime.size();i++){
                notify.remove(overtime.get(i));
                Log.i(TAG,"过期key is "+overtime.get(i));
            }
            // This overwrites the stored list with the remaining in-memory entries.
            resaveLocalNotifyTimeData(notify, context);
        }
    }

}
