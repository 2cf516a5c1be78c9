/*
 * Runs AssistContentView under Robolectric, either hosted by UIActivity from a JSON description or
 * built directly through AssistNative, and checks its title, tabs, layout settings, saved
 * configuration and engine events. Each test gets its own temporary folder as the resource root,
 * so saved configuration never crosses tests, while a second UIActivity on the same folder within
 * one test sees what the first one saved. Events are observed only through log lines under the tag
 * "NX", so the log is what the event assertions read.
 */
package com.nx.assist.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.*;
import com.nx.assist.*;
import com.nx.main.activity.UIActivity;
import com.xfc.lylc.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssistContentViewTest {
	/**
	 * Two pages, a config file name under which confirm saves, and one data entry whose value 5 is
	 * the starting point of the save-and-reload test.
	 */
	static final String UI = "{\"title\":\"T\",\"config\":\"a.cfg\",\"pages\":[\"p1\",\"p2\"],\"data\":{\"speed\":\"5\"}}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The "rc" extra points at the temporary folder; idling the main looper after setup and
	 * visible lets posted layout and load work finish before the caller inspects views.
	 */
	private UIActivity open(String ui) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIActivity.class)
				.putExtra("ui", ui).putExtra("rc", folder.getRoot().getAbsolutePath());
		UIActivity activity = Robolectric.buildActivity(UIActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Assumes the AssistContentView is the first child of the content frame.
	 */
	private AssistContentView view(Activity activity) {
		return (AssistContentView) ((FrameLayout) activity.findViewById(R.id.content)).getChildAt(0);
	}

	/**
	 * Keeps only the first two comma-separated fields of each "event:" line, so "event:1,2,x"
	 * compares as "event:1,2" and any further payload is ignored.
	 */
	private List<String> events() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NX")) {
			if (item.msg.startsWith("event:")) {
				events.add(item.msg.split(",")[0] + "," + item.msg.split(",")[1]);
			}
		}
		return events;
	}

	@Test
	public void uiActivityShowsTheViewWithItsTitleOrTheAppName() {
		UIActivity activity = open(UI);
		assertEquals("T", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		TabLayout tabs = activity.findViewById(R.id.tab);
		assertEquals(2, tabs.getTabCount());
		assertEquals("p1", tabs.getTabAt(0).getText().toString());
		assertEquals("p2", tabs.getTabAt(1).getText().toString());
		assertTrue(activity.findViewById(R.id.btnok).isShown());

		// Without a title the title bar falls back to the app name.
		UIActivity untitled = open("{\"pages\":[\"p1\"]}");
		assertEquals(activity.getString(R.string.app_name),
				((TextView) untitled.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void firstLayoutAppliesTheSettingsAndSendsTheLoadEventOnce() {
		Activity host = Robolectric.buildActivity(UIActivity.class).setup().get();
		// Built directly rather than through UIActivity, so the settings in this JSON alone decide
		// what shows; the load event id is set before the view is attached.
		AssistContentView view = AssistNative.getUIContentView("{\"showtitlebar\":\"false\",\"showconfirm\":\"0\","
				+ "\"tagheader\":\"2\",\"tagbackground\":\"#FF00FF00\",\"pages\":[\"p\"]}", folder.getRoot().getPath());
		view.setOnLoadEventID(7);
		((FrameLayout) host.findViewById(R.id.content)).addView(view);
		shadowOf(Looper.getMainLooper()).idle();
		// A second layout pass after the first must not send the load event again, which the
		// single entry checked at the end proves.
		view.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, host.findViewById(R.id.titlebar).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.laybottom).getVisibility());
		TabLayout tabs = view.findViewById(R.id.tab);
		// The header height is in pixels scaled by the rounded density: tagheader 2 at density 1.0
		// gives 2.
		int unit = Math.round(host.getResources().getDisplayMetrics().density);
		assertEquals(2 * unit, tabs.getLayoutParams().height);
		assertEquals(0xFF00FF00, ((ColorDrawable) tabs.getBackground()).getColor());
		assertEquals(List.of("event:7,0"), events());
	}

	@Test
	public void confirmSavesTheValuesAndTheNextViewStartsFromThem() throws Exception {
		AssistContentView view = view(open(UI));
		assertEquals("5", view.getConfigValue("speed", "", 0));
		view.setConfigValue("speed", "int", "9", 0);
		File config = new File(folder.getRoot(), "config/a.cfg");
		// The listener records whether the file already exists when it runs, so a single true
		// shows that saving happens before the click listener is called.
		List<Boolean> savedBeforeListener = new ArrayList<Boolean>();
		view.setOnClickListener(v -> savedBeforeListener.add(config.exists()));
		view.findViewById(R.id.btnok).performClick();
		assertEquals(List.of(true), savedBeforeListener);
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
		assertEquals("9", saved.getJSONObject("data").getString("speed"));

		// A fresh view on the same folder starts from the saved 9 rather than the 5 in the JSON;
		// an unknown key yields the default passed in.
		assertEquals("9", view(open(UI)).getConfigValue("speed", "", 0));
		assertEquals("dflt", view(open(UI)).getConfigValue("missing", "dflt", 0));
	}

	@Test
	public void eventsReachTheEngineOnlyWithAnIdAndAPayload() {
		// Neither an event id nor a payload has been set here, so none of the three calls may log
		// anything.
		AssistContentView view = AssistNative.getUIContentView(UI, folder.getRoot().getPath());
		view.fireClickEvent("{\"a\":1}");
		view.fireSelectEvent("p1", 0, true);
		view.fireCloseEvent();
		assertTrue(events().isEmpty());

		view.setOnClickEventID(1);
		view.setOnSelectEventID(2);
		view.setOnCloseEventID(3);
		// With ids set, an empty payload still suppresses click and select events.
		view.fireClickEvent("");
		view.fireSelectEvent("", 0, true);
		assertTrue(events().isEmpty());
		view.fireClickEvent("{\"a\":1}");
		view.fireSelectEvent("p1", 0, true);
		view.fireCloseEvent();
		// Close is fired twice but logged once, as the expected list shows.
		view.fireCloseEvent();
		assertEquals(List.of("event:1,2", "event:2,3", "event:3,1"), events());
	}
}
