/*
 * Shows the login form with account and password fields and a remember checkbox, and routes four
 * buttons: switch to registration, log in through NetWorkHelper, close the activity, or open a web
 * page in a browser. show() reads the saved email and current_xml path from the UserInfo
 * singleton, creating it from the common store when absent, then frees the singleton. The login
 * button later passes that saved path to NetWorkHelper.login, so show() must run before a login
 * attempt.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;
import com.ixnevio.sdk.utils.NetWorkHelper;
import com.ixnevio.sdk.utils.Parameters;

public class LoginView extends SelectView {
	/**
	 * Filled in show(); onClick hands it to NetWorkHelper.login as the path argument.
	 */
	private String temp_path;
	private ContainerActivity container;
	private EditText[] edts;
	private CheckBox rememberChk;
	/**
	 * Passed through to NetWorkHelper.login to receive the result.
	 */
	private Handler callback;

	public LoginView(ContainerActivity container, Handler callback) {
		super(container.getApplicationContext());
		this.container = container;
		this.callback = callback;
		int vLayout = BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_view", "layout");
		init(vLayout);
	}

	@Override
	protected void init(int vid) {
		super.init(vid);
		// EditText
		edts = new EditText[2];
		edts[0] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_account_edt", "id"));
		edts[1] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_password_edt", "id"));

		// checkbox
		rememberChk = (CheckBox) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_remember_chk", "id"));

		// Button
		Button loginbtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_login_btn", "id"));
		Button registerBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_register_btn", "id"));
		Button backBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_back_btn", "id"));
		Button findBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_find_btn", "id"));

		// OnClick
		findBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Clears both fields whenever the view is hidden; show() then refills only the account.
		if (visibility != VISIBLE) {
			for (EditText edt : edts) {
				edt.setText("");
			}

		}
	}

	@Override
	public void show(String extra) {
		super.show(extra);
		ContainerActivity.viewString = "LoginView";
		// Creates the singleton from the shared "ixnevio_user_info_common" store when none exists,
		// the same store name RegisterView passes at registration.
		if (UserInfo.getInstance() == null)
			UserInfo.init(container, 0, "ixnevio_user_info_common");
		edts[0].setText(UserInfo.getInstance().getEmail());
		temp_path = UserInfo.getInstance().getCurrent_xml();
		// Releases the singleton once the email and path are copied out; the next show() goes
		// through the null check above.
		UserInfo.free();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_register_btn", "id")) {// 切换到注册页面
			// The login and register codes appear reversed in RegisterView's back button, which returns here.
			container.show(true, true, Parameters.login.FUNC_CODE, Parameters.register.FUNC_CODE, "");
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_login_btn", "id")) {// 管理登陆事件

			String account = edts[0].getText().toString();
			String password = edts[1].getText().toString();
			if (NetWorkHelper.isConnectingToInternet(container)) {
				// Mode 0 here differs from the -1 RegisterView sends, and the remember flag comes
				// from the checkbox instead of always being true.
				NetWorkHelper.login(0, container, temp_path, account, password, callback, rememberChk.isChecked());
			}

		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_back_btn", "id")) {
			container.finish();
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_login_find_btn", "id")) {
			// Opens the site in an external browser with an ACTION_VIEW intent.
			container.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.acme.example")));
		}

	}

}
