/*
 * Keeps the overlay layers drawn over other apps: a lazily created singleton that maps integer ids
 * to inflated layouts. Most view work is posted to the main looper as runnables. init must run
 * first, because it sets the context and handler that the other calls post through; a posted
 * WindowInitRunnable fills in the window manager afterwards. createLayer blocks on the semaphore
 * until CreateLayerRunnable finishes, while showText and removeLayer post their work and return 0
 * at once. The map and currentId are used both by synchronized methods and by the main-thread
 * runnables.
 */
package com.nx.assist;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class ToastManager {

    Context context = null;
    private static ToastManager instance;
    private Handler handler = null;
    Map<Integer, RelativeLayout> layers = new HashMap<>();
    /**
     * Id of the most recently created layer, or 0 before any layer exists or after clearAll.
     */
    int currentId = 0;
    WindowManager windowManager = null;
    /**
     * It starts with no permits, so each acquire in createLayer waits for one release from
     * CreateLayerRunnable.
     */
    Semaphore semaphore = new Semaphore(0);

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    // Creates the layer on the main thread and waits for it; returns the new layer id.
    public synchronized int createLayer() {
        handler.post(new CreateLayerRunnable(this));
        try {
            // This must not be called on the main thread, because the posted runnable could not
            // run while that thread waits. An interrupted wait falls through and returns whatever
            // currentId holds.
            semaphore.acquire();
        } catch (Exception e) {
        }
        return currentId;
    }
    /**
     * Unlike removeLayer, this detaches the views on the calling thread and empties the map as it
     * goes.
     */
    public synchronized void removeAllLayers() {
        for (Iterator<Map.Entry<Integer, RelativeLayout>> it = layers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, RelativeLayout> entry = it.next();
            RelativeLayout rootLayout = entry.getValue();
            try {
                if (rootLayout.getParent() != null) {
                    windowManager.removeView(rootLayout);
                }
            } catch (Exception e) {
            }
            it.remove();
        }
    }

    protected void init(Context context) {
        this.context = context;
        // The handler targets the main looper, so every runnable posted later runs on the UI
        // thread in posting order.
        this.handler = new Handler(Looper.getMainLooper());
        handler.post(new WindowInitRunnable(this));
    }

    void addLayerToWindow(RelativeLayout rootLayout) {
        WindowManager.LayoutParams params = null;
        try {
            params = new WindowManager.LayoutParams();
            // Android O and later take the application overlay type; older releases use the phone
            // window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // The window is not focusable and not touchable, so input passes to the windows below,
            // and it keeps the screen on while attached.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            // The listener is attached before addView so the first layout pass is observed.
            // It is kept as the layer's tag, where TextLayerRunnable reads it.
            LayoutOffsetListener offsetListener = new LayoutOffsetListener(rootLayout);
            rootLayout.setTag(offsetListener);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(offsetListener);
            windowManager.addView(rootLayout, params);
        } catch (Exception e) {
            Log.i("NX", "add err:" + e.toString());
        }
    }

    /**
     * Always returns 0; the change is applied later, when the posted runnable runs.
     */
    public synchronized int showText(
            int layerId, String text, int fontSize, String fontColorValue, String backgroundValue,
            int gravity, int left, int top, int width, int height, int pl, int pt, int pr, int pb
    ) {
        handler.post(new TextLayerRunnable(this,
                layerId, fontSize, fontColorValue, backgroundValue,
                left, top, width, height, gravity, text,
                pl, pt, pr, pb
        ));
        return 0;
    }

    public synchronized int removeLayer(int layerId) {
        handler.post(new RemoveLayerRunnable(this, layerId));
        return 0;
    }

    /**
     * Views are only forgotten, not detached from the window, and the next created layer gets id
     * 1.
     */
    public synchronized void clearAll() {
        currentId = 0;
        layers.clear();
    }
}
