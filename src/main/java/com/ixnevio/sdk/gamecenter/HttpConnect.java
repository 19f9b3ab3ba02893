package com.ixnevio.sdk.gamecenter;

import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.Parameters;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request on a background thread and hands the answer text to the callback there. On
 * failure the callback gets a text that is not JSON.
 */
public class HttpConnect {

	public void post(final String url, final CallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				String result;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(Parameters.network.TIMEOUT_CONNECT);
					con.setReadTimeout(Parameters.network.TIMEOUT_READ);
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.getOutputStream().close();
					result = BaseHelper.convertStreamToString(con.getInputStream());
					con.disconnect();
				} catch (IOException e) {
					BaseHelper.log("HttpConnect", url + " " + e);
					result = "error: " + e.getMessage();
				}
				callBack.callBack(result == null ? "" : result);
			}
		}).start();
	}
}
