/*
 * Clears the shared MessagePanel for the given context and ignores any exception the clear raises.
 */
package com.nx.assist;

import android.content.Context;

final class ClearPanelRunnable implements Runnable {
    final Context context;

    ClearPanelRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            MessagePanel.getInstance(context).clear();
        } catch (Exception e) {
        }
    }
}
