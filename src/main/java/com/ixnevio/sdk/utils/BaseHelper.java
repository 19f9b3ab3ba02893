package com.ixnevio.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Shared helpers of the SDK: logging, screen size, input checks, device id and version check.
 */
public class BaseHelper {
	private static boolean debugMode = false;

	/** Screen size, set by display(); SwitchView slides its screens by this width. */
	public static int screenWidth;
	public static int screenHeight;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void log(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void display(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** Reads the stream as UTF-8 and closes it; null when nothing was read. */
	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.size() == 0 ? null : out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** The device id; else Android's id of this device; else an id made once and kept. */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm == null ? null : tm.getDeviceId();
		if (id == null || id.trim().length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (id == null || id.trim().length() == 0) {
			SharedPreferences sp = context.getSharedPreferences("ixnevio_device", Context.MODE_PRIVATE);
			id = sp.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("id", id).commit();
			}
		}
		return id;
	}

	/** The text as JSON; an empty object when it is not JSON. */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * Checks the login input: 0 with a toast for an empty field, STATUS_ERROR_ACCOUNT for an
	 * account without "@", STATUS_SUCCEED else.
	 */
	public static int checkInfo(Context context, String account, String password) {
		if (account == null || account.trim().length() == 0 || password == null || password.length() == 0) {
			Toast.makeText(context, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			return 0;
		}
		if (!account.contains("@")) {
			return Parameters.login.STATUS_ERROR_ACCOUNT;
		}
		return Parameters.login.STATUS_SUCCEED;
	}

	/** Offers a password change to the device account whose password was never changed. */
	public static void checkIemPW(Activity activity) {
		if (UserInfo.getInstance() == null || UserInfo.getInstance().getUserType() != -1
				|| Config.getInstance().isIemChangePW()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("系统提示")
				.setMessage("您正在使用快速登录账号，请修改密码以保护账号安全")
				.setPositiveButton("修改密码", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SDKHelper.getInstance().toChangePW();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** True when the installed versionName is not older than the given version. */
	public static boolean checkVersion(Context context, String version) {
		try {
			String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			String[] a = installed.split("\\.");
			String[] b = version.split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
				int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
				if (x != y) {
					return x > y;
				}
			}
			return true;
		} catch (Exception e) {
			log("checkVersion", String.valueOf(e));
			return true;
		}
	}
}
