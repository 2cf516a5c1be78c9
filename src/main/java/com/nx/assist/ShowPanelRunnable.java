/*
 * Carries a message, a position and a duration to the main thread and shows them on the
 * MessagePanel for the context, swallowing any exception.
 */
package com.nx.assist;

import android.content.Context;

final class ShowPanelRunnable implements Runnable {
    final Context context;
    final String message;
    final int left;
    final int top;
    final int duration;

    ShowPanelRunnable(Context context, String message, int left, int top, int duration) {
        this.context = context;
        this.message = message;
        this.left = left;
        this.top = top;
        this.duration = duration;
    }

    @Override
    public void run() {
        try {
            MessagePanel.getInstance(context).show(message, left, top, duration);
        } catch (Exception e) {
        }
    }
}
