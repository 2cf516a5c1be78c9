package com.nx.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.os.Looper;
import com.nx.main.service.MainService;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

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

	// a server on this machine that answers path with body, and 404 elsewhere
	public static HttpServer serve(String path, byte[] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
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
