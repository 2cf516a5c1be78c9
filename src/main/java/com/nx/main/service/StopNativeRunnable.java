package com.nx.main.service;

import com.nx.assist.AssistNative;

class StopNativeRunnable implements Runnable {

    final MainService service;
    final boolean awaitStop;

    StopNativeRunnable(MainService s, boolean flag) {
        service = s;
        awaitStop = flag;
    }

    @Override
    public void run() {
        AssistNative.stop();
        if (!awaitStop) {
            try {
                service.stopSignal.acquire();
            } catch (Exception ignored) {
            }
        }
        service.nativeStopThread = null;
    }
}
