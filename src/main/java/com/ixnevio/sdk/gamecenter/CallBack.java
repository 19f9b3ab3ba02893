package com.ixnevio.sdk.gamecenter;

/**
 * Receives the answer text of an HttpConnect request.
 */
public interface CallBack {
	void callBack(String str);
}
