/*
 * Keeps pushed notifications as string entries in one private preference file, and the alarm count
 * under a single int key in a second file. Keeping them apart lets clear() drop every entry
 * without resetting the count. It also lets getKeyValues return the entries without the count
 * mixed in.
 */
package com.ixnevio.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The pushed notifications kept over a restart: time -> content entries, and apart from them the
 * count of alarms set.
 */
public class SharePreferenceUtl {
	private static final String FILE_VALUES = "ixnevio_notification";
	private static final String FILE_NUM = "ixnevio_notification_num";
	private static final String KEY_NUM = "num";

	private static SharedPreferences values(Context context) {
		return context.getSharedPreferences(FILE_VALUES, Context.MODE_PRIVATE);
	}

	private static SharedPreferences num(Context context) {
		return context.getSharedPreferences(FILE_NUM, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right after sees the entry;
		// putting an existing key replaces its content.
		values(context).edit().putString(key, value).commit();
	}

	public static Map<String, String> getKeyValues(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : values(context).getAll().entrySet()) {
			// Each value is turned into text in a new map; with nothing stored the map is empty.
			map.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return map;
	}

	public static void removeKey(Context context, String key) {
		values(context).edit().remove(key).commit();
	}

	public static void clear(Context context) {
		values(context).edit().clear().commit();
	}

	public static void putNUMValue(Context context, int num) {
		num(context).edit().putInt(KEY_NUM, num).commit();
	}

	public static int getNUMValue(Context context) {
		// 0 when no count was ever put, or after clearNum.
		return num(context).getInt(KEY_NUM, 0);
	}

	public static void clearNum(Context context) {
		num(context).edit().clear().commit();
	}
}
