/*
 * Keeps one account record in a static field. The record is built either from a JSON login
 * response or from a saved file. Saved files hold seven key<#>value pairs joined by <&>, with the
 * password Base64-encoded. getInstance returns null until one of the init methods has run, and
 * again after free. The file name that was used decides the user type.
 */
package com.ixnevio.sdk.entity;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.Parameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONObject;

public class UserInfo {
	private int loginSum;//登陆总次数
	private String email;
	private String password;
	private String userid;
	private String nickname;
	private String face;
	private String session;
	private String current_xml;
	private Context context;

	private static UserInfo userInfo = null;
	/**
	 * Holds the last loginSum passed to any constructor. The JSON init adds 1 to it, so after a
	 * file read with count 4 the next login stores 5. A failed init sets it back to 0.
	 */
	private static int sum;

	private UserInfo(Context context, int loginSum, String userid, String password, String email, String nickname, String face, String session) {
		this.context = context;
		this.loginSum = loginSum;
		sum = loginSum;
		this.email = email.replace("%40", "@");
		this.password = password;
		this.userid = userid;
		this.nickname = nickname;
		this.face = face;
		this.session = session;
	}

	public static void init(Context context, String password,  JSONObject json,String xml_name) {
		try {
			// A missing JSON key throws, and the catch then builds an empty record with count 0.
			userInfo = new UserInfo(context, sum + 1, json.getString("userid"), password, json.getString("email"), json.getString("nickname"),
					json.getString("face"), json.getString("session"));
			userInfo.current_xml = xml_name;
		} catch (Exception e) {
			BaseHelper.log("UserInfo init", "初始化 异常");
			userInfo = new UserInfo(context, 0, "", "", "", "", "", "");
		} finally {
			// finally saves whichever record was built to app storage, and that save also deletes
			// the older SD card copy.
			userInfo.save(0);
		}
	}

	/**
	 * 从存储中读取账号信息
	 * 
	 * @param context
	 * @param mode
	 *            区分是内存或者sd card的读取
	 * @param xml_name
	 */

	public static void init(Context context, int mode,String xml_name) {
		FileInputStream fis;
		File path = null;
		try {
			if (mode == 0) {
				path = new File(context.getFilesDir() + "/config/userinfo/");
			} else if (mode == 1) {
				path = new File("/mnt/sdcard/ixnevio/config/userinfo");
			}
			// If the file is not in the chosen folder, it is read from the older folder under
			// Parameters.common.SD_PATH.
			if (!new File(path, xml_name).exists()) {// 旧版本的账号信息保存在SD卡上
				path = new File(Parameters.common.SD_PATH + "/config/userinfo");
			}

			fis = new FileInputStream(path.getPath() + "/" + xml_name);
			String result = BaseHelper.convertStreamToString(fis);
			// A null read opens the login screen and returns without changing userInfo or
			// current_xml.
			if(result==null){
				Intent loginIntent = new Intent(context,ContainerActivity.class);
				loginIntent.putExtra(Parameters.common.FUNC_CODE, Parameters.login.RQF);
				context.startActivity(loginIntent);
				return;
			}
			// Fields are read by position in the order save writes them, with the value after <#>
			// taken each time. For example, "login_sum<#>3" gives a count of 3. The two orders
			// must stay in step.
			String[] infos = result.split("<&>"); // 数据切割
			userInfo = new UserInfo(context, Integer.parseInt(infos[0].split("<#>")[1]), infos[1]
					.split("<#>")[1], new String(Base64.decode(infos[2].split("<#>")[1], 0)),
					infos[3].split("<#>")[1],infos[4].split("<#>")[1],
					infos[5].split("<#>")[1],infos[6].split("<#>")[1]);
			BaseHelper.log("init", "读取 "+xml_name+" 完成");
		} catch (Exception e) {
			// Any failure, including a missing file, lands here. For the IEM file, the device id
			// becomes the email and the password is eight hex digits, so nextInt -1 gives
			// "ffffffff".
			if(xml_name.equals("ixnevio_user_info_iem")){//IEM账号读取失败时用设备号作账号，密码随机生成
				String IMEI = BaseHelper.getDeviceId(context);
				userInfo = new UserInfo(context, 0, "", String.format("%08x", new SecureRandom().nextInt()), IMEI, "", "", "");
			}else{
				userInfo = new UserInfo(context, 0, "", "", "", "", "", "");
			}
			Config.getInstance().setIemChangePW(false);//初始化是否修改过密码为false
			BaseHelper.log("init", "读取 "+xml_name+" 异常 !");
		}
		// Set on both the read and the failure path, so the next save writes to the same file
		// name.
		userInfo.current_xml =xml_name;
		
	}

	private void save(int mode) {
		// Writes the static instance's fields, not this object's, and mode selects app storage (0)
		// or the SD card folder (1).
		if (userInfo != null) {
			File path = null;
			FileOutputStream fout = null;
			if (mode == 0) {
				path = new File(context.getFilesDir() + "/config/userinfo/");
			} else if (mode == 1) {
				path = new File("/mnt/sdcard/ixnevio/config/userinfo/");
			}
			try {
				if (!path.exists()) {
					path.mkdirs();
				}

				fout = new FileOutputStream(path.getPath() + "/" + userInfo.current_xml);

				String content = "";
				content += "login_sum<#>" + userInfo.loginSum + "<&>";
				content += "userid<#>" + userInfo.userid + "<&>";
				content += "password<#>" + Base64.encodeToString(userInfo.password.getBytes(), 0) + "<&>";
				content += "email<#>" + userInfo.email + "<&>";
				content += "nickname<#>" + userInfo.nickname + "<&>";
				content += "face<#>" + userInfo.face + "<&>";
				content += "session<#>" + userInfo.session;
				fout.write(content.getBytes());
				BaseHelper.log("save", "保存 "+userInfo.current_xml+" 完成");
				// After an app-storage save the SD copy is deleted, so the next read falls through
				// to the app folder.
				if (mode == 0) {// 账号信息只留在应用自己的目录
					new File(Parameters.common.SD_PATH + "/config/userinfo/" + userInfo.current_xml).delete();
				}
			} catch (Exception e) {
				BaseHelper.log("save", "保存 "+userInfo.current_xml+" 异常 !");
			} finally {
				if (fout != null) {
					try {
						fout.flush();
						fout.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public static UserInfo getInstance() {
		return userInfo;
	}

	public static void free() {
		userInfo = null;
	}

	public String getEmail() {
		return email;
	}

	public int getLoginSum() {
		return loginSum;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
		// The new password is saved at once, and changing it on the IEM account sets the
		// changed-password flag.
		save(0);
		if(userInfo.current_xml.equals("ixnevio_user_info_iem"))
			Config.getInstance().setIemChangePW(true);//修改过IEM帐户信息，设置为true
	}

	public String getUserId() {
		return userid;
	}

	public String getNickName() {
		return nickname;
	}

	public String getSession() {
		return session;
	}

	public String getFace() {
		return face;
	}
	public String getCurrent_xml() {
		return current_xml;
	}
	public int getUserType(){
		// The common file maps to 1, the IEM file to -1, and any other name to 0.
		return userInfo.current_xml.equals("ixnevio_user_info_common")?
				1 : userInfo.current_xml.equals("ixnevio_user_info_iem") ?
						-1 : 0;
	}
}
