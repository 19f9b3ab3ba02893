/*
 * Runs BaseHelper's input, version, JSON and device id checks, and Config's stored flags, against
 * Robolectric's application context. The expected values in these tests pin the rules that login,
 * the update check and saved settings depend on.
 */
package com.ixnevio.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixnevio.sdk.entity.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules that login, the update check and the stored settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseHelperTest {
	/**
	 * Robolectric's application stands in for the device, for toasts, the installed package
	 * version and stored preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void checkInfoSortsTheInput() {
		assertEquals(Parameters.login.STATUS_SUCCEED, BaseHelper.checkInfo(context, "a@b.example", "pw"));
		assertEquals(Parameters.login.STATUS_ERROR_ACCOUNT, BaseHelper.checkInfo(context, "player", "pw"));
		// An empty password must give neither of the other two statuses, and it must show a toast
		// with the message below.
		int empty = BaseHelper.checkInfo(context, "a@b.example", "");
		assertTrue(empty != Parameters.login.STATUS_SUCCEED && empty != Parameters.login.STATUS_ERROR_ACCOUNT);
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkVersionComparesWithTheInstalledOne() {
		// True means the given version is no newer than the installed one. These four cases only
		// hold if the installed version is at least 1.0 and below 1.0.1, so an equal version
		// counts as up to date.
		assertTrue(BaseHelper.checkVersion(context, "1.0"));
		assertTrue(BaseHelper.checkVersion(context, "0.9.9"));
		assertFalse(BaseHelper.checkVersion(context, "1.0.1"));
		assertFalse(BaseHelper.checkVersion(context, "1.10"));
	}

	@Test
	public void string2JSONGivesAnEmptyObjectForOtherText() {
		// Text that is not JSON, and null, give an empty object rather than an exception.
		assertEquals(0, BaseHelper.string2JSON("error: refused").length());
		assertEquals(0, BaseHelper.string2JSON(null).length());
		assertEquals(1, BaseHelper.string2JSON("{\"status\":1}").length());
	}

	@Test
	public void deviceIdStaysTheSameWithoutATelephonyId() {
		// Robolectric gives no telephony id, yet the id must be non-empty and the same on a second
		// call.
		String id = BaseHelper.getDeviceId(context);
		assertTrue(id.length() > 0);
		assertEquals(id, BaseHelper.getDeviceId(context));
	}

	@Test
	public void configKeepsItsFlagsOverARestart() {
		Config.init(context, 1);
		Config.getInstance().setRemember(true);
		Config.getInstance().setIemChangePW(false);
		// Config.free drops the instance, so the second init has to read both flags back from
		// storage.
		Config.free();
		Config.init(context, 1);
		assertTrue(Config.getInstance().isRemember());
		assertFalse(Config.getInstance().isIemChangePW());
		// Puts remember back to false before the test ends.
		Config.getInstance().setRemember(false);
	}
}
