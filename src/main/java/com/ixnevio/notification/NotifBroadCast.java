/*
 * Schedules and shows local reminder notifications. After boot, every stored time-to-text pair
 * from SharePreferenceUtl is either shown at once, if its time has passed, or set as a wake-up
 * alarm; the alarm's broadcast comes back to this receiver with the custom action, and the store
 * is then cleared. When such an alarm fires, the notification is shown only if this app's package
 * is not at the top of the most recent task. Tapping it opens the game center activity in a new
 * task.
 */
package com.ixnevio.notification;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixnevio.pvz.ixnevio.R;

import java.util.List;
import java.util.Map;

public class NotifBroadCast extends BroadcastReceiver
{

	private final static String PATH_ACTIVITY =  "com.ixnevio.sdk.gamecenter.GameCenterActivity";
	/**
	 * Request code for alarm PendingIntents, raised after each use; distinct codes keep
	 * PendingIntent.getBroadcast with flags 0 from handing back an earlier intent that still
	 * carries its old extras.
	 */
	private static int requestCode = 1;
	
	
	public void onReceive(Context context, Intent intent) {
		System.out.println("onReceive");
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			System.out.println("NotifBroadCast ACTION_BOOT_COMPLETED");
			setAlarmTime(context);
		} else if (action.equals("com.ixnevio.notification")) {
			System.out.println("NotifBroadCast onReceive:"+intent.getStringExtra("title")+":"+intent.getStringExtra("content"));
			
			if (isTopActivity(context)) {
				System.out.println("NotifBroadCast isTopActivity exit");
			}else {
				sendNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"));
				SharePreferenceUtl.removeKey(context, intent.getStringExtra("time"));
			}
		}
	}
	
	
	private void setAlarmTime(Context context) {
		Map<String,String> map=SharePreferenceUtl.getKeyValues(context);
		System.out.println("NotifBroadCast map:"+map);
		for(String key:map.keySet()){
			System.out.println("key:"+key);
			System.out.println("content:"+map.get(key));
			// Each key must be a decimal millisecond time; Long.valueOf throws
			// NumberFormatException otherwise, which ends the loop before the store is cleared.
			putAlarmM(context, map.get(key), Long.valueOf(key));
		}		
		System.out.println("NotifBroadCast clear");
		// After this clear, the reminders are held by the pending alarms, not by the store.
		SharePreferenceUtl.clear(context);
	}
	
	private void sendNotification(Context context, String title, String content) {
		
				
		Notification notification = new Notification();
		
		System.out.println("tester");
		Intent intent = new Intent();
		String pack = context.getPackageName();
		ComponentName comp = new ComponentName(pack, PATH_ACTIVITY);
		intent.setComponent(comp);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		notification.icon = R.drawable.ixnevio_icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		notification.vibrate = new long[]{0,100,200,300};
		System.out.println("NotifBroadCast sendNotification:"+title+":"+content);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		notification.contentIntent = pendingIntent;
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		System.out.println("testerNotify");
		// Using the current time cut to int as the id gives notifications posted in different
		// milliseconds different ids, so a new one does not replace an older one.
		notificationManager.notify((int)System.currentTimeMillis(), notification);	
		
		
	}
	
	private void putAlarmM(Context context, String content, long time) {
		System.out.println("NotifBroadCast putAlarmM:"+content+" "+time);
		// A time already in the past is shown immediately with the fixed title instead of being
		// scheduled.
		if (System.currentTimeMillis() > time) {
			System.out.println("System.currentTimeMillis() > time");
			System.out.println("R.string.ixnevio_app_name:"+context.getString(R.string.ixnevio_app_name));
			sendNotification(context, "星座女神", content);
		}else {
			System.out.println("AlarmManager am = (AlarmManager) context");
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent();
			intent.setAction("com.ixnevio.notification");
			intent.putExtra("title", "星座女神");
			intent.putExtra("content", content);
			PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, 0);
			requestCode++;
			System.out.println("am.set(AlarmManager.RTC_WAKEUP, time, pi);");
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}
	
	
	protected static boolean isTopActivity(Context context){   
        //判断app是否显示在前台
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);   
        String packageName = context.getApplicationInfo().packageName;  
        // Only the most recent task is asked for; the app counts as in front when that task's top
        // activity belongs to its package.
        List<ActivityManager.RunningTaskInfo> mRunningActivities = am.getRunningTasks(1);   
          
        if(mRunningActivities.size() > 0){   
            System.out.println("--"+packageName+"-------------包名-----------"+mRunningActivities.get(0).topActivity.getPackageName());      
            if (packageName.equals(mRunningActivities.get(0).topActivity.getPackageName())) {   
                return true;   
            }   
        }   
        return false;   
    }  
	
}
