/*
 * Passes a fixed content string and a fixed epoch-millisecond time to putAlarmM, which prints
 * both, the current clock, and a marker for whether that time has already passed.
 */
package com.ixnevio.testcase;

import android.test.AndroidTestCase;

public class TestCase extends AndroidTestCase {
	private static final String TAG = "TestCase";

	public void doWorkTest() {

		String time = "1384847159393";
		String content = "asdfasfwerwqe1384846859391";
		putAlarmM(content, Long.valueOf(time));

	}

	/**
	 * Prints whether the given time (epoch milliseconds) has already passed.
	 */
	private void putAlarmM(String content, long triggerAtTime) {
		System.out.println("NotifBroadCast putAlarmM:" + content + " "
				+ triggerAtTime);
		System.out.println(System.currentTimeMillis());
		// Only a strictly later clock prints the first marker, so an equal time takes the else
		// branch.
		if (System.currentTimeMillis() > triggerAtTime) {
			System.out.println("11111111" + triggerAtTime);
		} else {
			System.out.println("222222" + triggerAtTime);
		}
	}

}
