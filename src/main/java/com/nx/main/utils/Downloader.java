/*
 * Downloads a URL to a local file on a new thread. download starts the thread and fetch does the
 * transfer, throwing on any error. The listener then gets either the path on success or the
 * exception's text on failure, and both calls arrive on that download thread. Progress goes to the
 * optional listener after each chunk and once more at the end.
 */
package com.nx.main.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on a thread of its own. Progress and the result are reported on that
 * thread.
 */
public class Downloader {

	public interface DownloadListener {
		void onDownloadFailed(String error);

		void onDownloadSuccess(String path);
	}

	public static void download(final String url, final String path, final ProgressListener progressListener,
			final DownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					fetch(url, path, progressListener);
				} catch (Exception e) {
					// A failed transfer can leave part of a file behind, so it is deleted before
					// the failure is reported.
					new File(path).delete();
					listener.onDownloadFailed(e.toString());
					return;
				}
				listener.onDownloadSuccess(path);
			}
		}).start();
	}

	// the whole body to path; a status other than 200 fails
	static void fetch(String url, String path, ProgressListener progressListener) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			// getContentLength is -1 when the server sends no length, so max can be -1 in every
			// progress report.
			long max = connection.getContentLength();
			long progress = 0;
			InputStream input = connection.getInputStream();
			FileOutputStream output = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				for (int count = input.read(buffer); count != -1; count = input.read(buffer)) {
					output.write(buffer, 0, count);
					progress += count;
					if (progressListener != null) {
						progressListener.onProgress(progress, max, false);
					}
				}
			} finally {
				output.close();
				input.close();
			}
			if (progressListener != null) {
				// Runs only after both streams have closed without error, so the single true
				// report marks a complete file.
				progressListener.onProgress(progress, max, true);
			}
		} finally {
			connection.disconnect();
		}
	}
}
