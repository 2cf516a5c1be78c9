package com.nx.main.service;

class SetYRunnable implements Runnable {

    final MainService service;
    final float y;

    SetYRunnable(MainService s, float yPos) {
        service = s;
        y = yPos;
    }

    @Override
    public void run() {
        service.updateFloatView(true, true, 1.0f, y);
    }
}
