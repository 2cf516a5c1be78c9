/*
 * Robolectric tests that fix AssistUtil's behaviour for hex colour parsing, Base64 maps, JSON
 * output, id uniqueness under two threads, zip entry lookup, dp conversion and the choice of input
 * method. They run against the Robolectric application, so the secure settings and the installed
 * input method list are faked.
 */
package com.nx.assist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.*;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AssistUtilTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void hexColours() {
		// A short string gets no alpha added: "FF00" is 0xFF00, which is 65280.
		assertEquals(65280, AssistUtil.parseHexColor("FF00"));
		assertEquals(0xFFFF0000, AssistUtil.parseHexColor("ffff0000"));
		// The non-hex "G" raises no exception; the expected value is that of "1" alone.
		assertEquals(0x01, AssistUtil.parseHexColor("G1"));
	}

	@Test
	public void base64MapAndJson() {
		// Each value is Base64-decoded and an empty value stays empty. Text that is not JSON gives
		// null, not an empty map.
		assertEquals(Map.of("a", "hi", "b", ""), AssistUtil.decodeBase64Map("{\"a\":\"aGk=\",\"b\":\"\"}"));
		assertNull(AssistUtil.decodeBase64Map("not json"));
		assertEquals("{}", AssistUtil.mapToJson(null));
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("a", "1");
		map.put("b", "x");
		// The keys come out in the map's iteration order with string values and no spaces, and a
		// null map gives an empty object.
		assertEquals("{\"a\":\"1\",\"b\":\"x\"}", AssistUtil.mapToJson(map));
	}

	@Test
	public void idsStayUniqueAcrossThreads() throws Exception {
		long[] ids = new long[200000];
		// Each thread fills its own half of the array. So 200000 distinct values means no id was
		// handed out twice, even with both threads drawing ids at the same time.
		Thread other = new Thread(() -> { for (int i = 0; i < 100000; i++) ids[i] = AssistUtil.nextId(); });
		other.start();
		for (int i = 100000; i < ids.length; i++) ids[i] = AssistUtil.nextId();
		other.join();
		assertEquals(ids.length, Arrays.stream(ids).distinct().count());
	}

	@Test
	public void zipEntryByItsFullPath() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// A directory entry and a nested file with the same base name come before the top-level
		// a.txt. A match on the base name alone would return "first" instead of "second".
		zip.putNextEntry(new ZipEntry("img/"));
		zip.putNextEntry(new ZipEntry("img/a.txt"));
		zip.write("first".getBytes());
		zip.putNextEntry(new ZipEntry("a.txt"));
		zip.write("second".getBytes());
		zip.close();
		InputStream entry = AssistUtil.findZipEntry(new ByteArrayInputStream(bytes.toByteArray()), "a.txt");
		assertEquals("second", new String(entry.readAllBytes()));
		// The directory entry is named "img/", so "img" without the slash matches nothing. A zip
		// file that does not exist gives null rather than an exception.
		assertNull(AssistUtil.findZipEntry(new ByteArrayInputStream(bytes.toByteArray()), "img"));
		assertNull(AssistUtil.openZipFileEntry("/no/such.zip", "a.txt"));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void dpRoundsWithDensityCappedAt2point5() {
		// xxhdpi has density 3, yet both results match a density of 2.5: 10 × 2.5 = 25, and 1 ×
		// 2.5 = 2.5, which rounds to 3.
		assertEquals(25, AssistUtil.dpToPx(app, 10));
		assertEquals(3, AssistUtil.dpToPx(app, 1));
	}

	private InputMethodInfo method(String packageName, String className) {
		return new InputMethodInfo(packageName, className, "", "");
	}

	@Test
	public void inputMethodChoice() {
		String own = app.getPackageName() + "/" + InputText.class.getName();
		String other = "com.example.ime/.Ime";
		// With no default input method set, the app's own method is not the default and there is
		// no other method to name.
		assertFalse(AssistUtil.isDefaultInputMethod(app));
		assertEquals("", AssistUtil.getOtherInputMethod(app));

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, other);
		assertFalse(AssistUtil.isDefaultInputMethod(app));
		assertEquals(other, AssistUtil.getOtherInputMethod(app));

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, own);
		assertTrue(AssistUtil.isDefaultInputMethod(app));
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setInputMethodInfoList(List.of(method(app.getPackageName(), InputText.class.getName()),
				method("com.example.ime", "com.example.ime.Ime")));
		// Once the app's method is the default, the other installed method is the one returned,
		// written in short form with its class relative to its package.
		assertEquals("com.example.ime/.Ime", AssistUtil.getOtherInputMethod(app));
	}
}
