package com.nx.assist;

import com.xfc.lylc.R;

/**
 * The view ids the SDK looks up in its own layouts and in the screens that show them.
 */
public final class ViewIds {
	public static final int titlebar = R.id.titlebar;
	public static final int laybottom = R.id.laybottom;
	public static final int btnok = R.id.btnok;
	public static final int tab = R.id.tab;
	public static final int viewpager = R.id.viewpager;
	public static final int calview = R.id.calview;
	public static final int tvText = R.id.tvText;
}
