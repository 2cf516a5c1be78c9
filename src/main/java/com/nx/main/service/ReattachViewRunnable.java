package com.nx.main.service;

import android.view.ViewGroup;

class ReattachViewRunnable implements Runnable {

    final MainService service;

    ReattachViewRunnable(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        try {
            if (null != service.contentView) {
                if (null != service.contentView.getParent()) {
                    ((ViewGroup) service.contentView.getParent()).removeView(service.contentView);
                }
                service.listener.onLoad(service.contentView);
            }
        } catch (Exception ignored) {
        }
    }
}
