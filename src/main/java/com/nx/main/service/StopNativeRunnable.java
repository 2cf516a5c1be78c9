package com.nx.main.service;

import com.nx.assist.AssistNative;

class StopNativeRunnable implements Runnable {

    final MainService service;
    final boolean reload;

    StopNativeRunnable(MainService s, boolean flag) {
        service = s;
        reload = flag;
    }

    @Override
    public void run() {
        AssistNative.stop();
        if (!reload) {
            try {
                service.stopSignal.acquire();
            } catch (Exception ignored) {
            }
        }
        service.nativeStopThread = null;
    }
}
