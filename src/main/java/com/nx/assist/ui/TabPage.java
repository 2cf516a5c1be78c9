package com.nx.assist.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One page of an AssistContentView's pager; its title names its tab.
 */
public class TabPage extends LinearLayout {
	private final String title;

	public TabPage(Context context, String title) {
		super(context);
		this.title = title;
		setOrientation(LinearLayout.VERTICAL);
	}

	public String getTitle() {
		return title;
	}
}
