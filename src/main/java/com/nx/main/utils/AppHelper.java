package com.nx.main.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.nx.assist.AssistUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state: the handlers the screens and the service talk through, the flags kept
 * in preferences, the settings that decide how it runs (preferences key_run_mode,
 * key_float_window, key_float_mode) and device helpers. init must run before the members that
 * take no context.
 */
public class AppHelper {
	public static final int PERMISSION_REQUEST_CODE = 1;
	static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private static AppHelper instance = null;
	private static boolean autoRoot = false;
	private static boolean splashVisible = false;
	private static int runMode = 0;
	private static boolean floatWindowEnabled = true;
	private static int floatWindowMode = 0;
	private static Handler serviceHandler = null;
	private static Handler splashHandler = null;
	private static Handler activityHandler = null;

	private final Context context;

	private AppHelper(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new AppHelper(context.getApplicationContext());
		refreshState();
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Reads the run settings again; before init there is nothing to read them with.
	 */
	public static void refreshState() {
		if (instance == null) {
			return;
		}
		runMode = PrefUtils.getInt(instance.context, "key_run_mode", 0);
		floatWindowEnabled = PrefUtils.getBoolean(instance.context, "key_float_window", true);
		floatWindowMode = PrefUtils.getInt(instance.context, "key_float_mode", 0);
	}

	public static int getRunMode() {
		return runMode;
	}

	public static boolean isFloatWindowEnabled() {
		return floatWindowEnabled;
	}

	public static int getFloatWindowMode() {
		return floatWindowMode;
	}

	// the main screen has not opened since the app was installed
	public static boolean isFirstLaunch(Context context) {
		return !PrefUtils.getBoolean(context, "key_main_active", false);
	}

	// a script copied by an earlier run is still there
	public static boolean needsReset(Context context) {
		return new File(context.getFilesDir(), "script.lr").exists();
	}

	public static void setFirstRunFlag(Context context, boolean firstRun) {
		PrefUtils.putBoolean(context, "key_first_run", firstRun);
	}

	// the copied script is dropped while the first-run flag is set
	public static boolean shouldDeleteScript(Context context) {
		return PrefUtils.getBoolean(context, "key_first_run", false);
	}

	public static void setMainActive(Context context, boolean active) {
		PrefUtils.putBoolean(context, "key_main_active", active);
	}

	// the service does its work once the main screen has been opened
	public static boolean isServiceEnabled(Context context) {
		return PrefUtils.getBoolean(context, "key_main_active", false);
	}

	public static boolean getRunState(Context context) {
		return PrefUtils.getBoolean(context, "key_run_state", false);
	}

	public static void setRunState(Context context, boolean running) {
		PrefUtils.putBoolean(context, "key_run_state", running);
	}

	public static void setAutoRoot(boolean value) {
		autoRoot = value;
	}

	public static boolean isAutoRoot() {
		return autoRoot;
	}

	public static void setServiceHandler(Handler handler) {
		serviceHandler = handler;
	}

	public static Handler getServiceHandler() {
		return serviceHandler;
	}

	public static void setSplashHandler(Handler handler) {
		splashHandler = handler;
	}

	// download progress shows on the splash's progress bar
	public static Handler getDownloadHandler() {
		return splashHandler;
	}

	public static void setSplashVisible(boolean visible) {
		splashVisible = visible;
	}

	// a downloaded apk waits until the splash is no longer showing
	public static boolean canInstall() {
		return !splashVisible;
	}

	public static void registerMainCallback(Handler.Callback callback) {
		activityHandler = new Handler(Looper.getMainLooper(), callback);
	}

	public static Handler getActivityHandler() {
		return activityHandler;
	}

	/**
	 * Requests the runtime permissions not yet held; true when all are held already.
	 */
	public static boolean checkPermissions(Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
		return false;
	}

	public static boolean isPermissionGranted(int requestCode, int[] grantResults) {
		if (requestCode != PERMISSION_REQUEST_CODE || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	// the app's page in the system settings, where permissions are granted by hand
	public static void requestManualPermission(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + activity.getPackageName())));
	}

	public static void showToast(String message) {
		Toast.makeText(instance.context, message, Toast.LENGTH_SHORT).show();
	}

	public static void vibrate(long milliseconds) {
		((Vibrator) instance.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}

	public static float getDensity() {
		return instance.context.getResources().getDisplayMetrics().density;
	}

	public static int getDensityDpi() {
		return instance.context.getResources().getDisplayMetrics().densityDpi;
	}

	public static Point getScreenSize() {
		return AssistUtil.getScreenSize(instance.context);
	}

	// in MB
	public static long getTotalMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) instance.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.totalMem / (1024 * 1024);
	}

	public static boolean hasNavigationBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	// starting the running service again keeps it in the started state
	public static void keepAlive(Service service) {
		service.startService(new Intent(service, service.getClass()));
	}
}
