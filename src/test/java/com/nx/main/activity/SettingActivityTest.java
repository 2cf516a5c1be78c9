/*
 * Checks SettingActivity's device information lines and its three switches, whose values are
 * stored through PrefUtils and read again when the activity is created.
 */
package com.nx.main.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.*;
import com.nx.main.utils.PrefUtils;
import com.xfc.lylc.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	private String text(SettingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private CompoundButton button(SettingActivity activity, int id) {
		return (CompoundButton) activity.findViewById(id);
	}

	@Test
	public void showsTheDeviceLinesAndTheDefaultSwitches() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		assertEquals("当前apk版本号:1", text(activity, R.id.tv_apkver));
		// The virtual key line depends on the device, so either of the two answers is accepted.
		assertTrue(text(activity, R.id.tv_virkey).matches("虚拟按键: [有无]"));
		assertEquals("当前系统型号: " + Build.MODEL, text(activity, R.id.tv_xinghao));
		assertEquals("当前系统版本: " + Build.VERSION.RELEASE, text(activity, R.id.tv_sysver));
		// Resolution is shown as width X height followed by the density in DPI.
		assertEquals("当前分辨率: " + metrics.widthPixels + "X" + metrics.heightPixels + ":" + metrics.densityDpi + "(DPI)",
				text(activity, R.id.tv_dpi));
		// Total memory may have any number of digits.
		assertTrue(text(activity, R.id.tv_memory).matches("系统总共内存: \\d+\\(M\\)"));
		// Defaults: sound and vibration on, autostart off.
		assertTrue(button(activity, R.id.switch_sound).isChecked());
		assertTrue(button(activity, R.id.switch_vibrate).isChecked());
		assertFalse(button(activity, R.id.switch_autostart).isChecked());
	}

	@Test
	public void flippedSwitchesAreStoredAndShownAgain() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		button(activity, R.id.switch_sound).performClick();
		button(activity, R.id.switch_vibrate).performClick();
		button(activity, R.id.switch_autostart).performClick();
		// Each lookup passes the opposite of the expected value as default, so a missing key fails
		// the assertion and only a stored value passes.
		assertFalse(PrefUtils.getBoolean(app, "key_volswitch_script", true));
		assertFalse(PrefUtils.getBoolean(app, "key_vibrate_switch", true));
		assertTrue(PrefUtils.getBoolean(app, "key_autorun_switch", false));

		// A new activity reads the stored values back into the switches.
		SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(button(reopened, R.id.switch_sound).isChecked());
		assertFalse(button(reopened, R.id.switch_vibrate).isChecked());
		assertTrue(button(reopened, R.id.switch_autostart).isChecked());
	}
}
