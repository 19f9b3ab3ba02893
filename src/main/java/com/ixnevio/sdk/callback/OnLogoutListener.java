/*
 * Receives the outcome of a logout as an integer status code.
 */
package com.ixnevio.sdk.callback;

public interface OnLogoutListener
{
	void OnLogout(int status);
}
