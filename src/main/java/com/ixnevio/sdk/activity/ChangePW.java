/*
 * Opens the password change screen as a full activity without a title bar.
 */
package com.ixnevio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixnevio.sdk.ui.ChangePassWordView;

/**
 * Shows ChangePassWordView for the signed-in account.
 */
public class ChangePW extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ChangePassWordView view = new ChangePassWordView(this, null);
		setContentView(view);
		view.show("");
	}
}
