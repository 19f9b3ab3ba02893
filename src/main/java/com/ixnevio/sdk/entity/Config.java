/*
 * Holds one shared settings instance. init builds it from the manifest meta-data and a small
 * key-value file, and setRemember and setIemChangePW write it back at once. getInstance returns
 * null before init and after free. mode picks the folder: 0 means the app's private files and any
 * other value means the SD path. The setters always save with Parameters.common.MODE, so init
 * reads what they wrote only when given that same mode.
 */
package com.ixnevio.sdk.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.Parameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * SDK settings: the remember flag and whether the device account's password was changed, stored
 * like UserInfo; the game id and channel from the manifest's meta-data.
 */
public class Config {
	private static Config config = null;

	private Context context;
	private boolean remember;
	private boolean iemChangePW;
	private String gameId;
	private String channel;

	private Config(Context context) {
		this.context = context;
	}

	public static void init(Context context, int mode) {
		config = new Config(context);
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// meta.get gives null for an absent key, which String.valueOf turns into the text
			// "null"; a missing meta-data bundle throws, is logged, and leaves both fields null.
			config.gameId = String.valueOf(meta.get(Parameters.common.GAME_ID));
			config.channel = String.valueOf(meta.get(Parameters.common.CHANNEL));
		} catch (Exception e) {
			BaseHelper.log("Config init", "读取 meta-data 异常 !");
		}
		try {
			String result = BaseHelper.convertStreamToString(new FileInputStream(file(context, mode)));
			// A missing or empty file fails here and leaves both flags false. An item without a
			// value part throws on kv[1], and the items before it are kept. Unknown keys are
			// ignored, and any value but "true" reads as false.
			for (String item : result.split(Parameters.common.SPLIT_1)) {
				String[] kv = item.split(Parameters.common.SPLIT_2);
				if (kv[0].equals(Parameters.config.IS_REMEMBER)) {
					config.remember = Boolean.parseBoolean(kv[1]);
				} else if (kv[0].equals(Parameters.config.IS_IEM_CHANGE_PW)) {
					config.iemChangePW = Boolean.parseBoolean(kv[1]);
				}
			}
		} catch (Exception e) {
			BaseHelper.log("Config init", "读取 " + Parameters.config.FILE_NAME + " 异常 !");
		}
	}

	private static File file(Context context, int mode) {
		File dir = mode == 0 ? new File(context.getFilesDir(), "config") : new File(Parameters.common.SD_PATH + "/config");
		return new File(dir, Parameters.config.FILE_NAME);
	}

	public static Config getInstance() {
		return config;
	}

	public static void free() {
		config = null;
	}

	public void save(int mode) {
		File f = file(context, mode);
		f.getParentFile().mkdirs();
		// Rewrites the whole file with both flags, in the form init parses back.
		String content = Parameters.config.IS_REMEMBER + Parameters.common.SPLIT_2 + remember + Parameters.common.SPLIT_1
				+ Parameters.config.IS_IEM_CHANGE_PW + Parameters.common.SPLIT_2 + iemChangePW;
		try {
			FileOutputStream fout = new FileOutputStream(f);
			fout.write(content.getBytes());
			fout.close();
		} catch (Exception e) {
			BaseHelper.log("save", "保存 " + Parameters.config.FILE_NAME + " 异常 !");
		}
	}

	public boolean isRemember() {
		return remember;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
		save(Parameters.common.MODE);
	}

	public boolean isIemChangePW() {
		return iemChangePW;
	}

	public void setIemChangePW(boolean iemChangePW) {
		this.iemChangePW = iemChangePW;
		save(Parameters.common.MODE);
	}

	public String getGameId() {
		return gameId;
	}

	public String getChannel() {
		return channel;
	}
}
