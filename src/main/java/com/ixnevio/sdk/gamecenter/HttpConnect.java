package com.ixnevio.sdk.gamecenter;

import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.Parameters;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Sends a request on a background thread and hands the answer text to the callback there. On
 * failure the callback gets a text that is not JSON.
 */
public class HttpConnect {

	public void post(final String url, final CallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				String result = (String) Http.post(new ArrayList<NameValuePair>(), url).get(Parameters.network.RETURN_DATA);
				callBack.callBack(result == null ? "" : result);
			}
		}).start();
	}
}
