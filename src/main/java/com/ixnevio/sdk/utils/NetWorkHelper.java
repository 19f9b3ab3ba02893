/*
 * Offers two static network helpers: a login that checks the account locally, posts it to the
 * login endpoint on a worker thread and reports the server status to a Handler, and a connectivity
 * check that alerts the user when no network is connected. login writes the shared UserInfo and
 * Config singletons and reads the static ContainerActivity.viewString to decide whether to reopen
 * the login screen.
 */
package com.ixnevio.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NetWorkHelper {
	/**
	 * flag is only passed back, in arg2, when the request throws; xml_name selects the stored user
	 * info file for UserInfo.init and changes what happens after a failed login.
	 */
	public static void login(final int flag,final Context context,final String xml_name,String username,final String password,final Handler callback,final boolean isRemember) {
		
		// A local account error appends a fixed suffix to the username and falls through into the
		// submit branch; any other result besides success sends no request and no message.
		switch (BaseHelper.checkInfo(context, username, password)) {
			case Parameters.login.STATUS_ERROR_ACCOUNT:
				username += "@gamesdk.example";
			case Parameters.login.STATUS_SUCCEED: {
				final String account = username;
				DialogManager.showProgress(context, "请等待", "正在提交...", true, false);
				new Thread(new Runnable() {
					public void run() {
						Message msg = Message.obtain();
						msg.what = Parameters.login.FUNC_CODE;

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair(
								Parameters.common.GAME_ID, Config
										.getInstance().getGameId()));
						params.add(new BasicNameValuePair(
								Parameters.userinfo.USERNAME, account));
						params.add(new BasicNameValuePair(
								Parameters.common.PASSWORD, password));
						params.add(new BasicNameValuePair(
								Parameters.common.CHANNEL, Config
										.getInstance().getChannel()));
						try {
							JSONObject returnJSON = BaseHelper
									.string2JSON((String) Http
											.post(params,
													Parameters.login.URL)
											.get(Parameters.network.RETURN_DATA));

							int status_code = returnJSON
									.getInt(Parameters.network.RETURN_STATUS);
							
							// Only server status 1 stores the returned data object through
							// UserInfo.init, and the remember flag is saved only for the common
							// user file.
							if (status_code == Parameters.login.STATUS_SUCCEED) {
								UserInfo.init(context, password, returnJSON
										.getJSONObject(Parameters.network.RETURN_DATA),
										xml_name);
								
								if(xml_name.equals(Parameters.userinfo.FILE_NAME_COMMON)){
									Config.getInstance().setRemember(isRemember);
								}
							} else if(xml_name.equals(Parameters.userinfo.FILE_NAME_COMMON)){
								UserInfo.free();
							}else{
								System.out.println("ContainerActivity.viewString:"+ContainerActivity.viewString);
								if(!"LoginView".equals(ContainerActivity.viewString)){
									System.out.println("登录失败，弹出登录界面");
									Intent intent = new Intent(context, ContainerActivity.class);
									intent.putExtra(Parameters.common.FUNC_CODE,Parameters.login.RQF);
									context.startActivity(intent);
								}
							}

							msg.arg1 = status_code;
						} catch (Exception e) {
							// Any exception reports STATUS_ERROR_CONNECT with the caller's flag in
							// arg2; the return still runs finally, so exactly one message is sent.
							UserInfo.free();
							msg.arg1 = Parameters.network.STATUS_ERROR_CONNECT;
							msg.arg2 = flag;
							return;
						} finally {
							callback.sendMessage(msg);
						}
					}
				}).start();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; otherwise shows an alert dialog on
	 * the given context and returns false.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		
		DialogManager.showDialog(context, "系统提示", "请确认网络连接是否正常",
				 android.R.drawable.ic_dialog_alert);
		return false;
	}

}
