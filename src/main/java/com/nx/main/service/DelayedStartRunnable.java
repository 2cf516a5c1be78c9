package com.nx.main.service;

class DelayedStartRunnable implements Runnable {

    final MainService service;

    DelayedStartRunnable(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        if (null == service.workerHandler) {
            service.mainHandler.postDelayed(this, 200);
        } else {
            service.startScript();
        }
    }
}
