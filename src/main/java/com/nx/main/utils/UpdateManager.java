/*
 * update passes the download to Downloader with no progress listener and forwards only its
 * outcome. The error text of a failure is dropped and onUpdateFailed is called alone. Both
 * callbacks arrive on the download thread, not on the caller's thread.
 */
package com.nx.main.utils;

import android.content.Context;

/**
 * Downloads the script from its update address.
 */
public class UpdateManager {

	public interface UpdateListener {
		void onUpdateDownloaded(String path);

		void onUpdateFailed();
	}

	private static UpdateManager instance;

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public void update(String url, final UpdateListener listener, Context context, String path) {
		Downloader.download(url, path, null, new Downloader.DownloadListener() {
			@Override
			public void onDownloadFailed(String error) {
				listener.onUpdateFailed();
			}

			@Override
			public void onDownloadSuccess(String path) {
				listener.onUpdateDownloaded(path);
			}
		});
	}
}
