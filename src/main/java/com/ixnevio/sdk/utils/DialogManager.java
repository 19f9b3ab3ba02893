package com.ixnevio.sdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the one SDK dialog on screen: a progress dialog while a request runs, or a message.
 */
public class DialogManager {
	private static Dialog dialog;

	public static void showProgress(Context context, String title, String message, boolean indeterminate,
			boolean cancelable) {
		dismiss();
		dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void showDialog(Context context, String title, String message, int icon) {
		dismiss();
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
				.setPositiveButton("确定", null).show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static void free() {
		dismiss();
	}
}
