package com.nx.main.utils;

public class ProgressLoader {

	/**
	 * Implemented by the screen a loader reports to.
	 */
	public interface LoaderCallback {
	}
}
