/*
 * Tests the envelope that the payment calls use: JSON fields carrying an RSA "sign", AES-encrypted
 * as "data", with the AES key RSA-sealed as "encryptkey". The seal helper builds such an envelope
 * the way the gateway would. EncryUtil.checkDecryptAndSign and YJPayUtil.checkYbResult must open
 * it only when every key matches and the fields are unchanged.
 */
package com.util.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.util.common.YJPayUtil;

import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/** The envelope and sign rules that every gateway call and callback rests on. */
public class EncryUtilTest
{
	/**
	 * The gateway signs, the merchant opens, and the stranger is any wrong key; each map holds
	 * "publicKey" and "privateKey".
	 */
	private final Map<String, String> gateway, merchant, stranger;

	/**
	 * JUnit 4 builds a new instance for each test, so each test gets fresh key pairs.
	 */
	public EncryUtilTest() throws Exception
	{
		gateway = RSA.generateKeyPair();
		merchant = RSA.generateKeyPair();
		stranger = RSA.generateKeyPair();
	}

	/** Signs the fields with signKey and seals them for the holder of sealKey's private half: {data, encryptkey}. */
	private static String[] seal(JSONObject fields, String signKey, String sealKey) throws Exception
	{
		// The sign covers the fields as they are before "sign" is added; seal also changes the
		// caller's object.
		fields.put("sign", EncryUtil.handleRSA(fields, signKey));
		// The same 16-character AES key is used for every envelope, which is why an encryptkey
		// from one envelope can open data made separately below.
		return new String[] { AES.encryptToBase64(fields.toJSONString(), "abcdefgh12345678"), RSA.encrypt("abcdefgh12345678", sealKey) };
	}

	private static JSONObject fields()
	{
		JSONObject fields = new JSONObject();
		fields.put("orderid", "订单-1");
		fields.put("amount", 100);
		// The clone is taken before cardlist exists, so the signed fields include a nested array
		// holding one object.
		fields.put("cardlist", new Object[] { fields.clone() });
		return fields;
	}

	@Test
	public void envelopeOpensOnlyWithTheRightKeysAndAnUntouchedSign() throws Exception
	{
		String[] good = seal(fields(), gateway.get("privateKey"), merchant.get("publicKey"));
		assertTrue(EncryUtil.checkDecryptAndSign(good[0], good[1], gateway.get("publicKey"), merchant.get("privateKey")));
		// A wrong verify key, a wrong private key or an encryptkey that is not RSA output must
		// each give false, not an exception.
		assertFalse(EncryUtil.checkDecryptAndSign(good[0], good[1], stranger.get("publicKey"), merchant.get("privateKey")));
		assertFalse(EncryUtil.checkDecryptAndSign(good[0], good[1], gateway.get("publicKey"), stranger.get("privateKey")));
		assertFalse(EncryUtil.checkDecryptAndSign(good[0], "not-a-key", gateway.get("publicKey"), merchant.get("privateKey")));

		JSONObject changed = fields();
		// The sign is made for amount 100, then the amount is changed to 1, so the sign no longer
		// matches the sealed fields.
		changed.put("sign", EncryUtil.handleRSA(fields(), gateway.get("privateKey")));
		changed.put("amount", 1);
		String data = AES.encryptToBase64(changed.toJSONString(), "abcdefgh12345678");
		assertFalse(EncryUtil.checkDecryptAndSign(data, good[1], gateway.get("publicKey"), merchant.get("privateKey")));

		JSONObject unsigned = fields();
		// The fields have no sign at all, which must also fail.
		data = AES.encryptToBase64(unsigned.toJSONString(), "abcdefgh12345678");
		assertFalse(EncryUtil.checkDecryptAndSign(data, good[1], gateway.get("publicKey"), merchant.get("privateKey")));
	}

	@Test
	public void aesNeedsTheSameKey() throws Exception
	{
		String sealed = AES.encryptToBase64("易宝 yeepay", "1234567890123456");
		String opened;
		try
		{
			opened = AES.decryptFromBase64(sealed, "6543210987654321");
		}
		catch (Exception e)
		{
			// Either outcome passes: the wrong key throws, or it yields text that differs from the
			// original.
			opened = null;
		}
		assertNotEquals("易宝 yeepay", opened);
	}

	@Test
	public void gatewayAnswerPassesErrorsAndRefusesABadSign() throws Exception
	{
		YJPayUtil util = new YJPayUtil();
		String error = "{\"error_code\":\"600040\",\"error\":\"订单不存在\"}";
		// An answer carrying error_code is returned unchanged, without any decryption.
		assertEquals(error, util.checkYbResult(error));

		Properties stub = new Properties();
		// The gateway's keys come from the properties file the stub uses: merchant_publickey seals
		// and gateway_privatekey signs.
		try (FileInputStream in = new FileInputStream("stubs/gateway/gateway.properties"))
		{
			stub.load(in);
		}
		String[] forged = seal(fields(), stranger.get("privateKey"), stub.getProperty("merchant_publickey"));
		// Fields sealed correctly but signed by the stranger give the refusal text.
		assertEquals("验证未通过!", util.checkYbResult("{\"data\":\"" + forged[0] + "\",\"encryptkey\":\"" + forged[1] + "\"}"));
		String[] genuine = seal(fields(), stub.getProperty("gateway_privatekey"), stub.getProperty("merchant_publickey"));
		// With the right signer, checkYbResult returns the decrypted fields as JSON text.
		String opened = util.checkYbResult("{\"data\":\"" + genuine[0] + "\",\"encryptkey\":\"" + genuine[1] + "\"}");
		assertEquals("订单-1", JSONObject.parseObject(opened).getString("orderid"));
	}
}
