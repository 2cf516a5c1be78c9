package com.nx.main.service;

class SetPositionRunnable implements Runnable {

    final MainService service;
    final float x, y;

    SetPositionRunnable(MainService s, float xPos, float yPos) {
        service = s;
        x = xPos;
        y = yPos;
    }

    @Override
    public void run() {
        service.updateFloatView(true, true, x, y);
    }
}
