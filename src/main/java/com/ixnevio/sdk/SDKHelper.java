/*
 * Holds one process-wide instance that stores a Context and four optional listeners, and opens the
 * account screens. init must run before getInstance returns anything but null. toLogin, toCenter
 * and toPay start ContainerActivity with a function-code extra, but only when there is a network
 * connection; toCenter and toPay also need a login, which means UserInfo has an instance.
 * quickLogin logs in without a screen and reports through a main-thread Handler. The callback
 * methods pass a status on only when a listener is set, and free tears the shared state down.
 */
package com.ixnevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixnevio.sdk.activity.ChangePW;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.callback.OnLoginListener;
import com.ixnevio.sdk.callback.OnLogoutListener;
import com.ixnevio.sdk.callback.OnPayListener;
import com.ixnevio.sdk.callback.OnRegisterListener;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.DialogManager;
import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.NetWorkHelper;
import com.ixnevio.sdk.utils.Parameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * SDKHelper 是SDK的管理类 负责 初始化工作。 启动登录界面，启动支付界面， SDKHelpe r为单例模式。
 * 
 */

public class SDKHelper
{
	private static final String TAG = "SDKHelper";
	private Context context;
	private OnLoginListener loginCallBack;
	private OnPayListener payCallBack;
	private OnRegisterListener registerCallBack;
	private OnLogoutListener logoutCallBack;

	private static SDKHelper sdkHelper = null;

	/**
	 * 在游戏开始的时候First 必须要调用， 最好是在游戏的 首 页
	 * 
	 * @param context
	 */
	public static void init(Context context)
	{
		BaseHelper.setDebugMode(true);
		// Repeated calls keep the first instance and its Context; any later Context is ignored.
		if (sdkHelper == null)
			sdkHelper = new SDKHelper(context);
		// Config is set up only when it has no instance yet, so a second init leaves it as it is.
		if (Config.getInstance() == null)
			Config.init(context, 1);
	}

	/**
	 * 返回 SDKHelper 单例
	 */
	public static SDKHelper getInstance()
	{
		return sdkHelper;
	}

	/**
	 * 私有构造 负责 创建 SDKHelper 单例 初始化CallBack 接口
	 * 
	 * @param context
	 */
	private SDKHelper(Context context)
	{
		this.context = context;

		this.loginCallBack = null; // 登录回调接口

		this.payCallBack = null; // 支付回调接口

		this.registerCallBack = null; // 注册回调接口

		this.logoutCallBack = null; // 退出回调接口

	}

	/**
	 * 调用登录界面
	 */
	public void toLogin()
	{
		// Without a connection nothing starts and no callback runs.
		if (NetWorkHelper.isConnectingToInternet(context))
		{
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtra(Parameters.common.FUNC_CODE, Parameters.login.RQF);
			context.startActivity(intent);
		}
	}

	/**
	 * 调用账号中心
	 */
	public void toCenter()
	{
		if (NetWorkHelper.isConnectingToInternet(context)
				&& getInstance().isLogin())
		{
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtra(Parameters.common.FUNC_CODE, Parameters.center.FUNC_CODE_CENTER);
			context.startActivity(intent);
		}
	}

	/**
	 * 启动支付界面，product 为空时传入空商品
	 * 
	 * @param product
	 */
	public void toPay(Product product)
	{
		// 验证 用户已经登录 。
		if (NetWorkHelper.isConnectingToInternet(context)
				&& getInstance().isLogin())
		{
			Intent intent = new Intent(context, ContainerActivity.class);
			// 设置 启动 支付界面的tag
			intent.putExtra(Parameters.common.FUNC_CODE, Parameters.pay.FUNC_CODE);

			// 传递参数 启动 支付界面。
			Bundle extras = new Bundle();
			if (product == null)
			{
				// A null product becomes one built from six empty strings, so the pay screen
				// always gets a "product" extra.
				extras.putSerializable("product", new Product("", "", "", "",
						"", ""));
			}
			else
			{
				extras.putSerializable("product", product);
			}

			intent.putExtras(extras);
			context.startActivity(intent);
		}
	}

	/**
	 * 进入修改密码页面
	 */
	public void toChangePW()
	{
		// Unlike the other screens, this one opens with no network or login check.
		context.startActivity(new Intent(context, ChangePW.class));
	}
	
