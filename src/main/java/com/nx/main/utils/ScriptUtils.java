package com.nx.main.utils;

public class ScriptUtils {

	/**
	 * The key the engine loads the named script with: its name.
	 */
	public static String getScriptKey(String name) {
		return name;
	}
}
