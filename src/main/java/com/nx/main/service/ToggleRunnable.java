package com.nx.main.service;

class ToggleRunnable implements Runnable {

    final MainService service;

    ToggleRunnable(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        service.toggleRunning();
    }
}
