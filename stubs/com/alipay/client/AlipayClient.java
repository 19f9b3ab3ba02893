// Stand-in for the Alipay client SDK, a billing service: it answers every order unpaid
// (resultStatus 6001, cancelled by the user). Only a test's own call to answerPaid makes it
// answer 9000.
package com.alipay.client;

public class AlipayClient {
	private static boolean paid = false;

	/** For tests only. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static String pay(String orderInfo) {
		System.out.println("AlipayClient pay: " + orderInfo);
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
