/*
 * Answers the permission-failure dialog. Confirming sets waitingPermission so
 * SplashActivity.onResume rechecks on return, then opens the manual request; declining closes the
 * splash.
 */
package com.nx.main.activity;

import com.nx.main.utils.AppHelper;
import com.nx.main.utils.DialogHelper;

class PermissionResultListener implements DialogHelper.DialogResultListener {
	final SplashActivity activity;

	PermissionResultListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean confirmed) {
		if (confirmed) {
			activity.waitingPermission = true;
			AppHelper.requestManualPermission(activity);
		} else {
			activity.finish();
		}
	}
}
