package com.nx.assist;

/**
 * Receives the key codes the engine reports.
 */
public interface IndexListener {
	void onIndexChanged(int keyCode);
}
