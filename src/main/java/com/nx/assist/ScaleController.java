package com.nx.assist;

/**
 * The engine moves and shows or hides the float button through this.
 */
public interface ScaleController {
	void setScaleAt(float y, int interval);

	void setScale(float x, float y);

	void setLocked(boolean visible);
}
