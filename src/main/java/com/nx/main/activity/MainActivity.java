/*
 * Main screen that drives MainService. In run mode 0 it shows a wait panel, registers a state
 * callback and starts and binds the service; onLoad later puts the service's content view in
 * place. Any other mode only starts the service and closes. Back asks for confirmation before
 * ExitDialogListener shuts things down, and each resume stops the script and messages the service
 * handler. The helper listeners read the package-private fields.
 */
package com.nx.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nx.assist.ui.AssistContentView;
import com.nx.main.service.MainService;
import com.nx.main.service.ScriptController;
import com.nx.main.service.ServiceEventListener;
import com.nx.main.utils.AppHelper;
import com.nx.main.utils.DialogHelper;
import com.xfc.lylc.R;

public class MainActivity extends BaseActivity implements
		ServiceEventListener, View.OnClickListener {

	/**
	 * Set only by startMainService. ExitDialogListener uses it to stop the service.
	 */
	Intent serviceIntent = null;
	private FrameLayout contentFrame = null;
	private TextView titleText = null;
	/**
	 * Assigned outside this class. onResume and MainContentClickListener use it, and onResume
	 * skips its work while it is null.
	 */
	ScriptController serviceController = null;

	private View emptyView = null;

	View waitPanel = null;

	TextView retryButton = null;

	// bind mainService
	ServiceConnection serviceConnection = new MainServiceConnection(this);

	/**
	 * BIND_AUTO_CREATE creates the service if needed. Because startMainService also starts it, the
	 * service keeps running after the binding ends.
	 */
	private void bindMainService() {
		Intent intent = new Intent(this, MainService.class);
		bindService(intent, this.serviceConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	private void applyTheme() {
		try {
			getApplicationContext().setTheme(R.style.AppTheme);
		} catch (Exception err) {

		}
	}
	private void startMainService(){
		serviceIntent = new Intent(MainActivity.this, MainService.class);
		serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(serviceIntent);
	}

	/**
	 * unbindService throws IllegalArgumentException when not bound, so a second call, from
	 * onDestroy after the exit dialog, is ignored.
	 */
	final void unbindMainService() {
		try {
			unbindService(serviceConnection);
		} catch (IllegalArgumentException ex) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		AppHelper.setFirstRunFlag(this, false);
		AppHelper.setMainActive(this, true);
		AppHelper.refreshState();
		
		if(AppHelper.getRunMode()==0){
			setContentView(R.layout.activity_main);

			findViewById(R.id.settings).setOnClickListener(this);
			contentFrame = findViewById(R.id.content);
			titleText = findViewById(R.id.text);
			emptyView = findViewById(R.id.empty);
			waitPanel = findViewById(R.id.waitpanel);
			retryButton = findViewById(R.id.retry);
			// Until the service delivers content only the wait panel shows; MainRetryListener sets
			// these two views the same way again.
			retryButton.setVisibility(View.GONE);
			waitPanel.setVisibility(View.VISIBLE);
			
			retryButton.setOnClickListener(new MainRetryListener(this));
			
			AppHelper.registerMainCallback(new MainStateCallback(this));
			startMainService();
			bindMainService();
		}else{
			startMainService();
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the activity closes only through the
			// dialog.
			DialogHelper.showConfirm(MainActivity.this, "确定退出吗",
					new ExitDialogListener(this));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoad(View customView) {
		try {
			// A view that is not an AssistContentView fails the cast and is silently ignored.
			AssistContentView uiContentView = (AssistContentView) customView;
			Log.i("NX", "view:" + uiContentView);
			emptyView.setVisibility(View.GONE);
			// AssistContentView keeps this listener and calls it after its confirm button has
			// saved the config.
			uiContentView.setOnClickListener(new MainContentClickListener(this));
			String title = uiContentView.getTitle();
			titleText.setText(title);
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			contentFrame.addView(uiContentView, contentParams);

		} catch (Exception err) {

		}
	}

	@Override
	protected void onDestroy() {
		// A destroy without the exit dialog, such as a rotation, releases the binding too.
		unbindMainService();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (serviceController != null) {
			serviceController.stopScript();
			try {
				Handler serviceHandler = AppHelper.getServiceHandler();
				if (serviceHandler != null) {
					serviceHandler
							.obtainMessage(259)
							.sendToTarget();
				}

			} catch (Exception err) {

			}
		}
	}
}
