// Stand-in for the share SDK's single-sign-on handler: prints the result handed back to it.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		System.out.println("authorizeCallBack " + requestCode + " " + resultCode);
	}
}
