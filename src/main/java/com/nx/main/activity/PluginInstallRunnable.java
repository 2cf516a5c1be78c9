/*
 * Installs the plugin on the install thread, then posts the update check to the splash handler's
 * thread.
 */
package com.nx.main.activity;

import com.nx.assist.AssistNative;

class PluginInstallRunnable implements Runnable {
	
	final SplashActivity activity;

	PluginInstallRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AssistNative.installPlugin();
		activity.handler.post(new SplashDataLoadRunnable(this));
	}
}
