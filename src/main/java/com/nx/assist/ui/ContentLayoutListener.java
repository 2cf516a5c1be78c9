package com.nx.assist.ui;

import android.view.ViewTreeObserver;

/**
 * Registered by bindConfig. On the view's first layout it restores the saved values and applies
 * the settings, once.
 */
public class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final AssistContentView view;

	public ContentLayoutListener(AssistContentView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		if (view.ready) {
			return;
		}
		view.ready = true;
		view.initConfig((UIConfig) view.getTag());
		view.applyUIConfig();
	}
}
