package com.nx.main.service;

import android.view.View;

/**
 * Receives the script's view from the service.
 */
public interface ServiceEventListener {
	void onLoad(View view);
}
