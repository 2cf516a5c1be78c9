package com.nx.main.service;

import com.nx.main.utils.AppHelper;

class KeepAliveTask implements Runnable {

    final MainService service;

    KeepAliveTask(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        AppHelper.keepAlive(service);
        service.mainHandler.postDelayed(this, 5000);
    }
}
