/*
 * Removes one layer on the main thread: it drops the layer from the manager's map and detaches the
 * view if the view is attached. Unknown ids are ignored, so removing the same id twice has no
 * further effect.
 */
package com.nx.assist;

import android.widget.RelativeLayout;

class RemoveLayerRunnable implements Runnable {
    final ToastManager toastManager;
    final int layerId;
    RemoveLayerRunnable(ToastManager toastManager, int layerId) {
        this.toastManager = toastManager;
        this.layerId = layerId;
    }

    @Override
    public void run() {
        if (!toastManager.layers.containsKey(layerId)) {
            return;
        }
        RelativeLayout rootLayout = toastManager.layers.get(layerId);
        toastManager.layers.remove(layerId);
        try {
            if (rootLayout.getParent() != null) {
                toastManager.windowManager.removeView(rootLayout);
            }
        } catch (Exception e) {
        }
    }
}
