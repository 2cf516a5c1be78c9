/*
 * Serves a 100000-byte file from a local HTTP server and starts DownloadService with its URL in
 * the "url" extra, checking toasts, progress messages to the splash handler and the install
 * intent. Installing waits while AppHelper reports the splash as visible, so setUp marks it hidden
 * and the first test toggles it to hold and then release the install.
 */
package com.nx.main.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.*;
import com.nx.main.Host;
import com.nx.main.utils.AppHelper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	byte[] apk = new byte[100000];
	HttpServer server;
	ServiceController<DownloadService> controller;

	@Before
	public void setUp() throws Exception {
		// The cast wraps each index to a byte, so index 300 holds 44; the repeating pattern makes
		// a reordered or truncated copy fail the final comparison.
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Host.serve binds port 0, so start reads the actual port from the server.
		server = Host.serve("/app.apk", apk);
		// One controller serves every start, so a second start reaches the same service instance.
		controller = Robolectric.buildService(DownloadService.class).create();
		AppHelper.setSplashVisible(false);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private DownloadService start(String path) {
		// A null path becomes an empty URL.
		String url = path == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + path;
		return controller.withIntent(new Intent(app, DownloadService.class).putExtra("url", url)).startCommand(0, 1).get();
	}

	@Test
	public void downloadsWithProgressAndInstallsOnceAllowed() throws Exception {
		List<Integer> progress = new ArrayList<Integer>();
		AppHelper.setSplashHandler(new Handler(Looper.getMainLooper(), msg -> progress.add(msg.arg1)));
		AppHelper.setSplashVisible(true);
		DownloadService service = start("/app.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始下载并安装,请稍等", ShadowToast.getTextOfLatestToast());
		// A start while the download runs gets a different toast.
		start("/app.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载中，请稍等", ShadowToast.getTextOfLatestToast());

		Host.waitFor(() -> progress.contains(100));
		// With the splash still visible, two more seconds after reaching 100 percent bring no
		// install and the service still counts as downloading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(service.downloading);

		AppHelper.setSplashVisible(false);
		Host.waitFor(() -> !service.downloading);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file lands in the lrjl folder of external storage and holds exactly the served
		// bytes.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "lrjl"), file.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFailedDownloadLetsALaterStartTryAgain() {
		// The server answers 404 for any other path, so this download fails without starting
		// anything and leaves the folder present but empty.
		DownloadService service = start("/missing.apk");
		Host.waitFor(() -> !service.downloading);
		assertNull(shadowOf(app).getNextStartedActivity());
		File dir = new File(Environment.getExternalStorageDirectory(), "lrjl");
		assertEquals(0, dir.list().length);

		// The failure cleared the busy state, so this start gets the first toast again and reaches
		// the install.
		start("/app.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始下载并安装,请稍等", ShadowToast.getTextOfLatestToast());
		Host.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
	}

	@Test
	public void anEmptyUrlDoesNothing() {
		// No download and no toast at all.
		DownloadService service = start(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.downloading);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
