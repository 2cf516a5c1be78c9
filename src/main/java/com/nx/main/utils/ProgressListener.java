/*
 * Reports bytes so far and the total; isSuccess marks the final call.
 */
package com.nx.main.utils;

public interface ProgressListener {
	void onProgress(long progress, long max, boolean isSuccess);
}
