/*
 * Opens MainActivity, bringing an existing instance to the front instead of creating a new one. It
 * then finishes the splash so back does not return to it.
 */
package com.nx.main.activity;

import android.content.Intent;

class SplashLaunchRunnable implements Runnable {

	final SplashActivity activity;

	SplashLaunchRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent baseIntent = new Intent(activity, MainActivity.class);
		baseIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(baseIntent);
		activity.finish();
	}
}
