package com.nx.main.service;

class StopRunnable implements Runnable {

    final MainService service;

    StopRunnable(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        service.stopScript();
    }
}
