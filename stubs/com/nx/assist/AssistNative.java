package com.nx.assist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.nx.assist.ui.AssistContentView;
import com.nx.assist.ui.TabPage;
import com.nx.assist.ui.UIConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the engine. On a device this class binds the native script engine, which decrypts
 * and runs script.lr, builds the script's settings view and drives the phone as root. That engine
 * can't be had here, so this plain stand-in lets the app's own code run: it keeps the listeners,
 * treats any readable script file as loaded, builds the view from the script's JSON description
 * through the view's public calls, and "runs" a script by blocking until stop().
 */
public class AssistNative {
	private static SwitchListener rootListener = null;
	private static ScaleController posEvent = null;
	private static IndexListener keyEvent = null;
	private static StateListener appEvent = null;
	private static String scriptPath = null;
	private static final Object runLock = new Object();
	private static boolean stopRequested = false;

	// there is no native library here
	public static void loadLibrary() {
	}

	public static void sdkInit(Context context, int version) {
		AssistUtil.setAppContext(context);
		ToastManager.getInstance().init(context);
		if (rootListener != null) {
			rootListener.onSwitched(false);
		}
	}

	public static void setRootAcquireListener(SwitchListener listener) {
		rootListener = listener;
	}

	public static void setPosEvent(ScaleController controller) {
		posEvent = controller;
	}

	public static void setKeyEvent(IndexListener listener) {
		keyEvent = listener;
	}

	public static void setAppEvent(StateListener listener) {
		appEvent = listener;
	}

	public static void installPlugin() {
	}

	public static void init(Context context) {
	}

	// 0 when the script file can be read; the key is taken as it is, since nothing is decrypted
	public static int load(String key, String path) {
		File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			return 1;
		}
		scriptPath = path;
		return 0;
	}

	// blocks the calling thread until stop()
	public static void start(boolean flag) {
		synchronized (runLock) {
			while (!stopRequested) {
				try {
					runLock.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
			stopRequested = false;
		}
	}

	public static void stop() {
		synchronized (runLock) {
			stopRequested = true;
			runLock.notifyAll();
		}
	}

	// the loaded script's view: its description is the script file's text, its root the script's folder
	public static AssistContentView getUIContentView() {
		try {
			DataInputStream is = new DataInputStream(new FileInputStream(scriptPath));
			byte[] data = new byte[(int) new File(scriptPath).length()];
			is.readFully(data);
			is.close();
			return getUIContentView(new String(data, "UTF-8"), new File(scriptPath).getParent());
		} catch (Exception e) {
			Log.i("NX", "ui err:" + e.toString());
			return null;
		}
	}

	public static AssistContentView getUIContentView(String ui, String rc) {
		// the application's context, with the app's theme that its AppCompat views need
		Context context = new ContextThemeWrapper(AssistUtil.appContext, AssistUtil.appContext.getApplicationInfo().theme);
		AssistContentView view = new AssistContentView(context);
		view.bindConfig(new UIConfig(rc));
		view.setUIConfigByJson(ui);
		try {
			JSONArray pages = new JSONObject(ui).optJSONArray("pages");
			for (int i = 0; pages != null && i < pages.length(); i++) {
				view.addView(new TabPage(context, pages.getString(i)));
			}
		} catch (Exception e) {
			Log.i("NX", "ui err:" + e.toString());
		}
		return view;
	}

	public static void notfiyEvent(int eventId, int type, String param, long startTime, int index, int selected) {
		Log.i("NX", "event:" + eventId + "," + type + "," + param + "," + startTime + "," + index + "," + selected);
	}

	// the engine installs as root; here the file goes to the system installer
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
