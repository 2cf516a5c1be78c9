package com.nx.assist;

import com.nx.assist.ui.UIConfig;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a view's values as the config file's JSON and reads the defaults its description gives.
 * Both keep the values under "data".
 */
public class ConfigSerializer {

	public static String serialize(int version, UIConfig config) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("version", version);
		root.put("data", new JSONObject(config.collectValues()));
		return root.toString();
	}

	/**
	 * The description's "data" object holds the defaults; a description without one has none.
	 */
	public static void collectDefaults(UIConfig config, Map<String, String> values) throws JSONException {
		String data = config.getString("data");
		if (data == null) {
			return;
		}
		JSONObject defaults = new JSONObject(data);
		Iterator<String> keys = defaults.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			values.put(key, defaults.getString(key));
		}
	}
}
