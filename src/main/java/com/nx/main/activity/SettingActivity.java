/*
 * Settings screen showing device details and three switches whose states are stored through
 * PrefUtils under fixed keys. initViews puts each stored state into its switch before attaching
 * the listener, so the initial setChecked calls write nothing back. onCheckedChanged then stores
 * each toggle according to the switch id.
 */
package com.nx.main.activity;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nx.main.utils.AppHelper;
import com.nx.main.utils.PrefUtils;
import com.nx.main.widgets.Switch;
import com.xfc.lylc.R;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private Switch soundSwitch;
	private Switch vibrateSwitch;
	private Switch autostartSwitch;
	
	/**
	 * Looks up six info labels and three switches from activity_setting, which onCreate must set
	 * first.
	 */
	private void initViews() {
		TextView xinghaoTv = findViewById(R.id.tv_xinghao);
		TextView sysverTv = findViewById(R.id.tv_sysver);
		TextView memoryTv = findViewById(R.id.tv_memory);
		TextView dpiTv = findViewById(R.id.tv_dpi);
		TextView apkverTv = findViewById(R.id.tv_apkver);
		TextView virkeyTv = findViewById(R.id.tv_virkey);
		
		soundSwitch = findViewById(R.id.switch_sound);
		vibrateSwitch = findViewById(R.id.switch_vibrate);
		autostartSwitch = findViewById(R.id.switch_autostart);
		
		// Any non-zero integer in script_boot_luncher turns autostart on when no preference is
		// stored yet.
		boolean defAutoStart=Integer.parseInt(getResources().getString(R.string.script_boot_luncher))!=0;
		boolean autostart=PrefUtils.getBoolean(this, "key_autorun_switch", defAutoStart);
		autostartSwitch.setChecked(autostart);
		
		boolean isVibrate = PrefUtils.getBoolean(this, "key_vibrate_switch", true);
		boolean isSound = PrefUtils.getBoolean(this, "key_volswitch_script", true);
		soundSwitch.setChecked(isSound);
		vibrateSwitch.setChecked(isVibrate);
		
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		autostartSwitch.setOnCheckedChangeListener(this);
		
		// All info labels share one try, so a failure leaves that label and every later one unset.
		try {
			String apkver=getResources().getString(R.string.apk_verInt);
			apkverTv.setText("当前apk版本号:" + apkver);
			virkeyTv.setText("虚拟按键: "+(AppHelper.hasNavigationBar(this)?"有":"无"));
			xinghaoTv.setText("当前系统型号: " + Build.MODEL);
			sysverTv.setText("当前系统版本: " + Build.VERSION.RELEASE);
			Point point=AppHelper.getScreenSize();
			// For a 1080 by 2340 screen at 440 dpi, the label ends in 1080X2340:440(DPI).
			dpiTv.setText(String.format("当前分辨率: %dX%d:%d(DPI)",point.x,point.y,AppHelper.getDensityDpi()));
			memoryTv.setText(String.format("系统总共内存: %d(M)", AppHelper.getTotalMemory()));
		} catch (Exception e) {
			// do nothing
		}
	}
	/**
	 * Dispatches on the switch id; an event from any other button is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.switch_vibrate) {
			PrefUtils.putBoolean(SettingActivity.this, "key_vibrate_switch", isChecked);
		}
		else if (buttonView.getId() == R.id.switch_sound) {
			PrefUtils.putBoolean(SettingActivity.this, "key_volswitch_script", isChecked);
		} else if (buttonView.getId() == R.id.switch_autostart) {
			PrefUtils.putBoolean(SettingActivity.this,"key_autorun_switch", isChecked);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initViews();
	}

}
