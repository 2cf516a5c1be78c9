/*
 * Builds a dialog with confirm and cancel buttons whose clicks both go to one listener.
 * createConfirm returns the dialog unshown, so a caller can change its window before showing it,
 * and showConfirm builds and shows it in one step.
 */
package com.nx.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no dialogs.
 */
public class DialogHelper {

	public interface DialogResultListener {
		void onResult(boolean confirmed);
	}

	public static AlertDialog createConfirm(Context context, String message, final DialogResultListener listener) {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button reports true. Since the dialog cannot be cancelled,
				// back or an outside touch cannot close it without an answer.
				listener.onResult(which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", onClick).setNegativeButton("取消", onClick).create();
	}

	public static void showConfirm(Context context, String message, DialogResultListener listener) {
		createConfirm(context, message, listener).show();
	}
}
