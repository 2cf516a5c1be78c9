package com.nx.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nx.main.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the tests and the start command: grants permissions as a user
 * does, creates MainService and answers bindService with its binder.
 */
public final class Host {

	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowSettings.setCanDrawOverlays(true);
	}

	public static ServiceController<MainService> createMainService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MainService.class);
		ServiceController<MainService> controller = Robolectric.buildService(MainService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
				controller.get().onBind(intent));
		return controller;
	}

	// runs the main looper, its clock following, until the condition holds; up to 10 s
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
