/*
 * Schedules repeating local notifications for a Unity game. addNotification packs a delay, texts
 * and an icon name into an intent and starts this service. onStartCommand puts a task on one
 * static Timer that builds and posts a notification from those extras after the delay, then every
 * 5 seconds. cleanAllNotification cancels all posted notifications and that Timer, which stops
 * every scheduled task; the next start creates a fresh Timer. Both static methods need
 * UnityPlayer.currentActivity to be set.
 */
package com.garnezo.llbwz.pushservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

	/**
	 * Shared by every start and by cleanAllNotification, and null whenever no task has been
	 * scheduled since the last clean.
	 */
	static Timer timer = null;
	
	public static void cleanAllNotification()
	{
		NotificationManager mn = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		mn.cancelAll();
		
		if (timer != null) {
			// A cancelled Timer cannot take new tasks, so the field is cleared for onStartCommand
			// to build a new one.
			timer.cancel();
			timer = null;
		}
	}
	
	
	public static void addNotification(int delayTime, String tickerText, String contentTitle, String contentText, String contentIcon) {	
		
		Log.d("test", "addNotification");
		Intent intent = new Intent(UnityPlayer.currentActivity, PushService.class);
		// These keys must match the names read back in onStartCommand and in the task.
		intent.putExtra("delayTime", delayTime);
		intent.putExtra("tickerText", tickerText);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("contentText", contentText);
		intent.putExtra("contentIcon", contentIcon);
		
		UnityPlayer.currentActivity.startService(intent);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("addNotification", "===========create=======");
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		
		// A sticky restart after the process was killed brings no intent, so there is nothing to
		// schedule.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// A missing delay defaults to 0 ms, so the first notification posts at once. A negative
		// delay makes Timer.schedule throw IllegalArgumentException.
		int delayTime = intent.getIntExtra("delayTime", 0);
		final long period = 5000;
		Log.d("test", "period: " + period);
		
		// Each start adds another repeating task to the same Timer. Two addNotification calls
		// therefore post two notifications every period until cleanAllNotification.
		if (timer == null) {
			timer = new Timer();
		}
		
		Log.d("test", "000000000000000"); 
		// Posts the notification after the delay and then again every period
		timer.schedule(new TimerTask() {
			
			@Override
			@SuppressLint("NewApi")
			public void run() {
				// This check only logs. The task carries on because it builds everything from the
				// service's own context, not the activity.
				if (UnityPlayer.currentActivity == null) {
					Log.d("test", "UnityPlayer.currentActivity is null");
				}
				Log.d("test", "1111111111111111111");
				NotificationManager mn = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				Log.d("test", "22222222222222222");
				Notification.Builder builder = new Notification.Builder(PushService.this);
				Log.d("test", "333333333333333333");
				Log.d("test", "4444444444444444444");
				Log.d("test", "55555555555555555555555");
				// The icon is looked up by drawable name in this package, and an unknown name
				// yields resource id 0.
				builder.setSmallIcon(getResources().getIdentifier(intent.getStringExtra("contentIcon"), "drawable", getPackageName()));
				Log.d("test", "777777777777777777777777");
				builder.setTicker(intent.getStringExtra("tickerText"));
				Log.d("test", "888888888888888888888888888");
				builder.setContentText(intent.getStringExtra("contentText"));
				Log.d("test", "9999999999999999999999");
				builder.setContentTitle(intent.getStringExtra("contentTitle"));
				Log.d("test", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
				builder.setAutoCancel(true);
				Log.d("test", "bbbbbbbbbbbbbbbbbbbbbbbbb");
				builder.setDefaults(Notification.DEFAULT_ALL);
				Log.d("test", "cccccccccccccccccccccc");
				Notification notification = builder.build();
				Log.d("test", "ddddddddddddddddddddddddd");
				// The id is the current time truncated to an int, so each post gets a new id.
				// Repeats therefore stack up instead of replacing each other, except within the
				// same millisecond.
				mn.notify((int)System.currentTimeMillis(), notification);
				Log.d("test", "eeeeeeeeeeeeeeeeeeeeeeeeeee");
			}
		}, delayTime, period);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("addNotification", "===========destroy=======");
		super.onDestroy();
	}

	
	
}
