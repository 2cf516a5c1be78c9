package com.nx.main.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainStateCallback implements Handler.Callback {
	final MainActivity activity;

	MainStateCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 256: the script update failed; the retry button replaces the wait panel.
		if (msg.what == 256) {
			activity.retryButton.setVisibility(View.VISIBLE);
			activity.waitPanel.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
