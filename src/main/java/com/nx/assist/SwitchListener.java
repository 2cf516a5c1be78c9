package com.nx.assist;

/**
 * Told by the engine whether root was acquired.
 */
public interface SwitchListener {
	void onSwitched(boolean autoRoot);
}
