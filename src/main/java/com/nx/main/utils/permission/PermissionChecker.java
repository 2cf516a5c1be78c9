/*
 * isGranted is true below Android M, which has no canDrawOverlays check, and otherwise asks
 * Settings.canDrawOverlays. request only opens the app's own overlay settings page and returns no
 * answer, so isGranted has to be called again later.
 */
package com.nx.main.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay permission, which the user grants in a system settings screen.
 */
public class PermissionChecker {
	private static PermissionChecker instance;

	public static synchronized PermissionChecker getInstance() {
		if (instance == null) {
			instance = new PermissionChecker();
		}
		return instance;
	}

	public boolean isGranted(Activity activity) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
	}

	public void request(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + activity.getPackageName())));
	}
}
