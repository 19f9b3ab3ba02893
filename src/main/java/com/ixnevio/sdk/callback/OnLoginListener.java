/*
 * Receives the outcome of a login as an integer status code.
 */
package com.ixnevio.sdk.callback;

public interface OnLoginListener
{
	void OnLogined(int status);
}
