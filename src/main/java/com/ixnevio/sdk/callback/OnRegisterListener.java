/*
 * Receives the outcome of a registration as an integer status code.
 */
package com.ixnevio.sdk.callback;

public interface OnRegisterListener
{
	void OnRegistered(int status);
}
