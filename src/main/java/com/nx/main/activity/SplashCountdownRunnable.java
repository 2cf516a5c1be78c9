/*
 * Counts down while the splash is in front. Each second it shows the count and then decrements, so
 * starting from 5 it shows 5 down to 1 and then starts the plugin install. While paused it checks
 * again every 500 ms without counting.
 */
package com.nx.main.activity;

class SplashCountdownRunnable implements Runnable {

	final SplashActivity activity;

	SplashCountdownRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.paused) {
			activity.handler.postDelayed(this, 500);
		} else {
			if (activity.countdown > 0) {
				activity.updateSkipText();
				activity.handler.postDelayed(this, 1000);
				activity.countdown--;
			} 
			else{
				activity.installPluginAsync();
			}
		}
	}
}
