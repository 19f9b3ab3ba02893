/*
 * Encodes the pairs as a UTF-8 form body and posts it with the configured timeouts. It returns a
 * map whose RETURN_DATA entry is the reply text, which is empty when the reply had no bytes.
 */
package com.ixnevio.sdk.utils;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form POST used by the SDK screens. The answer text is under Parameters.network.RETURN_DATA; it
 * is missing when the request failed.
 */
public class Http {

	public static Map<String, Object> post(List<NameValuePair> params, String url) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined with &, and a null value is sent as empty: a=1 and b=null give
			// a=1&b=.
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(Parameters.network.TIMEOUT_CONNECT);
			con.setReadTimeout(Parameters.network.TIMEOUT_READ);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for error statuses, so those replies, like timeouts, leave the
			// map without RETURN_DATA and are only logged.
			String data = BaseHelper.convertStreamToString(con.getInputStream());
			result.put(Parameters.network.RETURN_DATA, data == null ? "" : data);
			con.disconnect();
		} catch (Exception e) {
			BaseHelper.log("Http", url + " " + e);
		}
		return result;
	}
}
