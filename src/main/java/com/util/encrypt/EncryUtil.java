/*
 * Signs a map by sorting its fields by name and concatenating the values. It checks an encrypted
 * reply by unwrapping the AES key with RSA, decrypting the JSON, and verifying its sign field over
 * that same content.
 */
package com.util.encrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求与应答的签名：除 sign 之外的各字段按名排序，值依次相连，再用 RSA 私钥签名。
 */
public class EncryUtil
{
	/** 用私钥对 map 中除 sign 外的字段签名 */
	public static String handleRSA(Map<String, Object> map, String privateKey) throws Exception
	{
		return RSA.sign(signContent(map), privateKey);
	}

	/**
	 * 用商户私钥解开 encryptkey 得到 AES 密钥，解密 data 得到 JSON，再用对方公钥验证其中的 sign。
	 * 解不开或签名不符时为 false。
	 */
	public static boolean checkDecryptAndSign(String data, String encryptkey, String publicKey, String privateKey)
	{
		try
		{
			String aeskey = RSA.decrypt(encryptkey, privateKey);
			JSONObject json = JSON.parseObject(AES.decryptFromBase64(data, aeskey));
			String sign = json.getString("sign");
			return sign != null && RSA.checkSign(signContent(json), sign, publicKey);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static String signContent(Map<String, Object> map)
	{
		StringBuilder content = new StringBuilder();
		// TreeMap orders by key, so {b:"2", a:"1", sign:"x"} gives "12"; null values are skipped
		// and non-text values are written as JSON with sorted map fields.
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(map).entrySet())
		{
			Object value = e.getValue();
			if (!"sign".equals(e.getKey()) && value != null)
			{
				content.append(value instanceof String ? value : JSON.toJSONString(value, SerializerFeature.MapSortField));
			}
		}
		return content.toString();
	}
}