	/**
	 * 快速登录
	 */	
	public void quickLogin()
	{
		System.out.println("快速登录");
		if (NetWorkHelper.isConnectingToInternet(context))
		{
			String xml_name = "ixnevio_user_info_common";
			// With the remember flag off, the user info is read from the other preference file
			// name.
			if (!Config.getInstance().isRemember())
			{
				xml_name = "ixnevio_user_info_iem";
			}
			UserInfo.init(context, 0, xml_name);
			// 快速登录不打开界面，结果在主线程处理：成功回调登录，失败提示
			NetWorkHelper.login(0, context, xml_name,
					UserInfo.getInstance().getEmail(), UserInfo.getInstance()
							.getPassword(), new Handler(Looper.getMainLooper())
					{
						@Override
						public void handleMessage(Message msg)
						{
							DialogManager.dismiss();
							// Only the success status reaches the login listener; the two listed
							// failures show a Toast, and any other status only dismisses the
							// dialog.
							if (msg.arg1 == Parameters.login.STATUS_SUCCEED)
								loginCallBack(msg.arg1);
							else if (msg.arg1 == Parameters.login.STATUS_ERROR_ACCOUNT)
								Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
							else if (msg.arg1 == Parameters.login.STATUS_LOCK)
								Toast.makeText(context, "账号已被禁用", Toast.LENGTH_SHORT).show();
						}
					}, true);

		}
	}

	
	/**
	 * enterGame 进入游戏 sid:服务器id
	 * 
	 * @param sid
	 */
	public void enterGame(final String sid)
	{
		try
		{
			if (getInstance().isLogin())
			{
				// The statistics post runs on its own thread, so the network request stays off the
				// caller's thread; it is sent only when a user is logged in.
				new Thread(new Runnable()
				{
					public void run()
					{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("server_id", sid));
						params.add(new BasicNameValuePair("user_id", UserInfo
								.getInstance().getUserId()));
						params.add(new BasicNameValuePair("game_id", Config
								.getInstance().getGameId()));
						params.add(new BasicNameValuePair("channel", Config
								.getInstance().getChannel()));
						Http.post(params,
								"http://www.sdk-portal.example/index.php/phonesdk/entergame");
					}
				}).start();
			}
		}
		catch (Exception e)
		{
			BaseHelper.log(TAG, "统计接口 调用失败");
		}

	}

	/**
	 * 判断用户是否登陆，已经登录返回true,否则false。
	 * 
	 * @return
	 */
	public boolean isLogin()
	{

		// Login state depends only on whether UserInfo currently has an instance.
		return UserInfo.getInstance() == null ? false : true;

	}

	/**
	 * logout 注销当前用户
	 * 
	 * @param container
	 */
	public void logout(final ContainerActivity container)
	{

		BaseHelper.log("ixnevio_sdk", "logout");
		// Clearing the remember flag makes the next quickLogin read the other user-info file, and
		// freeing UserInfo turns isLogin false.
		Config.getInstance().setRemember(false);
		UserInfo.free();
		// With a container, status 1 goes to its Handler as an RQF_LOGOUT message; without one,
		// the logout listener gets status 1 directly.
		if (container != null)
		{
			Message msg = new Message();
			msg.what = Parameters.center.RQF_LOGOUT;
			msg.arg1 = 1;
			container.getHandler().sendMessage(msg);
		}
		else
		{
			getInstance().logoutCallBack(1);
		}

	}

	/**
	 * 设置登录回调，通过 loginCallBack 方法调用传入的 OnLoginListener 对象。
	 * 
	 * @param loginCallBack
	 */
	public void setOnLoginListener(OnLoginListener loginCallBack)
	{
		this.loginCallBack = loginCallBack;
	}

	/**
	 * 设置支付回调，通过 payCallBack 方法调用传入的 OnPayListener 对象。
	 * 
	 * @param payCallBack
	 *            OnPayListener
	 */
	public void setOnPayListener(OnPayListener payCallBack)
	{
		this.payCallBack = payCallBack;
	}

	/**
	 * 设置退出回调，通过 logoutCallBack 方法调用传入的 OnLogoutListener 对象。
	 * 
	 * @param logoutCallBack
	 *            OnLogoutListener
	 */
	public void setOnLogoutListener(OnLogoutListener logoutCallBack)
	{
		this.logoutCallBack = logoutCallBack;
	}

	/**
	 * 设置注册回调，通过 registerCallBack 方法调用传入的 OnRegisterListener 对象。
	 * 
	 * @param registerCallBack
	 *            OnRegisterListener
	 */
	public void setOnRegisterListener(OnRegisterListener registerCallBack)
	{
		this.registerCallBack = registerCallBack;
	}

	/**
	 * 登陆回调方法，统一使用接口方式回调。
	 * 
	 * @param status
	 */
	public void loginCallBack(int status)
	{
		// A missing listener is skipped silently; the other three callback methods do the same.
		if (loginCallBack != null)
		{
			loginCallBack.OnLogined(status);
		}
	}

	/**
	 * 退出回调方法，统一使用接口方式回调。
	 * 
	 * @param status
	 */
	public void logoutCallBack(int status)
	{
		if (logoutCallBack != null)
		{
			logoutCallBack.OnLogout(status);
		}
	}

	/**
	 * 注册回调方法，统一使用接口方式回调。
	 * 
	 * @param status
	 */
	public void registerCallBack(int status)
	{
		if (registerCallBack != null)
		{
			registerCallBack.OnRegistered(status);
		}
	}

	/**
	 * 支付回调方法，统一使用接口方式回调。
	 * 
	 * @param pay_type
	 * @param result
	 */
	public void payCallBack(int pay_type, String result)
	{
		if (payCallBack != null)
		{
			payCallBack.OnPayed(pay_type, result);
		}
	}

	/**
	 * 释放 SDKhelper sdkHelper 单例对像。
	 */
	public static void free()
	{
		// The instance is dropped first; Config is saved through its current instance before
		// Config.free runs, and then the user and dialog state are released.
		sdkHelper = null;
		Config.getInstance().save(1);
		Config.free();
		UserInfo.free();
		DialogManager.free();
		System.gc();
	}
}
