/*
 * Launches SplashActivity through the launcher intent and follows its paths: a countdown from five
 * seconds once permissions are in place, download progress from AppHelper's download handler and
 * the hand-off to MainActivity; a refused permission request and its dialog; a wait for the
 * overlay permission; and run mode 1, in which a running service only gets a message. AppHelper
 * keeps static handlers and state, so each test sets or clears what it depends on before
 * launching.
 */
package com.nx.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;
import com.nx.assist.AssistUtil;
import com.nx.main.Host;
import com.nx.main.utils.AppHelper;
import com.xfc.lylc.R;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Clears the static service handler so a handler left by another test does not count as a
		// running service.
		AppHelper.setServiceHandler(null);
	}

	private ActivityController<SplashActivity> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SplashActivity.class, intent).setup();
	}

	private String skipText(SplashActivity activity) {
		return ((TextView) activity.findViewById(R.id.skip)).getText().toString();
	}

	@Test
	public void appStartHandsTheAppToTheHelperAndTheEngine() {
		// Application start alone has created the AppHelper instance and given the engine the
		// application context, with auto root off.
		assertTrue(AppHelper.hasInstance());
		assertSame(app, AssistUtil.appContext);
		assertFalse(AppHelper.isAutoRoot());
	}

	@Test
	public void countsDownInstallsChecksAndOpensMain() {
		Host.grantPermissions();
		SplashActivity activity = launch().get();
		List<String> shown = new ArrayList<String>();
		// Each round runs pending work, reads the skip text, then advances the clock one second;
		// the install thread must stay unset while counting down.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(skipText(activity));
			assertNull(activity.installThread);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		assertEquals(Arrays.asList("5秒跳过", "4秒跳过", "3秒跳过", "2秒跳过", "1秒跳过"), shown);

		// what 0 with arg1 40 reports 40 percent, after which the splash finishes and opens
		// MainActivity.
		AppHelper.getDownloadHandler().obtainMessage(0, 40, 0).sendToTarget();
		Host.waitFor(() -> activity.isFinishing());
		assertEquals(40, activity.progressBar.getProgress());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	@Test
	public void refusedPermissionsAskToGrantThemByHand() {
		// Overlays are allowed but storage permissions are not granted, so launching requests them
		// under AppHelper's request code.
		ShadowSettings.setCanDrawOverlays(true);
		ActivityController<SplashActivity> controller = launch();
		SplashActivity activity = controller.get();
		assertEquals(AppHelper.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
		int[] denied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };
		activity.onRequestPermissionsResult(AppHelper.PERMISSION_REQUEST_CODE, new String[0], denied);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("获取权限失败，手动授权吗", shadowOf(dialog).getMessage());
		// Agreeing opens the app's details settings and leaves the splash waiting rather than
		// finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> activity.waitingPermission);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(activity.isFinishing());

		Host.grantPermissions();
		// After granting by hand, resuming restarts the countdown from five.
		controller.pause().resume();
		Host.waitFor(() -> skipText(activity).equals("5秒跳过"));

		// A second launch with overlays refused too; declining the dialog finishes it and leaves
		// no message 0 on its handler.
		ShadowSettings.setCanDrawOverlays(false);
		SplashActivity second = launch().get();
		second.onRequestPermissionsResult(AppHelper.PERMISSION_REQUEST_CODE, new String[0], denied);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> second.isFinishing());
		Host.waitFor(() -> !second.handler.hasMessages(0));
	}

	@Test
	public void waitsForTheOverlayPermissionBeforeCountingDown() {
		Host.grantPermissions();
		ShadowSettings.setCanDrawOverlays(false);
		SplashActivity activity = launch().get();
		// A missing overlay permission opens its settings page and holds the countdown: two
		// seconds later the skip text is still empty.
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("", skipText(activity));
		ShadowSettings.setCanDrawOverlays(true);
		// No resume happens here, so the activity notices the granted permission on its own within
		// half a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("5秒跳过", skipText(activity));
	}

	@Test
	public void inRunMode1WithTheServiceRunningItOnlyAsksToExit() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_run_mode", 1).commit();
		// refreshState is called after writing the mode so AppHelper's state follows the new
		// preference.
		AppHelper.refreshState();
		List<Integer> received = new ArrayList<Integer>();
		// A set service handler stands for a running service and records the codes it gets.
		AppHelper.setServiceHandler(new Handler(Looper.getMainLooper(), msg -> received.add(msg.what)));
		SplashActivity activity = launch().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The splash sends 258 once, finishes, and never sets its layout, so the skip view is
		// absent.
		assertEquals(Arrays.asList(258), received);
		assertTrue(activity.isFinishing());
		assertNull(activity.findViewById(R.id.skip));
	}
}
