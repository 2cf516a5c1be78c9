package com.nx.main.service;

class DelayedStopRunnable implements Runnable {

    final MainService service;

    DelayedStopRunnable(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        if (null == service.workerHandler) {
            service.mainHandler.postDelayed(this, 200);
        } else {
            service.stopScript();
        }
    }
}
