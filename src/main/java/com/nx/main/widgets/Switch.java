/*
 * The platform Switch, with only the constructor used when inflating from layout XML.
 */
package com.nx.main.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings screen's switch.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
