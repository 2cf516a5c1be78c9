/*
 * Splash screen that waits for permissions, then runs a chain: a five-second countdown, plugin
 * install on a worker thread, an update check and a delayed start of MainActivity. The steps are
 * separate runnables that share this activity's handler and its package-private flags. resumed and
 * paused follow the lifecycle, waitingPermission marks a trip to manual permission settings, and
 * installThread keeps the install from starting twice. If the service process already runs in mode
 * 1, the splash only messages the service and closes.
 */
package com.nx.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nx.main.utils.AppHelper;
import com.nx.main.utils.DialogHelper;
import com.nx.main.utils.MyProgressBar;
import com.nx.main.utils.ProgressLoader;
import com.nx.main.utils.UpdateChecker;
import com.nx.main.utils.permission.PermissionChecker;
import com.xfc.lylc.R;

public class SplashActivity extends Activity implements ProgressLoader.LoaderCallback {

	
	/**
	 * Created on the main thread in onCreate; every step of the startup chain posts to it.
	 */
	Handler handler = null;

	boolean resumed = false;
	boolean waitingPermission = false;

	private ProgressLoader loader = null;
	private View splashView = null;

	private View skipView = null;
	private ImageView logoView = null;
	private TextView skipText = null;

	private void createHandler() {
		this.handler = new SplashHandler(this);
		AppHelper.setSplashHandler(handler);
	}

	int countdown = 5;

	final void checkUpdate() {
		UpdateChecker.getInstance().check(this, new SplashLoadCallback(this));
	}

	final void launchMain() {
		handler.postDelayed(new SplashLaunchRunnable(this), 300);
	}

	boolean paused = false;

	private Runnable retryRunnable = new SplashWaitRunnable(this);
	private Runnable countdownRunnable = new SplashCountdownRunnable(this);
	private UpdateChecker updateChecker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isProcessRunning=AppHelper.getServiceHandler()!=null;
		if(isProcessRunning&&AppHelper.hasInstance()&&AppHelper.getRunMode()==1){
			try{
				AppHelper.getServiceHandler().obtainMessage(258).sendToTarget();
			}catch(Exception err){
				
			}
			finish();
		}
		else{
			setContentView(R.layout.activity_splash);
			skipText = findViewById(R.id.skip);
			progressBar = findViewById(R.id.progress);
			createHandler();
			
			// A splash started on top of an existing task closes at once instead of restarting the
			// flow.
			if (!isTaskRoot()) {
				finish();
			} else {
				// When this check fails, the flow resumes only from onRequestPermissionsResult or
				// from onResume with waitingPermission set.
				boolean allPermited = AppHelper.checkPermissions(this);
				if (allPermited) {
					startWhenReady();
				}
			}
		}
	

	}
	/**
	 * SplashLoadCallback clears installThread again, so repeated calls start at most one install
	 * until the update check finishes.
	 */
	final void installPluginAsync(){
		if(installThread==null){
			 installThread=new Thread(new PluginInstallRunnable(this));
			 installThread.start();
		}
	}
	private boolean finished=false;
	MyProgressBar progressBar=null;
	Thread installThread=null;
	public void startWhenReady(){
		// Once permission is granted the countdown runs, then the install starts. Otherwise it
		// requests the permission and schedules a recheck.
		if(PermissionChecker.getInstance().isGranted(this)){
			handler.post(countdownRunnable);
		}else{
			// poll until the permission has been granted
			handler.postDelayed(retryRunnable, 500);
			PermissionChecker.getInstance().request(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppHelper.setSplashVisible(false);
		resumed = false;
		paused = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (AppHelper.isPermissionGranted(requestCode, grantResults)) {
			startWhenReady();
		} else {
			DialogHelper.showConfirm(this, "获取权限失败，手动授权吗",
					new PermissionResultListener(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.setSplashVisible(true);
		resumed = true;
		paused = false;
		if (waitingPermission) {
			waitingPermission = false;
			boolean allGranted = AppHelper.checkPermissions(this);
			if (allGranted) {
				startWhenReady();
			}
		}
	}
	public void updateSkipText() {
		skipText.setText(countdown + "秒跳过");
	}

}
