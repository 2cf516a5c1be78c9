/*
 * Builds one overlay layer for ToastManager on the main thread: it inflates the toast layout with
 * the text view hidden, adds it to the window and stores it under the next id. Because the
 * semaphore is released on success and on failure alike, createLayer always wakes up.
 */
package com.nx.assist;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xfc.lylc.R;

class CreateLayerRunnable implements Runnable {
    final ToastManager toastManager;

    CreateLayerRunnable(ToastManager toastManager) {
        this.toastManager = toastManager;
    }

    @Override
    public void run() {
        try {
            // currentId is updated only after the layer is stored, so a failure leaves it
            // unchanged, and createLayer then returns the previous id.
            int layerId = toastManager.currentId + 1;
            RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(toastManager.context).inflate(R.layout.toast, null);
            TextView textLayout = rootLayout.findViewById(R.id.tvText);

            textLayout.setGravity(Gravity.CENTER);
            textLayout.setVisibility(View.GONE);
            toastManager.addLayerToWindow(rootLayout);
            toastManager.layers.put(layerId, rootLayout);
            toastManager.currentId = layerId;
        } catch (Exception e) {
        }
        // Wakes the caller waiting in createLayer().
        toastManager.semaphore.release();
    }
}
