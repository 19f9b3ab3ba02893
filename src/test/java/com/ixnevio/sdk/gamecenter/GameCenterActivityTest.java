package com.ixnevio.sdk.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixnevio.notification.SharePreferenceUtl;
import com.ixnevio.pvz.ixnevio.R;
import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.activity.WebPageActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.testcase.TestCase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's local jobs, run as the host runs them: GameCenterActivity launched, its methods
 * called as the game engine calls them. Run this class to start the app under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
	private ActivityController<GameCenterActivity> controller;
	private GameCenterActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		controller.destroy();
	}

	/** The last message sent to the engine, as sendMessageToUnityPlayer logs it. */
	static JSONObject lastMessage() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sendMessageToUnityPlayer");
		return new JSONObject(logs.get(logs.size() - 1).msg);
	}

	/** What the runnable prints. */
	static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void startSetsUpTheSdk() throws Exception {
		assertSame(activity, BaseMainActivity.baseMainActivity);
		assertNotNull(SDKHelper.getInstance());
		assertEquals("101", Config.getInstance().getGameId());
		assertEquals("ixnevio", Config.getInstance().getChannel());
		activity.loginChange();
		assertEquals("auth_logout", lastMessage().getString("head"));
	}

	@Test
	public void checkLoginStatusTellsTheEngine() throws Exception {
		activity.checkLoginStatus();
		JSONObject msg = lastMessage();
		assertEquals("auth_status", msg.getString("head"));
		assertEquals("false", msg.getString("body"));
	}

	@Test
	public void platformMessages() throws Exception {
		activity.platform();
		assertEquals("ixnevio", lastMessage().getString("body"));
		activity.platformUserId();
		assertEquals("get_platform_userid_success", lastMessage().getString("head"));
		activity.getAppInfo();
		JSONObject info = new JSONObject(lastMessage().getString("body"));
		assertEquals("com.ixnevio.pvz.ixnevio", info.getString("appId"));
		assertEquals("1.0", info.getString("version"));
	}

	@Test
	public void shareReachesTheShareSdk() {
		String out = printed(new Runnable() {
			public void run() {
				activity.mShare("我在玩", "", "http://www.acme.example/pvz");
				activity.onActivityResult(64132, -1, null);
			}
		});
		assertTrue(out, out.contains("openShare content: 我在玩 http://www.acme.example/pvz"));
		assertTrue(out, out.contains("openShare platforms: [TENCENT, SINA, QZONE, RENREN]"));
		assertTrue(out, out.contains("authorizeCallBack 64132"));
	}

	@Test
	public void pushedNotificationIsPostedAndRearmedOnBoot() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		activity.pushNotification("体力已满", 60, 0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1, SharePreferenceUtl.getKeyValues(activity).size());

		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(activity.getString(R.string.ixnevio_app_name), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已满", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The alarm has gone off; on boot the stored one is set again.
		assertEquals(0, alarms.getScheduledAlarms().size());
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(0, SharePreferenceUtl.getKeyValues(activity).size());

		activity.cleanAllNotifi();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, SharePreferenceUtl.getNUMValue(activity));
	}

	@Test
	public void showWebOpensThePage() {
		activity.showWeb("http://www.acme.example/notice", 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		assertEquals("http://www.acme.example/notice", shadowOf((WebView) web.findViewById(R.id.ixnevio_web_webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.ixnevio_web_refresh_btn).getVisibility());

		activity.showWeb("http://www.acme.example/notice", 0);
		web = Robolectric.buildActivity(WebPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.ixnevio_web_refresh_btn).getVisibility());
	}

	@Test
	public void testCaseTellsThatTheTimeHasPassed() {
		String out = printed(new Runnable() {
			public void run() {
				new TestCase().doWorkTest();
			}
		});
		assertTrue(out, out.contains("111111111384847159393"));
	}
}
