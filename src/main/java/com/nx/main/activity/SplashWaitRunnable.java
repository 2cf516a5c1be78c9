package com.nx.main.activity;

import com.nx.main.utils.permission.PermissionChecker;

class SplashWaitRunnable implements Runnable {
	final SplashActivity activity;

	SplashWaitRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reposts itself every 500 ms until the splash is resumed and permission is granted, or
		// until the splash finishes.
		if (activity.resumed
				&& PermissionChecker.getInstance().isGranted(activity)) {
			activity.startWhenReady();
		} else if (!activity.isFinishing()) {
			activity.handler.postDelayed(this, 500);
		}
	}
}
