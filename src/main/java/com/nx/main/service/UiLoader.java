package com.nx.main.service;

import com.nx.assist.AssistNative;
import com.nx.assist.ui.AssistContentView;

class UiLoader implements Runnable {

    final MainService service;

    UiLoader(MainService s) {
        service = s;
    }

    @Override
    public void run() {
        try {
            if (null != service.listener) {
                AssistContentView view = AssistNative.getUIContentView();
                service.contentView = view;
                service.listener.onLoad(view);
            } else {
                service.mainHandler.postDelayed(this, 100);
            }
        } catch (Exception ex) {
        }
    }
}
