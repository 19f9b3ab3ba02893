/*
 * Builds the seventeen gateway fields in a fixed order and signs the concatenation of their
 * values. It posts them with that signature as a final "hmac" field and parses the reply into a
 * NonBankcardPaymentResult. A failed request yields a result with no fields.
 */
package com.ixnevio.sdk.pay.yeepay;

import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.Parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Pays with a prepaid phone card through the card gateway: a form POST signed with an HMAC-MD5
 * over the fields in order, keyed with the merchant's key; the answer is key=value lines.
 */
public class NonBankcardService {
	private static final String CMD = "ChargeCardDirect";
	private static final String MERCHANT_ID = "10000000001";
	private static final String MERCHANT_KEY = "ixnevio-card-test-key";

	public static NonBankcardPaymentResult pay(String order, String amount, String verifyAmount, String productId,
			String productCategory, String productDesc, String callbackUrl, String merchantData, String cardAmount,
			String cardNo, String cardPwd, String cardType, String needResponse, String userId, String userRegTime) {
		String[][] fields = { { "p0_Cmd", CMD }, { "p1_MerId", MERCHANT_ID }, { "p2_Order", order },
				{ "p3_Amt", amount }, { "p4_verifyAmt", verifyAmount }, { "p5_Pid", productId },
				{ "p6_Pcat", productCategory }, { "p7_Pdesc", productDesc }, { "p8_Url", callbackUrl },
				{ "pa_MP", merchantData }, { "pa7_cardAmt", cardAmount }, { "pa8_cardNo", cardNo },
				{ "pa9_cardPwd", cardPwd }, { "pd_FrpId", cardType }, { "pr_NeedResponse", needResponse },
				{ "pz_userId", userId }, { "pz1_userRegTime", userRegTime } };
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		StringBuilder signed = new StringBuilder();
		// Values are appended in array order with no separator, so reordering fields changes the
		// signature: the signed text is CMD directly followed by MERCHANT_ID, the order and so on.
		// A null is signed as empty, as Http sends it.
		for (String[] f : fields) {
			params.add(new BasicNameValuePair(f[0], f[1]));
			signed.append(f[1] == null ? "" : f[1]);
		}
		params.add(new BasicNameValuePair("hmac", hmacMD5(signed.toString(), MERCHANT_KEY)));

		Map<String, String> answer = new HashMap<String, String>();
		String text = (String) Http.post(params, Parameters.pay.URL_YEEPAY).get(Parameters.network.RETURN_DATA);
		if (text != null) {
			// Lines split on either line ending, and the key is the text before the first '=', so
			// "r1_Code=1" gives r1_Code → "1" and "a=b=c" gives a → "b=c". Lines with no '=', or
			// that start with it, are skipped, and a repeated key keeps its last value.
			for (String line : text.split("\r?\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					answer.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		}
		return new NonBankcardPaymentResult(answer);
	}

	static String hmacMD5(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
				// b & 0xff keeps each byte in 0..255, so the 16-byte digest prints as 32 digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
