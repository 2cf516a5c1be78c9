package com.nx.assist;

import com.xfc.lylc.R;

/**
 * The layouts of the SDK's own views.
 */
public final class LayoutIds {
	public static final int window_bottom = R.layout.window_bottom;
	public static final int toast = R.layout.toast;
}
