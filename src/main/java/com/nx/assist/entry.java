/*
 * Loads the native library at the path given as the first argument and then initializes the native
 * side with a null context.
 */
package com.nx.assist;

import android.util.Log;

public class entry {

	public static void main(String[] args){
		if (args.length < 1) {
			return;
		}
		try {
			System.load(args[0]);
		} catch (Exception e) {
			Log.i("NX", "e:"+e.toString());
		}
		AssistNative.init(null);
	}
}
