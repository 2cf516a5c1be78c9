/*
 * Time moves on the main looper's clock, with short real sleeps so background threads can
 * progress, and each screen is captured only once the state it shows has been reached. MainService
 * is created through Host before MainActivity so binding works, and the start MainActivity asks
 * for is replayed by hand. Native graphics mode lets drawing the decor view produce real pixels,
 * and each show prints every visible non-empty text before writing the image, so console output
 * and PNG describe the same state.
 */
package com.nx.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import com.nx.assist.ui.AssistContentView;
import com.nx.main.activity.*;
import com.nx.main.service.MainService;
import com.xfc.lylc.R;
import java.io.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: launches the app as a launcher does and prints and
 * saves each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.grantPermissions();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// 1.5 s of looper time passes before the first snapshot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		show("splash", splash);
		Intent next = null;
		// Each round advances the looper clock 500 ms and sleeps 20 ms of real time, for at most
		// 100 rounds.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
			next = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getClassName());

		// Created and registered for bindService before MainActivity is built, so its bind gets
		// the service's binder.
		ServiceController<MainService> service = Host.createMainService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Robolectric only records the service start MainActivity asks for, so it is replayed on
		// the controller to run onStartCommand.
		Intent started = shadowOf(app).getNextStartedService();
		service.withIntent(started).startCommand(0, 1);
		ViewGroup content = main.findViewById(R.id.content);
		// The script view is expected as the second child of the content frame.
		Host.waitFor(() -> content.getChildCount() > 1 && content.getChildAt(1) instanceof AssistContentView);
		show("main", main);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		printTexts(root);
		// Relies on the decor view having been laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file.getPath());
	}

	/**
	 * Depth-first; a hidden view ends the walk for its whole subtree, and buttons print too since
	 * they are TextViews.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
