package com.nx.main.service;

class SetVisibleRunnable implements Runnable {

    final MainService service;
    final boolean visible;

    SetVisibleRunnable(MainService s, boolean b) {
        service = s;
        visible = b;
    }

    @Override
    public void run() {
        service.updateFloatView(visible, false, 1.0f, 0.5f);
    }
}
