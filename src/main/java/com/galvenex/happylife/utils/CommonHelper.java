/*
 * Keeps at most one progress dialog in a static field shared by every method: showProgress builds
 * and shows a new cancelable one, the setters change it only while one is held, and closeProgress
 * dismisses and forgets it.
 */
package com.galvenex.happylife.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonHelper {

	private static ProgressDialog mProgress;

	/**
	 * 显示请等待的插件
	 * 
	 * @param context
	 * @param message
	 */
	public static void showProgress(Context context, CharSequence message) {
		// Errors while building or showing are swallowed, so the caller gets no sign that nothing
		// appeared.
		try {
			// Any dialog still held is dismissed before the stored one is replaced.
			closeProgress();
			mProgress = new ProgressDialog(context);
			mProgress.setMessage(message);
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(true);
			mProgress.show();
		} catch (Exception ex) {

		}
	}

	public static void setProgressCancelable(boolean pCancelable) {
		if (mProgress != null) {
			mProgress.setCancelable(pCancelable);
		}
	}

	public static void setProgressMessage(CharSequence message) {
		if (mProgress != null) {
			mProgress.setMessage(message);
		}
	}

	/**
	 * 关闭请等待的对话框
	 * 
	 */
	public static void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				// Once cleared, the setters do nothing and isShown returns false until
				// showProgress runs again.
				mProgress = null;
			}
		} catch (Exception ex) {

		}
	}

	public static boolean isShown() {
		return mProgress == null ? false : mProgress.isShowing();
	}
}
