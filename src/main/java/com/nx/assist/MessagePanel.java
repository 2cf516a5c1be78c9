package com.nx.assist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One message window over other apps, placed at a given point and removed after a given time.
 * Must be used on the main thread; ShowPanelRunnable and ClearPanelRunnable are posted there.
 */
public class MessagePanel {
	private static MessagePanel instance;
	private Context context;
	TextView panel = null;
	private Runnable clearRunnable = null;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MessagePanel() {
	}

	public static synchronized MessagePanel getInstance(Context context) {
		if (instance == null) {
			instance = new MessagePanel();
		}
		instance.context = context;
		return instance;
	}

	private WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Replaces any message still shown. A duration of 0 or less keeps it until clear.
	 */
	public void show(String message, int left, int top, int duration) {
		clear();
		panel = new TextView(context);
		panel.setText(message);
		panel.setTextColor(Color.WHITE);
		panel.setBackgroundColor(0xCC000000);
		panel.setPadding(16, 8, 16, 8);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = left;
		params.y = top;
		getWindowManager().addView(panel, params);
		if (duration > 0) {
			clearRunnable = new ClearPanelRunnable(context);
			handler.postDelayed(clearRunnable, duration);
		}
	}

	public void clear() {
		if (clearRunnable != null) {
			handler.removeCallbacks(clearRunnable);
			clearRunnable = null;
		}
		if (panel != null && panel.getParent() != null) {
			getWindowManager().removeView(panel);
		}
		panel = null;
	}
}
