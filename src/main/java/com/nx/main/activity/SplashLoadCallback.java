/*
 * After the update check, schedules the MainActivity launch and clears installThread so a new
 * install can start.
 */
package com.nx.main.activity;

import com.nx.main.utils.UpdateChecker;

class SplashLoadCallback implements UpdateChecker.UpdateCallback {
	final SplashActivity activity;

	SplashLoadCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.launchMain();
		activity.installThread=null;
	}
}
