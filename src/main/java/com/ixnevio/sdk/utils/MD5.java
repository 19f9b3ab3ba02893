package com.ixnevio.sdk.utils;

import com.util.encrypt.EncryptionUtil;

public class MD5 {

	/** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public String getMD5Str(String str) {
		return EncryptionUtil.md5(str);
	}
}
