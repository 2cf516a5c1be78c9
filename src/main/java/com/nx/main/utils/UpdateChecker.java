package com.nx.main.utils;

import android.app.Activity;

/**
 * The splash's update check. The app has no update address of its own (apk_update_url is the
 * script's, which MainService fetches), so the check is over at once.
 */
public class UpdateChecker {

	public interface UpdateCallback {
		void onFinished();
	}

	private static UpdateChecker instance;

	public static synchronized UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	public void check(Activity activity, UpdateCallback callback) {
		callback.onFinished();
	}
}
