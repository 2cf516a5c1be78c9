package com.nx.main.service;

import com.nx.assist.AssistNative;
import com.nx.main.utils.AppHelper;

class ScriptRunner implements Runnable {

    final MainService service;

    ScriptRunner(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        service.mainHandler.post(new StartedRunnable(this));
        do {
            AppHelper.setRunState(service, true);
            AssistNative.start(true);
            AppHelper.setRunState(service, false);
            if (service.reloadRequested) {
                service.reloadRequested = false;
            } else {
                break;
            }
        } while (service.loadScript());
        service.stopSignal.release();
        service.mainHandler.post(new StoppedRunnable(this));
    }
}
