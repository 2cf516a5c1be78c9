/*
 * Covers MainActivity against a MainService that setUp creates through Host, so the activity's
 * binding reaches a real service. The tests follow the screen from its waiting panel to the script
 * view once the service starts, the confirm button with and without root, a failed update and its
 * retry, the exit dialog on back, and the run mode in which the activity only starts the service.
 * Messages between activity and service go through AppHelper's static handlers, which a test can
 * replace to record message codes.
 */
package com.nx.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.TextView;
import com.nx.assist.ui.AssistContentView;
import com.nx.main.Host;
import com.nx.main.service.MainService;
import com.nx.main.utils.AppHelper;
import com.xfc.lylc.R;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a fresh instance per test, so received starts empty each time.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ServiceController<MainService> service;
	List<Integer> received = new ArrayList<Integer>();

	@Before
	public void setUp() {
		service = Host.createMainService();
	}

	/**
	 * The replacement handler records each code on the main looper instead of handing it to the
	 * service, so it must be installed before the action that sends.
	 */
	private void captureServiceMessages() {
		AppHelper.setServiceHandler(new Handler(Looper.getMainLooper(), msg -> received.add(msg.what)));
	}

	@Test
	public void showsTheScriptsViewFromTheServiceAndStartsItOnConfirm() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Before the service has started only the waiting panel shows, and the activity has
		// already asked to start MainService.
		assertEquals(View.VISIBLE, activity.waitPanel.getVisibility());
		assertEquals(View.GONE, activity.retryButton.getVisibility());
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Delivering the start command is what makes the service load the script the view then
		// shows.
		service.startCommand(0, 1);
		ViewGroup content = activity.findViewById(R.id.content);
		// The script view is expected as the topmost child of the content frame.
		Host.waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof AssistContentView);
		// The title text matches the one MainServiceTest reads from the loaded view.
		assertEquals("示例脚本", ((TextView) activity.findViewById(R.id.text)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

		activity.findViewById(R.id.settings).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// without root the confirm button asks the service to show the float button
		activity.findViewById(R.id.btnok).performClick();
		Host.waitFor(() -> service.get().isFloatViewAttached());
		// The activity sends its task to the back, and the run state stays false because no script
		// was started.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(AppHelper.getRunState(app));

		// back in the foreground: the float button hides
		controller.pause().resume();
		Host.waitFor(() -> !service.get().isFloatViewAttached());

		// with root it starts the script; coming back stops it
		AppHelper.setAutoRoot(true);
		activity.findViewById(R.id.btnok).performClick();
		Host.waitFor(() -> AppHelper.getRunState(app));
		controller.pause().resume();
		Host.waitFor(() -> !AppHelper.getRunState(app));
	}

	@Test
	public void aFailedUpdateShowsRetryWhichAsksAgain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		captureServiceMessages();
		// Message 256 on the activity handler is what a failed update sends, as MainServiceTest
		// shows; it swaps the waiting panel for the retry button.
		AppHelper.getActivityHandler().obtainMessage(256).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
		assertEquals(View.GONE, activity.waitPanel.getVisibility());
		activity.retryButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.retryButton.getVisibility());
		assertEquals(View.VISIBLE, activity.waitPanel.getVisibility());
		// The retry click restores the waiting panel and sends 257 to the service exactly once.
		assertEquals(Arrays.asList(257), received);
		controller.destroy();
		// Destroying unbinds the same connection the activity holds.
		assertEquals(Arrays.asList(activity.serviceConnection), shadowOf(app).getUnboundServiceConnections());
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// onKeyDown returns true, consuming back so the activity does not finish before the dialog
		// is answered.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出吗", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button leaves everything as it was: no finish, no unbind, no stop.
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
		assertNull(shadowOf(app).getNextStoppedService());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button finishes, unbinds and stops MainService.
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList(activity.serviceConnection), shadowOf(app).getUnboundServiceConnections());
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void inAnotherRunModeItOnlyStartsTheService() {
		// Written with commit before the activity is built so onCreate already sees mode 1; the
		// activity then finishes without setting its content view.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_run_mode", 1).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertNull(activity.findViewById(R.id.content));
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
