package com.nx.main.service;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {

    final MainService service;

    ServiceHandler(MainService s) {
        service = s;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what == 257) {
            service.checkUpdate();
        } else if (what == 258) {
            service.exitDialog.show("是否退出当前应用？");
        } else if (what == 259) {
            service.updateFloatView(false, false, 1.0f, 0.5f);
        } else if (what == 260) {
            service.updateFloatView(true, true, 1.0f, 0.5f);
        } else if (what == 261) {
            service.startScript();
        }
    }
}
