/*
 * Hosts the SDK screens (login, center, pay, register, YeePay and bank card) inside one SwitchView
 * and switches among them by function code. All screens are built once in initView and share
 * mHandler, which they use to report results. The handler passes login, payment and logout results
 * to SDKHelper and closes the activity after a successful login or a logout. The first screen
 * comes from the FUNC_CODE extra of the launching Intent.
 */
package com.ixnevio.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.ui.BankCardPay;
import com.ixnevio.sdk.ui.CenterView;
import com.ixnevio.sdk.ui.LoginView;
import com.ixnevio.sdk.ui.PayView;
import com.ixnevio.sdk.ui.RegisterView;
import com.ixnevio.sdk.ui.SwitchView;
import com.ixnevio.sdk.ui.YeePayView;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.DialogManager;
import com.ixnevio.sdk.utils.Parameters;

public class ContainerActivity extends Activity {

	private static String TAG = "ContainerActivity";
	private SwitchView switchView;
	public static String viewString = "";

	/**
	 * Dismisses the DialogManager dialog before branching, so that runs for every message,
	 * including codes that match no case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogManager.dismiss();
			switch (msg.what) {
			case Parameters.login.FUNC_CODE:
				// 登陆结果
				int state = msg.arg1;
				if (state == Parameters.login.STATUS_SUCCEED) {
					SDKHelper.getInstance().loginCallBack(msg.arg1);
					finish();
				} else {
					try {
						// Which toast appears depends on both fields: arg1 is the status and arg2
						// (0 or -1) picks the message set. For example, arg2 -1 with arg1 -3 gives
						// the third toast. Any pair not listed shows nothing.
						if (msg.arg2 == 0 && msg.arg1 == Parameters.login.STATUS_ERROR_ACCOUNT)
							Toast.makeText(ContainerActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						else if (msg.arg2 == 0 && msg.arg1 == Parameters.login.STATUS_LOCK)
							Toast.makeText(ContainerActivity.this, "账号已被禁用", Toast.LENGTH_SHORT).show();
						else if (msg.arg2 == -1 && msg.arg1 == -3)
							Toast.makeText(ContainerActivity.this, "用户名已被占用", Toast.LENGTH_SHORT).show();
						else if (msg.arg2 == -1 && msg.arg1 == Parameters.login.STATUS_ERROR_ACCOUNT)
							Toast.makeText(ContainerActivity.this, "用户名或密码不合法", Toast.LENGTH_SHORT).show();
		
					} catch (Exception e) {
					}
				}
				
				break;
			// The literal 1 shares this switch with constant labels, so it must differ from
			// login.FUNC_CODE and center.RQF_LOGOUT or the switch will not compile. msg.obj must
			// be a String or the cast throws.
			case 1:
				// 支付结果
				SDKHelper.getInstance().payCallBack(msg.arg1, (String) msg.obj);
				break;
			case Parameters.center.RQF_LOGOUT:
				// 注销结果
				SDKHelper.getInstance().logoutCallBack(msg.arg1);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		// Without the extra, the first screen falls back to Parameters.login.RQF. -1 is passed as
		// the source screen and no animation is used.
		int fun_code = getIntent().getIntExtra(Parameters.common.FUNC_CODE, Parameters.login.RQF);
		show(false, false, -1, fun_code, "");
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change, display metrics are recomputed and the screen that is
		// showing is selected again without animation, with a null extra instead of the empty
		// string used at start.
		BaseHelper.log(TAG, "onConfigurationChanged");
		BaseHelper.display(this);
		show(false, false, -1, switchView.getCurrentIndex(), null);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		BaseHelper.display(this);
		switchView = new SwitchView(this);//切换界面容器
		// SwitchView must be the content view before the screens are added. The pay, YeePay and
		// bank card views also get the launching Intent.
		setContentView(switchView);
		
		// 预读登陆界面
		switchView.addView(new LoginView(this, mHandler));
		// 预读个人中心界面
		switchView.addView(new CenterView(this, mHandler));
		// 预读支付界面
		switchView.addView(new PayView(this, mHandler, getIntent()));
		// 预读注册界面
		switchView.addView(new RegisterView(this, mHandler));
		
		// 易宝支付界面
		switchView.addView(new YeePayView(this, mHandler, getIntent()));
		
		// 网银支付显示界面
		switchView.addView(new BankCardPay(this, mHandler, getIntent()));
	}

	/**
	 * 切换需要展示的view
	 * 
	 * @param isAnim
	 *            切换时是否需要动画
	 * @param fromRight
	 *            动画移动的方向
	 * @param fromFunCode
	 *            当前Funcation界面的标识
	 * @param toFunCode
	 *            需要切换显示的Function标识
	 * */
	public void show(boolean isAnim, boolean fromRight, int fromFunCode, int toFunCode, String extra) {
		// All screen changes go through here, and SwitchView decides how the function codes map to
		// its children.
		switchView.selectView(isAnim, fromRight, fromFunCode, toFunCode, extra);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		switchView.clear();
		switchView = null;
		// getHandler returns null once this has run.
		mHandler = null;
	}

	/**
	 * 返回键
	 * */
	@Override
	public void onBackPressed() {
		// Back steps inside the activity for two screens only: register goes to login, and the
		// password screen goes to the center screen. Any other screen finishes the activity
		// through the default handling.
		int currentView = switchView.getCurrentIndex();
		switch (currentView) {
			// 注册界面返回登陆
			case Parameters.register.FUNC_CODE:
				show(true, false, Parameters.register.FUNC_CODE, Parameters.login.FUNC_CODE, "");
				break;
			case Parameters.center.FUNC_CODE_PW:
				show(true,false, Parameters.center.FUNC_CODE_PW, Parameters.center.FUNC_CODE_CENTER, null);
				break;
			// 其他界面直接结束Activity
			default:
				super.onBackPressed();
				break;
		}
	}

	/**
	 * Lets other code send results to this activity's handler.
	 */
	public Handler getHandler() {
		return mHandler;
	}

}
