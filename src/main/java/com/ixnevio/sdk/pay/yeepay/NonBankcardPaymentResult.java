package com.ixnevio.sdk.pay.yeepay;

import java.util.Map;

/**
 * The fields of the card gateway's answer to a card payment.
 */
public class NonBankcardPaymentResult {
	private final Map<String, String> fields;

	public NonBankcardPaymentResult(Map<String, String> fields) {
		this.fields = fields;
	}

	public String getR1_Code() {
		return fields.get("r1_Code");
	}

	public String get(String name) {
		return fields.get(name);
	}
}
