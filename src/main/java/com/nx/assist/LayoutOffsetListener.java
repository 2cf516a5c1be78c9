package com.nx.assist;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.xfc.lylc.R;

/**
 * Keeps a layer's text at the place it was asked for on screen: when the layer's window does not
 * start at the top of the screen (a status bar above it), the text is shifted up by that much.
 * offsetY is the top the text was last placed at, before the shift.
 */
public class LayoutOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final RelativeLayout rootLayout;
	private int offsetY = 0;
	private int windowTop = 0;

	public LayoutOffsetListener(RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	public int getOffsetY() {
		return offsetY;
	}

	// Only the top needs keeping: the layer spans the whole width.
	public void setOffset(int x, int y) {
		offsetY = y;
	}

	@Override
	public void onGlobalLayout() {
		int[] location = new int[2];
		rootLayout.getLocationOnScreen(location);
		if (location[1] == windowTop) {
			return;
		}
		View textLayout = rootLayout.findViewById(R.id.tvText);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
		if (params != null) {
			params.topMargin += windowTop - location[1];
			textLayout.setLayoutParams(params);
		}
		windowTop = location[1];
	}
}
