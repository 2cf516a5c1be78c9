/*
 * On a retry click, hides the retry button, shows the wait panel again and sends message 257 to
 * the service handler.
 */
package com.nx.main.activity;

import android.view.View;

import com.nx.main.utils.AppHelper;

class MainRetryListener implements View.OnClickListener {
	final MainActivity activity;

	MainRetryListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.retryButton.setVisibility(View.GONE);
		activity.waitPanel.setVisibility(View.VISIBLE);
		AppHelper.getServiceHandler().obtainMessage(257).sendToTarget();
	}
}
