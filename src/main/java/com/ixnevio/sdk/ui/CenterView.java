/*
 * Shows the signed-in account's email and routes three buttons: change password and logout go
 * through SDKHelper, and back finishes the container activity. The email is read from UserInfo
 * each time the screen is shown, so it follows account changes without rebuilding the view.
 */
package com.ixnevio.sdk.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;

/**
 * Account center: shows the signed-in account, with buttons to change the password, log out and
 * go back.
 */
public class CenterView extends SelectView {
	private ContainerActivity container;
	private TextView accountTxt;

	public CenterView(ContainerActivity container, Handler callback) {
		super(container.getApplicationContext());
		this.container = container;
		// The layout is found by resource name at run time, then init inflates it and wires the
		// buttons.
		init(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_view", "layout"));
	}

	@Override
	protected void init(int vid) {
		super.init(vid);
		accountTxt = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_account_txt", "id"));
		Button changePwBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_changepw_btn", "id"));
		Button logoutBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_logout_btn", "id"));
		Button backBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_back_btn", "id"));
		changePwBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void show(String extra) {
		super.show(extra);
		ContainerActivity.viewString = "CenterView";
		// Read on every show rather than in init, so a new login appears the next time this screen
		// opens.
		accountTxt.setText(UserInfo.getInstance().getEmail());
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click; a view matching none of the three buttons does
		// nothing.
		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_changepw_btn", "id")) {
			SDKHelper.getInstance().toChangePW();
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_logout_btn", "id")) {
			SDKHelper.getInstance().logout(container);
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_center_back_btn", "id")) {
			container.finish();
		}
	}
}
