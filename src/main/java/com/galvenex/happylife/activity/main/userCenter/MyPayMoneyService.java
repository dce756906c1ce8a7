/*
 * Static slot holding the open payment screen; its init sets it and Myfinish clears it, so other
 * screens can call it.
 */
package com.galvenex.happylife.activity.main.userCenter;

public class MyPayMoneyService {
	private static MyPayMoneyActivity activity;

	public static MyPayMoneyActivity getActivity() {
		return activity;
	}

	public static void setActivity(MyPayMoneyActivity activity) {
		MyPayMoneyService.activity = activity;
	}

}
