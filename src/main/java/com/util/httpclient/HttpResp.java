/*
 * Holds the raw response body and decodes it only when asked, with the charset the caller names; a
 * null body gives null text.
 */
package com.util.httpclient;

import java.nio.charset.Charset;

/** 应答的内容 */
public class HttpResp
{
	private byte[] body;

	public HttpResp(byte[] body)
	{
		this.body = body;
	}

	public String getText(String charset)
	{
		return body == null ? null : new String(body, Charset.forName(charset));
	}
}
