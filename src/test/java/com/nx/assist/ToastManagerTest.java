/*
 * Robolectric tests for ToastManager's text layers and for MessagePanel. Layers are created from a
 * worker thread, as the engine does it. Work that reaches the main thread is run by idling the
 * main looper before anything is checked. setUp idles the looper and calls clearAll because every
 * test shares the instance from getInstance, so neither layer ids nor tracked layers from an
 * earlier test carry over.
 */
package com.nx.assist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Looper;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.*;
import com.nx.main.Host;
import com.xfc.lylc.R;
import java.io.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ToastManagerTest {
	Application app = RuntimeEnvironment.getApplication();
	ToastManager manager = ToastManager.getInstance();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		shadowOf(Looper.getMainLooper()).idle();
		manager.clearAll();
	}

	// the engine calls createLayer from its own thread
	private List<Integer> createLayers(int count) {
		List<Integer> ids = new ArrayList<Integer>();
		Thread worker = new Thread(() -> {
			for (int i = 0; i < count; i++) {
				ids.add(manager.createLayer());
			}
		});
		worker.start();
		// The list is read only after the worker has ended, so it holds every id the worker added.
		Host.waitFor(() -> !worker.isAlive());
		return ids;
	}

	private TextView show(int layer, String color, String background, int gravity, int top) {
		// The 20 is the text size in sp. After the background come the gravity, a left of 10, the
		// given top, two zeros, and padding 1, 2, 3, 4 in left, top, right, bottom order, as the
		// assertions below confirm.
		manager.showText(layer, "hello", 20, color, background, gravity, 10, top, 0, 0, 1, 2, 3, 4);
		// The text view is checked only after the main looper has run the work showText posted.
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) manager.layers.get(layer).findViewById(R.id.tvText);
	}

	private int rule(TextView text, int verb) {
		return ((RelativeLayout.LayoutParams) text.getLayoutParams()).getRules()[verb];
	}

	@Test
	public void layersAreCreatedShownAndRemoved() {
		// Ids start at 1 after clearAll and go up by one for each layer, and each new layer is
		// already attached to the window.
		assertEquals(List.of(1, 2), createLayers(2));
		RelativeLayout first = manager.layers.get(1), second = manager.layers.get(2);
		assertTrue(first.isAttachedToWindow());

		TextView text = show(1, "FFFF0000", "FF000000", 0, 30);
		assertTrue(text.isShown());
		assertEquals("hello", text.getText().toString());
		assertEquals(0xFFFF0000, text.getCurrentTextColor());
		assertEquals(0xFF000000, ((ColorDrawable) text.getBackground()).getColor());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()),
				text.getTextSize(), 0.01f);
		assertEquals(List.of(1, 2, 3, 4), List.of(text.getPaddingLeft(), text.getPaddingTop(), text.getPaddingRight(),
				text.getPaddingBottom()));

		manager.removeLayer(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isAttachedToWindow());
		assertFalse(manager.layers.containsKey(1));

		manager.removeAllLayers();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isAttachedToWindow());
		assertTrue(manager.layers.isEmpty());
		// Removing every layer does not restart the ids: the next layer gets 3.
		assertEquals(List.of(3), createLayers(1));

		// clearAll forgets the layers but leaves them on screen; ids restart
		RelativeLayout third = manager.layers.get(3);
		manager.clearAll();
		assertTrue(third.isAttachedToWindow());
		assertEquals(List.of(1), createLayers(1));
		((WindowManager) app.getSystemService(WindowManager.class)).removeView(third);
	}

	@Test
	public void coloursAndBackgrounds() throws Exception {
		createLayers(1);
		// The "0x" prefix is accepted for both colours, and a null text colour gives 0, which is
		// fully transparent.
		assertEquals(0xFF00FF00, show(1, "0xFF00FF00", "0x80000000", 0, 0).getCurrentTextColor());
		assertEquals(0, show(1, null, "0", 0, 0).getCurrentTextColor());

		File image = folder.newFile("bg.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A background that is not a colour is read as an image file path and gives a bitmap
		// drawable.
		assertTrue(show(1, "FF000000", image.getPath(), 0, 0).getBackground() instanceof BitmapDrawable);
		TextView text = show(1, "FF000000", new File(folder.getRoot(), "missing.png").getPath(), 0, 0);
		// A file that cannot be read leaves a transparent colour background rather than failing.
		assertEquals(0, ((ColorDrawable) text.getBackground()).getColor());
	}

	@Test
	public void placementForEachGravity() {
		createLayers(1);
		TextView text = show(1, "FF000000", "0", 1, 30);
		// Gravity 1 centres the text in the layer. Gravity 2 centres it across at the top. Gravity
		// 3 centres it down the left side and keeps the left margin of 10.
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.CENTER_IN_PARENT));
		text = show(1, "FF000000", "0", 2, 30);
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.CENTER_HORIZONTAL));
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.ALIGN_PARENT_TOP));
		text = show(1, "FF000000", "0", 3, 30);
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.CENTER_VERTICAL));
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(10, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);

		text = show(1, "FF000000", "0", 9, 30);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.ALIGN_PARENT_BOTTOM));
		// Gravity 9 anchors the text to the bottom with a margin of a tenth of the screen height,
		// for example 192 on a screen 1920 pixels tall, and drops the left margin to 0.
		assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * 0.1f), params.bottomMargin);
		assertEquals(0, params.leftMargin);

		// a shift the layout listener gave the text is kept when it moves
		text = show(1, "FF000000", "0", 0, 100);
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.ALIGN_PARENT_TOP));
		((RelativeLayout.LayoutParams) text.getLayoutParams()).topMargin = 130;
		// Placed at 100, the text was shifted to 130, a shift of 30. Moved to 150, it lands at 150
		// + 30 = 180.
		assertEquals(180, ((RelativeLayout.LayoutParams) show(1, "FF000000", "0", 0, 150).getLayoutParams()).topMargin);
	}

	@Test
	public void messagePanelShowsForItsDurationOrUntilCleared() {
		// The panel is placed at x 10, y 20. With a duration of 1000 ms, it is removed once a
		// second of main-looper time has passed.
		new ShowPanelRunnable(app, "note", 10, 20, 1000).run();
		shadowOf(Looper.getMainLooper()).idle();
		TextView panel = MessagePanel.getInstance(app).panel;
		assertTrue(panel.isAttachedToWindow());
		assertEquals("note", panel.getText().toString());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
		assertEquals(List.of(10, 20), List.of(params.x, params.y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(panel.isAttachedToWindow());

		// A duration of 0 schedules no removal, so the panel is still attached after ten seconds.
		// Only ClearPanelRunnable detaches it, and after that the shared instance holds no panel.
		new ShowPanelRunnable(app, "again", 0, 0, 0).run();
		TextView again = MessagePanel.getInstance(app).panel;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(again.isAttachedToWindow());
		new ClearPanelRunnable(app).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isAttachedToWindow());
		assertNull(MessagePanel.getInstance(app).panel);
	}
}
