/*
 * Shows the registration form, with account, password, confirmation and an agreement checkbox, and
 * either returns to the login view or registers through NetWorkHelper.login. Registration needs
 * the agreement box checked and both password fields equal. It then calls login with mode -1, the
 * common user-info store name and remember set to true. Hiding the view clears all three fields.
 */
package com.ixnevio.sdk.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;
import com.ixnevio.sdk.utils.NetWorkHelper;
import com.ixnevio.sdk.utils.Parameters;

public class RegisterView extends SelectView {
	/**
	 * Passed to NetWorkHelper.login to receive the registration result.
	 */
	private Handler callback;
	private ContainerActivity container;
	private EditText[] edts;

	public RegisterView(ContainerActivity container, Handler callback) {
		super(container.getApplicationContext());
		this.container = container;
		this.callback = callback;
		int vLayout = BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_view", "layout");
		init(vLayout);
	}

	@Override
	protected void init(int vid) {
		super.init(vid);
		// EditText
		edts = new EditText[3];
		edts[0] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_account_edt", "id"));
		edts[1] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_password_edt", "id"));
		edts[2] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_re_password_edt", "id"));

		// Button
		Button backBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_back_btn", "id"));
		Button registerBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_register_btn", "id"));

		// OnClick
		registerBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Clears account and both password fields whenever the view is hidden.
		if (visibility != VISIBLE) {
			for (EditText edt : edts) {
				edt.setText("");
			}

		}
	}

	@Override
	public void show(String extra) {
		super.show(extra);
		ContainerActivity.viewString = "RegisterView";
	}

	@Override
	public void onClick(View v) {

		// 返回登陆页面
		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_back_btn", "id")) {// 返回，从注册页面到登陆页面
			// Reverses the login to register switch made by LoginView's register button. The second flag is
			// false on this way back.
			container.show(true, false, Parameters.register.FUNC_CODE, Parameters.login.FUNC_CODE, "");

		}
		// 用户注册
		else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_register_btn", "id")) {// 注册

			// The checkbox is looked up on each click instead of being kept in a field.
			boolean right = ((CheckBox) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_register_agree_chk",
					"id"))).isChecked();
			if (!right) {

				Toast.makeText(container, "是否同意Acme用户服务协议?", Toast.LENGTH_SHORT).show();

				return;
			}

			String account = edts[0].getText().toString();
			String password = edts[1].getText().toString();
			String re_password = edts[2].getText().toString();

			// 请再次确认密码
			if (re_password.equals(password)) {
				if (NetWorkHelper.isConnectingToInternet(container)) {
					// Mode -1 with the "ixnevio_user_info_common" store, the same name
					// LoginView.show uses, and remember always true.
					NetWorkHelper.login(-1, container, "ixnevio_user_info_common", account, password, callback, true);
				}
			} else {
				// On mismatch the fields keep their values so the user can correct them.
				Toast.makeText(container, "请再次确认密码!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
