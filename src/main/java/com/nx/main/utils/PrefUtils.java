/*
 * Reads and writes single values in the context's default shared preferences. putBoolean commits
 * with apply, so reads see the change at once while it is saved to disk in the background.
 */
package com.nx.main.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences.
 */
public class PrefUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}
