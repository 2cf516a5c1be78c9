package com.nx.assist.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nx.assist.AssistUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What an AssistContentView shows and holds: the settings its description gives (title, config
 * file name, page titles, looks) and the script's values, which are saved to the config file.
 * Both are kept as text.
 */
public class UIConfig {
	private final String rootPath;
	private final Map<String, String> settings = new HashMap<String, String>();
	private final Map<String, String> values = new HashMap<String, String>();
	private int baseHeight = 0;

	public UIConfig(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getString(String key) {
		return settings.get(key);
	}

	public boolean getBoolean(String key, boolean def) {
		String value = settings.get(key);
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(settings.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * A hex colour (ARGB, with or without "#" or "0x") or an image file, absolute or under the
	 * root path. Null when the setting is missing or the image can't be read.
	 */
	public Drawable getDrawable(String key) {
		String value = settings.get(key);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		if (value.matches("^(#|0[xX])?[A-Fa-f0-9]+$")) {
			return new ColorDrawable(AssistUtil.parseHexColor(value.replaceAll("^(#|0[xX])", "")));
		}
		File file = new File(value);
		if (!file.isAbsolute()) {
			file = new File(rootPath, value);
		}
		return Drawable.createFromPath(file.getAbsolutePath());
	}

	/**
	 * The measured unit the view's parts are sized in.
	 */
	public void setBaseHeight(int height) {
		baseHeight = height;
	}

	/**
	 * The script's values as they stand; the engine's controls write theirs through setValue.
	 */
	public Map<String, String> collectValues() {
		return new HashMap<String, String>(values);
	}

	/**
	 * isSetting picks the settings (the description) or the script's values.
	 */
	public void putValues(Map<String, String> map, boolean isSetting) {
		(isSetting ? settings : values).putAll(map);
	}

	/**
	 * flag 0 sets one of the script's values, any other flag a setting. The value is kept as
	 * text whatever its configType.
	 */
	public void setValue(String key, String configType, String value, int flag) {
		(flag == 0 ? values : settings).put(key, value);
	}

	public String getValue(String key, String defaultValue, int flag) {
		String value = (flag == 0 ? values : settings).get(key);
		return value == null ? defaultValue : value;
	}
}
