/*
 * Builds the order string from the product on the caller's thread. It then runs the blocking
 * Alipay client call on a new thread and sends the result text to the given handler, which handles
 * it on its own thread.
 */
package com.ixnevio.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.client.AlipayClient;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.utils.Parameters;

/**
 * Hands an ordered product to the Alipay client and its result text to the screen's handler
 * (what 1, arg1 0).
 */
public class AliPayHelper {
	private static final AliPayHelper instance = new AliPayHelper();

	public static AliPayHelper getInstance() {
		return instance;
	}

	public void pay(Activity activity, final Handler callback, Product product) {
		// Each value is wrapped in double quotes and joined with &, with the notify address taken
		// from Parameters.
		final String orderInfo = "out_trade_no=\"" + product.getOrder() + "\"&subject=\"" + product.getSubject()
				+ "\"&body=\"" + product.getBody() + "\"&total_fee=\"" + product.getPrice()
				+ "\"&notify_url=\"" + Parameters.pay.URL_ALIPAY_BACK + "\"";
		new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = 0;
				msg.obj = AlipayClient.pay(orderInfo);
				callback.sendMessage(msg);
			}
		}).start();
	}
}
