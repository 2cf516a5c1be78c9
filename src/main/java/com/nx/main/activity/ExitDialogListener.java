/*
 * Handles the exit dialog. On confirmation it unbinds from MainService, stops it through
 * MainActivity's serviceIntent and finishes the activity; cancelling does nothing.
 */
package com.nx.main.activity;

import com.nx.main.utils.DialogHelper;

class ExitDialogListener implements DialogHelper.DialogResultListener {
	
	final MainActivity activity;

	ExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean confirmed) {
		if (confirmed) {
			activity.unbindMainService();
			activity.stopService(activity.serviceIntent);
			activity.finish();
		}
	}
}
