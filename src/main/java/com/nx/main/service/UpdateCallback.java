package com.nx.main.service;

import android.os.Handler;

import com.nx.main.utils.AppHelper;
import com.nx.main.utils.UpdateManager;

class UpdateCallback implements UpdateManager.UpdateListener {

    final MainService service;

    UpdateCallback(MainService s) {
        service = s;
    }

    @Override
    public void onUpdateDownloaded(String path) {
        service.scriptThread = new Thread(service);
        service.scriptThread.start();
    }

    @Override
    public void onUpdateFailed() {
        Handler handler = AppHelper.getActivityHandler();
        if (null != handler) {
            handler.obtainMessage(256).sendToTarget();
        }
    }
}
