/*
 * Collects name-value pairs in a list that keeps their insertion order and any duplicate names;
 * getParams returns the live list, so pairs added later also appear in it.
 */
package com.util.httpclient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 请求参数，按加入的次序发送 */
public class HttpParameter
{
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public void add(String name, String value)
	{
		params.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getParams()
	{
		return params;
	}
}
