/*
 * Hashes a text's UTF-8 bytes with MessageDigest and prints the 16-byte digest as 32 hex digits.
 */
package com.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil
{
	/** 文本的 MD5，小写十六进制 */
	public static String md5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// b & 0xff keeps each byte in 0..255, so each prints as exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Java platforms are required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
