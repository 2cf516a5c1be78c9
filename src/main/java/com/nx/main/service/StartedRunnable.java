package com.nx.main.service;

import com.nx.main.utils.PrefUtils;
import com.nx.main.utils.AppHelper;
import com.xfc.lylc.R;

class StartedRunnable implements Runnable {

    final ScriptRunner owner;

    StartedRunnable(ScriptRunner r) {
        owner = r;
    }

    @Override
    public void run() {
        owner.service.updateFloatView(true, false, 1.0f, 0.5f);
        AppHelper.showToast("开始运行");
        if (PrefUtils.getBoolean(owner.service.getApplicationContext(), "key_vibrate_switch", true)) {
            AppHelper.vibrate(1000);
        }
        owner.service.floatButton.setBackgroundResource(R.mipmap.stop_menu);
    }
}
