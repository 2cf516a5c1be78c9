/*
 * A plain ProgressBar that has only the constructor used when it is inflated from layout XML.
 */
package com.nx.main.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The splash's progress bar.
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
