package com.nx.assist;

/**
 * Receives the script's state changes and resets from the engine.
 */
public interface StateListener {
	void onStateChanged(boolean changed);

	void onReset();
}
