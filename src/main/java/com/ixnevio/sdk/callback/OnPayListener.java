/*
 * Receives a payment's outcome as an integer type and result text.
 */
package com.ixnevio.sdk.callback;

public interface OnPayListener
{
	void OnPayed(int type, String result);
}
