/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, converting between UTF-8
 * text and Base64 ciphertext.
 */
package com.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密钥为16个字符的字节，密文为 Base64 文本，明文为 UTF-8。
 */
public class AES
{
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encryptToBase64(String data, String key) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		// Padding fills whole 16-byte blocks: the 5-byte "hello" becomes 16 bytes, or 24 Base64
		// characters, and the same text and key always give the same output.
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decryptFromBase64(String data, String key) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec keySpec(String key)
	{
		// The key must be 16, 24 or 32 UTF-8 bytes, otherwise init throws.
		return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
	}
}
