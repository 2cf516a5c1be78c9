/*
 * Fetches the system window manager on the main thread and stores it in the ToastManager for
 * adding and removing layer views.
 */
package com.nx.assist;

import android.content.Context;
import android.view.WindowManager;

class WindowInitRunnable implements Runnable {
    final ToastManager toastManager;
    WindowInitRunnable(ToastManager toastManager) {
        this.toastManager = toastManager;
    }

    @Override
    public void run() {
        toastManager.windowManager = (WindowManager)toastManager.context.getSystemService(Context.WINDOW_SERVICE);
    }
}
