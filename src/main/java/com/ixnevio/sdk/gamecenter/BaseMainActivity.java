/*
 * Bridges a Unity game to a platform SDK: this activity starts the SDK, registers logout and
 * payment listeners, and answers the game's calls by sending JSON messages with "head" and "body"
 * fields back to Unity. Calls must run in order. serverList fills the server array first.
 * accountLogin or quickLogin then looks up the chosen server's "centerurl" in it. That login
 * callback stores the product list and user data that buyCommodityById, getShopPropsList and
 * getAppInfo read later. The activity also downloads and installs updates after checking their
 * signatures, opens Umeng share panels, and schedules or cancels alarm-based notifications through
 * request codes kept in shared preferences.
 */
package com.ixnevio.sdk.gamecenter;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.ixnevio.notification.SharePreferenceUtl;
import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.activity.WebPageActivity;
import com.ixnevio.sdk.callback.OnLoginListener;
import com.ixnevio.sdk.callback.OnLogoutListener;
import com.ixnevio.sdk.callback.OnPayListener;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.DialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends UnityPlayerActivity {

	/**
	 * Static reference to the latest created instance, set in onCreate. serverList and the
	 * notification methods read it instead of this.
	 */
	public static BaseMainActivity baseMainActivity;
	protected Context ctx;
	/**
	 * Filled once in init. The login callback places it in the login URL as both pushtoken and
	 * deviceid.
	 */
	public static String deviceID;
	/**
	 * Fixed to "release", so isDebugMode returns false and Unity messages and the init report are
	 * always sent.
	 */
	public final String CMODE = "release";
	
	public final String DEBUG = "debug";
	public final String RELEASE = "release";
	
	private HandlerThread mSDKSetupThread;
	private ProgressDialog progressDialog;
	
	private Resources resources;
	/**
	 * Looks up a resource id by name at run time. getIdentifier returns 0 when nothing matches.
	 * The resources field is set in onCreate, so calling this earlier throws a
	 * NullPointerException.
	 */
	public int getResourcesID(String name, String defType) {
		return resources.getIdentifier(name, defType, getPackageName());
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be set before anything calls getResourcesID.
		resources= this.getResources();
		
		// Published before init so that code reached from init can use the static instance.
		baseMainActivity = this;
		init();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity's name in ContainerActivity.viewString each time the activity
		// returns to the foreground.
		ContainerActivity.viewString = "BaseMainActivity";
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK after the Unity activity has torn itself down.
		SDKHelper.free();
	}

	/**
	 * 平台初始化
	 */
	private void init() {
		// 平台sdk初始化
		
		SDKHelper.init(this);
		
		// Read before the listeners are registered, so deviceID is ready for any later login URL.
		deviceID = getLocaldeviceId(this);
		
		// Skipped only in debug mode. With CMODE set to "release", the telephony values are always
		// posted.
		if (!isDebugMode()) {
			final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String DeviceId = "&DeviceId=" + tm.getDeviceId();
			String DeviceSoftwareVersion = "&DeviceSoftwareVersion=" + tm.getDeviceSoftwareVersion();
			String NetworkType = "&NetworkType=" + tm.getNetworkType();
			String PhoneType = "&PhoneType=" + tm.getPhoneType();
			String SubscriberId = "&SubscriberId=" + tm.getSubscriberId();
			HttpConnect c = new HttpConnect();
			String url = "https://api.example/index.php?r=api/loginSystem" + DeviceId + DeviceSoftwareVersion + NetworkType + PhoneType +
					SubscriberId + "&Platform=PPS_android";
			// The reply is ignored; the callback body is empty.
			c.post(url, new CallBack() {
				@Override
				public void callBack(String str) {
				}
			});
		}
		
		SDKHelper.getInstance().setOnLogoutListener(new OnLogoutListener() {
			
			@Override
			public void OnLogout(int status) {
				BaseHelper.log("BaseMainActivity", "OnLogout注销回调");
				// Sends "auth_logout" with no body, so the JSON that Unity receives has no "body"
				// key.
				sendMessageToUnityPlayer("auth_logout",null);
			}
		});
		
		
		
		
		SDKHelper.getInstance().setOnPayListener(new OnPayListener() {
			
			@Override
			public void OnPayed(int type, String code) {
				
				BaseHelper.log("OnPayed : result", code);
				
				// Only type 0 is parsed. The status is the text between the first "{" and the last
				// "}" of the part before the first ";". For example, "resultStatus={9000};memo={}"
				// becomes "resultStatus={9000}" and then "9000".
				if (type == 0) {
					String statusCode = code.split(";")[0];
					statusCode = statusCode.substring(statusCode.indexOf("{") + 1, statusCode.lastIndexOf("}"));
					BaseHelper.log("OnPayed", "支付回调: " + statusCode);
					// Only status "9000" triggers the follow-up check. Any other status is logged
					// and dropped.
					if (statusCode.equals("9000")) {
						BaseHelper.checkIemPW(BaseMainActivity.this);
					}
				}
			}
				
		});
		
		
	}

	
	/**
	 * 检查登录状态
	 */
	protected void checkLoginStatus() {
		// Body is "true" or "false", from SDKHelper's login state.
		sendMessageToUnityPlayer("auth_status", String.valueOf(SDKHelper.getInstance().isLogin()));
	}

	/**
	 * 服务器列表
	 */
	private JSONArray mServerList = null;
	/**
	 * Set from the "centerurl" of the selected server entry when login succeeds. The player's
	 * game-server data is fetched from this URL.
	 */
	private String mCurrentServerUrl = "";
	private String mServerListUrl = "";

	/**
	 * 唯一标识
	 */
	public String mCurrentServerId;
	/**
	 * Stays null until the login callback fills it. Before that, platformUserId and getAppInfo
	 * send no user id.
	 */
	public String mPlatformUserId;
	private String mPlatformUserName;

	/**
	 * 服务器列表版本
	 */
	private Boolean mCheckUpdate = true;

	/**
	 * 公告消息
	 */
	protected String helpStr1 = "";

	/**
	 * 信息
	 */
	protected String helpStr2 = "";

	/**
	 * 广告信息
	 */
	protected String helpStr3 = "";

	/**
	 * 帮助信息
	 */
	protected String helpStr4 = "";

	/**
	 * 服务器列表
	 */
	protected void serverList() {
		// The progress dialog is dismissed in both the HTTP callback and the package-lookup
		// failure path.
		DialogManager.showProgress(BaseMainActivity.this, "", "加载服务器列表", true, false);
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// The base URL comes from the manifest meta-data key "SERVER_LIST".
			mServerListUrl = applicationInfo.metaData.getString("SERVER_LIST");
			
			PackageInfo pi = baseMainActivity.getPackageManager().getPackageInfo(baseMainActivity.getPackageName(), 0);
			
			// The app version is added as a query, e.g. a versionName of 1.2 gives "...?ver=1.2".
			mServerListUrl =  mServerListUrl + "?ver=" + pi.versionName;

			HttpConnect conn = new HttpConnect();
			conn.post(mServerListUrl, new CallBack() {

				@Override
				public void callBack(String str) {
					DialogManager.dismiss();
					try {
						JSONObject jsonobj = new JSONObject(str);
						
						BaseHelper.log("mServerListUrl", jsonobj.toString());
						
						// The reply must contain "data", "version", "download" and "app_url". A
						// missing key throws JSONException and reports "get_server_list_failed".
						mServerList = jsonobj.getJSONArray("data");
						
						mVersionName = jsonobj.getString("version");
						mVersionDownload = jsonobj.getString("download");
						mAppUrl = jsonobj.getString("app_url");
						
						BaseHelper.log("mServerList", mServerList.toString());
						
						Boolean isNewVersion = BaseHelper.checkVersion(BaseMainActivity.this, mVersionName);
						
						// When BaseHelper.checkVersion returns false, the forced-update dialog is
						// shown on the UI thread and Unity never receives the server list.
						if (!isNewVersion) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									verError(mVersionName);
								}
							});
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessageToUnityPlayer("get_server_list_failed", null);
						return;
					}
					
					// Reached only after parsing succeeded and the version check passed.
					sendMessageToUnityPlayer("get_server_list_sucess", mServerList.toString());
					
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			sendMessageToUnityPlayer("get_server_list_failed", "获取服务器列表地址错误");
			e.printStackTrace();
			DialogManager.dismiss();
		}
		
	}
	
	/**
	 * 登录回调：获取游戏服务器信息
	 */
	protected void accountLogin() {
		SDKHelper.getInstance().setOnLoginListener(new OnLoginListener() {
			
			@Override
			public void OnLogined(int status) {
				// When the SDK reports more than one login, the same follow-up check that runs
				// after a successful payment runs here.
				if (UserInfo.getInstance().getLoginSum() > 1) {
					BaseHelper.checkIemPW(BaseMainActivity.this);
				}
				
				try {
					// Needs serverList to have filled mServerList and an id set by
					// accountLogin(String) or quickLogin. A null array or an unknown sid throws (a
					// null result fails on getString), and Unity gets "auth_failed".
					JSONObject obj = BaseMainActivity.this.getJSONObjectByJSONArray("sid", mCurrentServerId, mServerList);
					mCurrentServerUrl = obj.getString("centerurl");
				} catch (Exception e) {
					e.printStackTrace();
					sendMessageToUnityPlayer("auth_failed", "");
					return;
				}
				
				// Session, user id and channel are appended as plain query parameters to the
				// selected server's center URL.
				final String url = mCurrentServerUrl + "?session=" + UserInfo.getInstance().getSession()
						+ "&userid=" + UserInfo.getInstance().getUserId()
						+ "&cps_channel=" + Config.getInstance().getChannel();
				
				HttpConnect conn = new HttpConnect();
				
				conn.post(url, new CallBack() {
					
					@Override
					public void callBack(String str) {
						try {
							JSONObject jsonobj = new JSONObject(str);
							BaseHelper.log("centerurl", jsonobj.toString());

							// Every field below must exist in "data". One missing key aborts the
							// whole login reply and sends "auth_failed".
							JSONObject obj = jsonobj.getJSONObject("data");
							mGameKey = obj.getString("gamekey");
							mAppName = obj.getString("gamename");
							mGameUserId = obj.getString("userid");
							mGameUserName = obj.getString("nickname");
							mPlatformUserId = obj.getString("plateform_userid");
							mPaycallbackUrl = obj.getString("paycallback");
							
							String productListJsonStr = obj.getString("goods_list");
							String game_tongji_id = obj.getString("game_tongji_id");
							
							// "goods_list" holds a JSON array encoded as a string, so it is parsed
							// a second time. buyCommodityById and getShopPropsList read the
							// result.
							mProductList = new JSONArray(productListJsonStr);
							
							String loginurl = obj.getString("loginurl");
							String game_base_url = obj.getString("game_base_url");
							JSONObject jsonObj = new JSONObject();
							// The returned login URL gets the OS name, Android release and device
							// id appended before it is passed to Unity.
							jsonObj.put("loginurl",	loginurl + "&OS=" + OS
									+ "&version=" + version
									+ "&pushtoken=" + BaseMainActivity.deviceID
									+ "&os=1"
									+ "&deviceid=" + BaseMainActivity.deviceID); // 登录url
							
							jsonObj.put("game_base_url", game_base_url);
							jsonObj.put("game_tongji_id", game_tongji_id);
							
							sendMessageToUnityPlayer("auth_sucess", jsonObj.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
							sendMessageToUnityPlayer("auth_failed", "");
						}
					}
				});
			}
		});
	}
	
	/**
	 * 账号登录
	 */
	protected void accountLogin(String id) {

		System.out.println("accountLogin");
		
		// Stored before login starts, because the login callback uses it to pick the server entry.
		mCurrentServerId = id;
		
		SDKHelper.getInstance().toLogin();
		// Registers the listener that turns the SDK login into the game-server handshake.
		accountLogin();
	}

	/**
	 * 快速登录
	 */
	protected void quickLogin(String id) {

		System.out.println("quickLogin111");
		
		mCurrentServerId = id;

		// Same flow as accountLogin(String), but uses the SDK's quick login.
		SDKHelper.getInstance().quickLogin();
		accountLogin();
	}
	
	/**
	 * 注销
	 */
	protected void loginChange() {
		// 注销回调会提示
		SDKHelper.getInstance().logout(null);
	}

	/**
	 * 商品列表
	 */
	private JSONArray mProductList;

	protected void getShopPropsList() {
		// Sends "[]" before any login has loaded the product list.
		sendMessageToUnityPlayer("pay_goods_list", mProductList == null ? "[]" : mProductList.toString());
	}

	/**
	 * 购买商品
	 */
	protected void buyCommodityById(String commodityId) {
		
		try {
			// A null list means no login reply has been parsed yet.
			if (null == mProductList) {
				DialogManager.showDialog(BaseMainActivity.this, "系统提示", "没有商品列表信息,请先获取商品列表", 0);
				return;
			}

			// Finds the product by its "id". If no id matches, the result is null, the getString
			// call throws, and the generic catch shows the failure dialog.
			JSONObject obj = getJSONObjectByJSONArray("id", commodityId, mProductList);
			// The product is built from the item's name, amount and rate, plus the game name from
			// login, the configured game id and the current server id.
			SDKHelper.getInstance().toPay(new Product(obj.getString("name"),
											mAppName,
											obj.getString("amount"), 
											obj.getString("rate"),
											Config.getInstance().getGameId(), 
											mCurrentServerId));
		} catch (Exception e) {
			DialogManager.showDialog(BaseMainActivity.this, "系统提示", "获取商品信息失败", 0);
		}
		
	}
	
	/**
	 * 调用Unity方法
	 * 
	 * @param head
	 * @param body
	 */
	protected void sendMessageToUnityPlayer(String head, String body) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("head", head);
			// With Android's JSONObject, a null body removes the key, so the message carries only
			// "head".
			jsonobj.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("sendMessageToUnityPlayer", jsonobj.toString());
		
		if (!isDebugMode()) {
			// Delivered to the "OnGetMessage" method of the Unity object "AndroidSDKManager" as
			// one JSON string.
			UnityPlayer.UnitySendMessage("AndroidSDKManager", "OnGetMessage",
					jsonobj.toString());
		}
	}

	/**
	 * 根据数据数组查找一个满足条件的JSONopject对象
	 * 
	 * @param keyword
	 * @param condition
	 * @param jsonarr
	 */
	private JSONObject getJSONObjectByJSONArray(String keyword, String condition, JSONArray jsonarr)
			throws JSONException {
		// Linear search that returns the first element whose value under keyword equals condition,
		// or null if none does. An element without that key throws JSONException and ends the
		// search.
		int arrcount = jsonarr.length();
		for (int i = 0; i < arrcount; i++) {
			JSONObject jsonobj = jsonarr.getJSONObject(i);
			String tvalue = jsonobj.getString(keyword);
			if (tvalue.equals(condition)) {
				return jsonobj;
			}
		}
		return null;
	}

	/**
	 * 平台
	 */
	protected void platform() {
		// Reports a fixed platform name to Unity.
		sendMessageToUnityPlayer("get_platform_success", "ixnevio");
	}

	/**
	 * 渠道用户id
	 */
	protected void platformUserId() {
		sendMessageToUnityPlayer("get_platform_userid_success", mPlatformUserId);
	}

	public void getAppInfo() {
		PackageInfo packageInfo;
		try {
			PackageManager pm = this.getPackageManager();
			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			JSONObject jsonObject = new JSONObject();
			// The app name is a fixed string here, not read from resources.
			jsonObject.put("appName", "植物大战僵尸OL");
			jsonObject.put("appId", this.getPackageName());
			jsonObject.put("version", packageInfo.versionName);
			jsonObject.put("platform", "ixnevio");
			jsonObject.put("platformUser", mPlatformUserId);

			sendMessageToUnityPlayer("get_app_info", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 判断是否使用调试模式 */

	protected Boolean isDebugMode() {
		// Compares two constants, so the result never changes at run time.
		return CMODE.equals(DEBUG);
	}

	/**
	 * 游戏key
	 */
	private String mGameKey;

	/**
	 * 游戏中显示的用户名
	 */
	private String mGameUserName;

	/**
	 * 游戏中显示的用户id
	 */
	private String mGameUserId;

	/**
	 * 游戏名称
	 */
	private String mAppName;

	/**
	 * 系统
	 */
	private final String OS = "Android";

	/**
	 * 平台
	 */
	private final String PLATFORM = "ixnevio";

	/**
	 * 手机系统版本
	 */
	private final String version = Build.VERSION.RELEASE;

	/**
	 * 支付回调地址
	 */
	public String mPaycallbackUrl = "";

	/**
	 * 显示客服中心
	 */
	protected void showSocial() {
		SDKHelper.getInstance().toCenter();
	}

	/**
	 * 版本
	 */
	private String mVersionName = "";
	/**
	 * 下载地址
	 */
	private String mVersionDownload = "";
	/**
	 * app地址
	 */
	private String mAppUrl = "";
	
	/**
	 * 用浏览器打开网址
	 */
	private void openUrl(String openUrl) {
		// Hands the URL to whichever app handles ACTION_VIEW. Used for the manual download link.
		Intent intent = new Intent();
	    intent.setAction("android.intent.action.VIEW");
	    Uri content_url = Uri.parse(openUrl);
	    intent.setData(content_url);
	    startActivity(intent);
	}

	/**
	 * 版本对话框
	 * 
	 * @param v
	 */
	private void verError(String v) {
		// The dialog cannot be cancelled. The user must either start the download or end the
		// process.
		AlertDialog.Builder ab = new AlertDialog.Builder(BaseMainActivity.this);
		ab.setMessage("发现有最新版本" + v + ",必须更新才能继续！");
		ab.setTitle("发现新版本");
		ab.setCancelable(false);
		ab.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				downloadPackage();
			}
		});

		ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				System.exit(0);
			}
		});
		ab.show();
	}

	/**
	 * 网络错误对话框
	 */
	private void netError() {
		AlertDialog.Builder ab = new AlertDialog.Builder(BaseMainActivity.this);
		ab.setMessage("网络未连接,请设置网络");
		ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Opens system settings with request code 0. That result also passes through
				// onActivityResult.
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});

		ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				System.exit(0);
			}
		});
		ab.show();
	}

	/**
	 * 处理更新
	 */
	public final int UPDATE_VERSION = 0;

	/**
	 * Runs on the thread that created the activity. A message with what equal to UPDATE_VERSION
	 * shows the update prompt with downNotice as its text, and "取消" (cancel) ends the process.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VERSION:
				new AlertDialog.Builder(BaseMainActivity.this)
						.setTitle("发现新版本：" + mVersionName).setMessage(downNotice).setCancelable(false)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								downloadPackage();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							// 点击"取消"按钮之后退出程序
							public void onClick(DialogInterface dialog, int whichButton) {
								System.exit(0);
							}
						}).show();

				break;
			}
		}
	};
	/**
	 * Each read takes at most 4096 bytes.
	 */
	private int downBufferLength = 4 * 1024; // 缓冲区大小
	/**
	 * Shared between the UI thread and the download thread. While true, new downloads are refused,
	 * and setting it to false stops the read loop.
	 */
	private Boolean updating = false;
	/**
	 * Written by the download thread and read by the progress handler to compute the percentage.
	 */
	private float fileBytesLoaded = 0;
	private float fileBytesTotal = 0;
	/**
	 * The update is saved as update.apk in a folder under external storage.
	 */
	private String downPath = Environment.getExternalStorageDirectory()
			.getPath() + "/_pvz/";
	private String updateFileName = "update.apk";
	private String downNotice;

	public void downloadPackage() {
		// Only one download can run at a time. A second call while updating is true does nothing.
		if (!updating) {
			final ProgressDialog mypDialog = new ProgressDialog(this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mypDialog.setTitle("正在更新");
			mypDialog.setProgress(0);
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(true);
			mypDialog.setButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancelling only clears the flag. The worker sees it before its next read,
					// stops, and sends message 5.
					updating = false;
					mypDialog.hide();
				}
			});
			mypDialog.show();
			// Created on the calling thread, so the worker's progress and result messages are
			// handled there and can touch the dialog.
			final Handler updateHandler = new Handler() {
				// 2.更新进度 3.下载失败 4.下载完成开始安装 5.用户取消下载
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 2:
						// The ratio is scaled to hundredths of a percent and then divided by 100.
						// For example, 512 of 2048 bytes gives 2500 and then 25.
						int p = (int) (fileBytesLoaded / fileBytesTotal * 10000);
						mypDialog.setProgress(p / 100);
						break;
					// Failure offers a retry or opens mVersionDownload in a browser.
					case 3:
						updating = false;
						mypDialog.hide();
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder ab = new AlertDialog.Builder(
										BaseMainActivity.this);
								ab.setMessage("下载新版本失败！");
								ab.setPositiveButton("重试",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												downloadPackage();
											}
										});
								ab.setNegativeButton("手动更新",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												
												openUrl(mVersionDownload);
											}
										});
								ab.show();
							}
						});
						break;
					case 4:
						updating = false;
						mypDialog.hide();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						File file = new File(downPath + updateFileName);
						intent.setDataAndType(Uri.parse("file://"+file.toString()),
								"application/vnd.android.package-archive");
						BaseMainActivity.this.startActivity(intent);
						break;
					case 5:
						updating = false;
						mypDialog.hide();
						break;
					}
				}
			};
			// Set before the worker starts, so the loop's first check passes.
			updating = true;
			fileBytesLoaded = 0;
			fileBytesTotal = 0;
			new Thread() {
				public void run() {
					Boolean err = false;
					try {
						// 构造URL
						URL url = new URL(mAppUrl);
						// 打开连接
						HttpURLConnection con = (HttpURLConnection) url
								.openConnection();
						con.connect();
						// Taken from the Content-Length header and used as the progress
						// denominator.
						fileBytesTotal = con.getContentLength();
						// 输入流
						InputStream is = con.getInputStream();
						File apkFolder = new File(downPath);
						if (!apkFolder.exists()) {
							apkFolder.mkdir();
						}
						if (!apkFolder.exists()) {
							updateHandler.sendEmptyMessage(3);
							return;
						}
						// 创建文件夹
						File apkDir = new File(downPath);
						if (!apkDir.exists()) {
							apkDir.mkdir();
						}
						if (!apkDir.exists()) {
							updateHandler.sendMessage(updateHandler
									.obtainMessage(3));
							return;
						}

						// 删除旧的安装文件
						File apkFile = new File(downPath + updateFileName);
						// Any earlier update file is deleted before the new one is written.
						if (apkFile.exists())
							apkFile.delete();
						// 创建新的安装文件
						apkFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(apkFile);

						int count = 0;
						boolean completed = false;
						byte buf[] = new byte[downBufferLength];
						// Each pass sends a progress message before it writes. A non-positive read
						// marks the download complete.
						do {
							if (!updating)
								break;
							int numread = is.read(buf);
							count += numread;
							fileBytesLoaded = count;
							updateHandler.sendMessage(updateHandler
									.obtainMessage(2));
							if (numread <= 0) {
								completed = true;
								break;
							}
							fos.write(buf, 0, numread);
						} while (updating);
						// A cancelled download leaves completed false, so the install branch below
						// is skipped.
						if (!updating) {
							updateHandler.sendEmptyMessage(5);
						}
						fos.close();
						is.close();
						if (completed) {
							// 下载完成开始安装
							if (hasMatchingSignature(apkFile)) {
								updateHandler.sendEmptyMessage(4);
							} else {
								updateHandler.sendEmptyMessage(3);
							}
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
						err = true;
					} catch (IOException e) {
						e.printStackTrace();
						err = true;
					}

					// Both URL and I/O errors end in the same failure message 3.
					if (err) {
						updateHandler.sendEmptyMessage(3);
					}
				}
			}.start();
		}
	}



	/**
	 * True only if the archive parses, has the same package name as this app, and has exactly the
	 * same set of signatures as the installed package. Set comparison ignores the order of
	 * signatures.
	 */
	private boolean hasMatchingSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void ykEnterGame() {
		// Tells the SDK which server id the player entered.
		SDKHelper.getInstance().enterGame(mCurrentServerId);
	}

	/**
	 * 获取设备ID
	 * 
	 * @param _context
	 * @return String:DeviceID
	 */
	private static String getLocaldeviceId(Context _context) {
		String localdeviceId = null;
		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		localdeviceId = tm.getDeviceId();
		// A null or blank id is replaced with a fixed fallback string, so deviceID is never null.
		if (localdeviceId == null || localdeviceId.trim().length() == 0) {
			localdeviceId = "ixnevio";
		}
		return localdeviceId;
	}

	/**
	 * 友盟分享相关方法
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);

	/**
	 * Sends SSO authorization results back to the share SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
         
        UMSsoHandler sinaSsoHandler = mController.getConfig().getSinaSsoHandler();
		// The Sina handler is excluded here, so it is called only in the request-code branch below
		// and never twice.
		if (ssoHandler != null && ssoHandler != sinaSsoHandler) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (sinaSsoHandler != null) {
			// Only the fixed request code 64132 is passed to the Sina handler.
			if (requestCode == 64132) {

				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);

			}
		}	
	}

	public void mShare(String tex, String path,String url_text){
		System.out.println("message:" + tex);
		System.out.println("pic:" + path);
		System.out.println("url:" + url_text);
		//分享消息会加上链接
		if(url_text == null || url_text.equals("")){
			tex = tex;
		}else{
			tex  = tex + " " + url_text;
		}
		mController.setShareContent(tex);

		// A new Tencent Weibo SSO handler is installed on every share.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		// An image is attached only when a non-empty file path is given.
		if(path != null && !path.equals("")){
			Bitmap setBmp = BitmapFactory.decodeFile(path);
			mController.setShareMedia(new UMImage(BaseMainActivity.this, setBmp));
		}

		String appID = "YOUR_WX_APP_ID";
		// 添加微信平台
		mController.getConfig().supportWXPlatform(BaseMainActivity.this, appID,url_text);
		// 支持微信朋友圈
		mController.getConfig().supportWXCirclePlatform(BaseMainActivity.this, appID,url_text);
		

		//设置分享到哪个平台的哪些位置
		mController.getConfig()
		.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN);
		
		//设置分享的平台顺序
		mController.getConfig()
		.setPlatformOrder(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN);
		
		//移除分享到哪些位置
		mController.getConfig().removePlatform( SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		
		// false opens the platform selection panel instead of sharing directly.
		boolean isDirectShare = false;
		
		mController.openShare(BaseMainActivity.this,isDirectShare);
	}
	/**
	 * Static request-code counter for notification alarms. It starts at 1, so cleanAllNotifi can
	 * cancel codes 1 through the stored maximum.
	 */
	private static int i = 1;
	PendingIntent pi;
	/**
	 * 清除所有推送消息
	 */
	public void cleanAllNotifi(){
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("com.ixnevio.notification");
		// The stored count is the last request code used by pushNotification. A count of 0 means
		// nothing was scheduled.
		int tmp = SharePreferenceUtl.getNUMValue(baseMainActivity);
		if(tmp == 0){
			return;
		}
		for(int k = 1;k<=tmp;k++){
			// A PendingIntent is matched by request code and intent action, not extras, so this
			// rebuilds each scheduled alarm's identity and cancels it.
			pi = PendingIntent.getBroadcast(this, k, intent, 0);
			am.cancel(pi);
		}
	
		SharePreferenceUtl.clear(this);
		SharePreferenceUtl.clearNum(this);
	}
	
	/**
	 * 推送消息
	 * @param cont 信息内容
	 * @param t 几秒钟后推送
	 * @param loop 未使用
	 */
	public void pushNotification(String cont,int t,int loop)
	{
		System.out.println("sendAlarmM");
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// t is in seconds, e.g. t=60 fires 60000 ms from now. t*1000 is int arithmetic, so t must
		// stay below about 2147483.
		long times = System.currentTimeMillis() + t * 1000; 
		Intent intent = new Intent();
		intent.setAction("com.ixnevio.notification");
		intent.putExtra("time", String.valueOf(times));
		// The title comes from the string resource "ixnevio_app_name", found by name at run time.
		intent.putExtra("title", getString(getResourcesID("ixnevio_app_name", "string")));
		intent.putExtra("content", cont);

		System.out.println("BaseMainActivity pushNotification:" + getString(getResourcesID("ixnevio_app_name", "string")) 
				+ ":" + cont);
		
		// Each call uses a new request code, so earlier alarms are not replaced.
		pi = PendingIntent.getBroadcast(this,  i, intent, 0);
		
		// Saves the current code before incrementing, so the stored value is the highest code in
		// use.
		SharePreferenceUtl.putNUMValue(baseMainActivity,i);
		i++;
		am.set(AlarmManager.RTC_WAKEUP,  times, pi); 
		
		// The content is also saved under its fire time, which cleanAllNotifi later clears.
		SharePreferenceUtl.putValue(baseMainActivity, String.valueOf(times), cont);
		
	}
	
	/**
	 * 显示web视图
	 * @param url 网页地址
	 * @param refresh 是否可以刷新，1可，0否
	 */
	public void showWeb(String url,int refresh){
		// Opens WebPageActivity, passing the URL and the refresh flag as extras.
		Intent intent = new Intent(this, WebPageActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("refresh", refresh);
		this.startActivity(intent);
	}
}
