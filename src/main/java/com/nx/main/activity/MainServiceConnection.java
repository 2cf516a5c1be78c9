/*
 * Connects MainActivity to the bound MainService. On connect the activity keeps the service as
 * serviceController and registers itself with it. On disconnect the reference is cleared, so the
 * activity stops calling a service it no longer holds.
 */
package com.nx.main.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nx.main.service.MainService;

class MainServiceConnection implements ServiceConnection {
	final MainActivity activity;

	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The activity becomes the service's listener, so the script's view comes to it.
		activity.serviceController = ((MainService.ServiceBinder) binder).getService();
		activity.serviceController.setListener(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceController = null;
	}
}
