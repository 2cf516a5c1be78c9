/*
 * Lets a service ask a yes/no question through a DialogHelper confirm dialog. show first closes
 * any dialog still showing and builds a new one whose answer goes to the listener. It sets the
 * window type before the dialog is shown, because the type has to be set before the window is
 * added.
 */
package com.nx.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * The service's exit question, shown as an overlay window since a service has no activity.
 */
public class ExitDialog {

	public interface ExitDialogListener {
		void onExitConfirmed(boolean confirmed);
	}

	private final Context context;
	private final ExitDialogListener listener;
	private AlertDialog dialog = null;

	public ExitDialog(Context context, ExitDialogListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show(String message) {
		dismiss();
		dialog = DialogHelper.createConfirm(context, message, new DialogHelper.DialogResultListener() {
			@Override
			public void onResult(boolean confirmed) {
				listener.onExitConfirmed(confirmed);
			}
		});
		// TYPE_APPLICATION_OVERLAY is required from Android O on; older versions use the system
		// alert type.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
