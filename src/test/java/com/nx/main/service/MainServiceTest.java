/*
 * Exercises MainService through each way the tests drive it: its float button, key indexes, start
 * intents, messages on AppHelper's service handler, engine callbacks and UpdateManager. setUp
 * marks MainActivity active, creates the service so binding works, starts it and waits for both
 * its worker handler and the first script view handed to the listener; later reloads show up as
 * that field changing. Script state is read from the running flag, from the float button's
 * background switching between the start and stop images, and from AppHelper's run state.
 */
package com.nx.main.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.util.DisplayMetrics;
import android.view.*;
import com.nx.assist.ui.AssistContentView;
import com.nx.main.Host;
import com.nx.main.utils.*;
import com.sun.net.httpserver.HttpServer;
import com.xfc.lylc.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	ServiceController<MainService> controller;
	MainService service;
	/**
	 * The last view passed to the service's listener; tests compare or null it to detect a reload.
	 */
	View loaded;

	@Before
	public void setUp() {
		AppHelper.setMainActive(app, true);
		controller = Host.createMainService();
		service = controller.startCommand(0, 1).get();
		service.setListener(view -> loaded = view);
		Host.waitFor(() -> service.workerHandler != null && loaded != null);
	}

	@After
	public void stopScript() {
		// A running script is stopped and awaited so its thread does not reach into the next test.
		if (service.running) {
			service.stopScript();
			Host.waitFor(() -> !service.running);
		}
	}

	/**
	 * Events go straight to the float button with down and event times 0, bypassing any window.
	 */
	private void touch(int action, float x, float y) {
		service.floatButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * The resource id the current background drawable was created from, compared with the start
	 * and stop images.
	 */
	private int background() {
		return shadowOf(service.floatButton.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startsLoadsTheScriptAndTogglesItFromTheFloatButton() throws Exception {
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// The float button starts at the right edge, x equal to the screen width.
		assertEquals(metrics.widthPixels, service.layoutParams.x);
		// Starting writes the bundled script to files/script.lr before loading it.
		File script = new File(app.getFilesDir(), "script.lr");
		assertTrue(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).contains("\"pages\""));
		assertEquals("示例脚本", ((AssistContentView) loaded).getTitle());

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Moving 2 px across and 1 down still counts as a tap, which starts the script with a
		// toast and a 1000 ms vibration.
		touch(MotionEvent.ACTION_UP, 102, 101);
		Host.waitFor(() -> background() == R.mipmap.stop_menu);
		assertTrue(service.running);
		assertTrue(AppHelper.getRunState(app));
		assertEquals("开始运行", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNotNull(service.floatButton.getParent());

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A second tap stops it and clears the run state.
		touch(MotionEvent.ACTION_UP, 100, 100);
		Host.waitFor(() -> !service.running);
		assertEquals(R.mipmap.start_menu, background());
		assertEquals("停止运行", ShadowToast.getTextOfLatestToast());
		assertFalse(AppHelper.getRunState(app));

		int x = service.layoutParams.x, y = service.layoutParams.y;
		// A drag from (100,100) to (150,180) moves the button by exactly 50 and 80 and does not
		// toggle the script.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 150, 180);
		touch(MotionEvent.ACTION_UP, 150, 180);
		assertEquals(x + 50, service.layoutParams.x);
		assertEquals(y + 80, service.layoutParams.y);
		assertFalse(service.running);
	}

	@Test
	public void noVibrationWhenSwitchedOff() {
		// With the vibrate switch off, starting the script must not vibrate.
		PrefUtils.putBoolean(app, "key_vibrate_switch", false);
		service.startScript();
		Host.waitFor(() -> background() == R.mipmap.stop_menu);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void key115TogglesTheScriptUnlessTheVolumeSwitchIsOff() {
		// Index 24 is ignored while 115 toggles the script, unless the volume switch preference is
		// off.
		service.onIndexChanged(24);
		// A condition that already holds still runs one 20 ms looper step, letting posted work
		// finish before the assertion.
		Host.waitFor(() -> true);
		assertFalse(service.running);
		service.onIndexChanged(115);
		Host.waitFor(() -> service.running);
		service.onIndexChanged(115);
		Host.waitFor(() -> !service.running);

		PrefUtils.putBoolean(app, "key_volswitch_script", false);
		service.onIndexChanged(115);
		Host.waitFor(() -> true);
		assertFalse(service.running);
	}

	@Test
	public void intentActionsStartAndStop() {
		// The "action" extra start or stop drives the script; start ids 2 and 3 follow the 1 used
		// in setUp.
		controller.withIntent(new Intent(app, MainService.class).putExtra("action", "start")).startCommand(0, 2);
		Host.waitFor(() -> background() == R.mipmap.stop_menu);
		controller.withIntent(new Intent(app, MainService.class).putExtra("action", "stop")).startCommand(0, 3);
		Host.waitFor(() -> !service.running && background() == R.mipmap.start_menu);
	}

	@Test
	public void messagesDriveTheService() {
		Handler handler = AppHelper.getServiceHandler();
		// 260 attaches the float view, 259 detaches it and 261 starts the script.
		handler.obtainMessage(260).sendToTarget();
		Host.waitFor(() -> service.isFloatViewAttached());
		handler.obtainMessage(259).sendToTarget();
		Host.waitFor(() -> !service.isFloatViewAttached());
		handler.obtainMessage(261).sendToTarget();
		Host.waitFor(() -> service.running);

		Thread scriptThread = service.scriptThread;
		service.stopScript();
		Host.waitFor(() -> !service.running);
		// After a stop, 257 replaces the script thread with a new one.
		handler.obtainMessage(257).sendToTarget();
		Host.waitFor(() -> service.scriptThread != scriptThread);

		// 258 shows an exit dialog: declining keeps the service running, and accepting on a
		// second, new dialog stops it.
		handler.obtainMessage(258).sendToTarget();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否退出当前应用？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> !dialog.isShowing());
		assertFalse(shadowOf(service).isStoppedBySelf());
		handler.obtainMessage(258).sendToTarget();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void engineCallbacksMoveTheButtonAndReload() {
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// Fractions of the screen size: 0.5 of a 320-pixel width would give x 160.
		service.setScale(0.5f, 0.25f);
		Host.waitFor(() -> service.isFloatViewAttached());
		assertEquals((int) (0.5f * metrics.widthPixels), service.layoutParams.x);
		assertEquals((int) (0.25f * metrics.heightPixels), service.layoutParams.y);
		// With 0 as second argument, x goes to the full width and y to 0.75 of the height.
		service.setScaleAt(0.75f, 0);
		Host.waitFor(() -> service.layoutParams.x == metrics.widthPixels);
		assertEquals((int) (0.75f * metrics.heightPixels), service.layoutParams.y);
		// Unlocking detaches the float view.
		service.setLocked(false);
		Host.waitFor(() -> !service.isFloatViewAttached());

		View first = loaded;
		// A reset reloads the script view.
		service.onReset();
		Host.waitFor(() -> loaded != first);

		service.startScript();
		Host.waitFor(() -> background() == R.mipmap.stop_menu);
		View beforeReload = loaded;
		// A state change to true reloads the view while the script keeps running.
		service.onStateChanged(true);
		Host.waitFor(() -> loaded != beforeReload);
		assertTrue(service.running);
	}

	@Test
	public void aFailedScriptUpdateReachesTheActivityAndASuccessfulOneLoads() throws Exception {
		// The served script holds only a title, which the reloaded view must show.
		HttpServer server = Host.serve("/script.lr", "{\"title\":\"更新脚本\"}".getBytes(StandardCharsets.UTF_8));
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Message[] received = new Message[1];
			AppHelper.registerMainCallback(msg -> {
				// The message is copied because the looper recycles the original once the callback
				// returns.
				received[0] = Message.obtain(msg);
				return true;
			});
			String path = new File(app.getFilesDir(), "script.lr").getAbsolutePath();
			// The 404 for this path makes the update report 256 to the main callback.
			UpdateManager.getInstance().update(base + "/missing", new UpdateCallback(service), service, path);
			Host.waitFor(() -> received[0] != null);
			assertEquals(256, received[0].what);

			loaded = null;
			// A successful download replaces the script and hands a new view to the listener.
			UpdateManager.getInstance().update(base + "/script.lr", new UpdateCallback(service), service, path);
			Host.waitFor(() -> loaded != null);
			assertEquals("更新脚本", ((AssistContentView) loaded).getTitle());
		} finally {
			server.stop(0);
		}
	}
}
