/*
 * Runs on the splash handler after the install and starts the update check.
 */
package com.nx.main.activity;

class SplashDataLoadRunnable implements Runnable {
	
	final PluginInstallRunnable plugin;

	SplashDataLoadRunnable(PluginInstallRunnable plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		plugin.activity.checkUpdate();
	}
}
