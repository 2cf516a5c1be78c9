package com.nx.main.service;

import com.nx.main.utils.AppHelper;
import com.xfc.lylc.R;

class StoppedRunnable implements Runnable {

    final ScriptRunner owner;

    StoppedRunnable(ScriptRunner r) {
        owner = r;
    }

    @Override
    public void run() {
        owner.service.running = false;
        owner.service.floatButton.setBackgroundResource(R.mipmap.start_menu);
        AppHelper.showToast("停止运行");
    }
}
