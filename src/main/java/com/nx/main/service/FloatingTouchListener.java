package com.nx.main.service;

import android.view.MotionEvent;
import android.view.View;

import com.nx.main.utils.AppHelper;

class FloatingTouchListener implements View.OnTouchListener {

    float downX, downY;
    float lastX, lastY;

    final MainService service;

    FloatingTouchListener(MainService s) {
        service = s;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = downX;
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                service.layoutParams.x = (int) (service.layoutParams.x + x - lastX);
                service.layoutParams.y = (int) (service.layoutParams.y + y - lastY);
                service.windowManager.updateViewLayout(service.floatButton, service.layoutParams);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                int tapRange = (int) (9.0f * AppHelper.getDensity());
                if (Math.abs(x - downX) <= tapRange && Math.abs(y - downY) <= tapRange) {
                    service.toggleRunning();
                }
                break;

        }
        return false;
    }
}
