package com.nx.main.service;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nx.assist.AssistNative;
import com.nx.assist.AssistUtil;
import com.nx.assist.IndexListener;
import com.nx.assist.ScaleController;
import com.nx.assist.StateListener;
import com.nx.main.activity.MainActivity;
import com.nx.main.utils.AppHelper;
import com.nx.main.utils.ExitDialog;
import com.nx.main.utils.PrefUtils;
import com.nx.main.utils.ScriptUtils;
import com.nx.main.utils.UpdateManager;
import com.xfc.lylc.R;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class MainService extends Service implements ScriptController, Runnable, ScaleController, IndexListener, StateListener {

    Thread scriptThread = null;
    ServiceEventListener listener = null;
    View contentView = null;
    Handler mainHandler = null;
    Handler workerHandler = null;
    Thread nativeStopThread = null;
    boolean running = false;
    Semaphore stopSignal = new Semaphore(0);

    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager = null;
    ImageView floatButton = null;

    private Handler eventHandler = null;
    private String scriptPath = "";
    ExitDialog exitDialog = null;

    private float posX = 0;
    private float posY = 0;

    boolean reloadRequested = false;
    private boolean started = false;
    private boolean positionApplied = false;

    public class ServiceBinder extends Binder {

        public ScriptController getService() {
            return MainService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != floatButton) {
            if (isFloatViewAttached()) {
                updateFloatView(true, true, posX, posY);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String dstPath = getFilesDir().getAbsolutePath();
        String dstFile = dstPath + "/script.lr";

        try {
            //屏幕解锁
            keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
                    .newKeyguardLock(MainService.class.toString());
            keyguardLock.disableKeyguard();
            Log.i("NX", "==ok===");
        } catch (Exception e) {
            Log.i("NX", "error:" + e.toString());
        }
        if (AppHelper.shouldDeleteScript(this)) {
            try {
                new File(dstFile).delete();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        stopScript();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // a sticky restart delivers a null intent
        String action = intent != null ? intent.getStringExtra("action") : null;
        showForegroundNotification(this, (int) (System.currentTimeMillis() / 1000), R.mipmap.ic_launcher, getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), MainActivity.class);
        if (AppHelper.isServiceEnabled(this) && !started) {
            started = true;
            initServices();
        }
        if (!positionApplied && AppHelper.isFloatWindowEnabled()) {
            if (AppHelper.getFloatWindowMode() == 1) {
                positionApplied = true;
                updateFloatView(true, true, 1.0f, 0.5f);
            }
        }

        if (!TextUtils.isEmpty(action) && AppHelper.isServiceEnabled(this)) {
            if (action.compareTo("start") == 0) {
                //retries every 200ms until workerHandler is ready.
                mainHandler.post(new DelayedStartRunnable(this));
            } else if (action.compareTo("stop") == 0) {
                mainHandler.post(new DelayedStopRunnable(this));
            }
        }

        return START_STICKY;
    }

    @Override
    public void run() {
        if (loadScript()) {
            Looper.prepare();
            workerHandler = new Handler();
            if (AppHelper.getRunState(this)) {
                eventHandler.obtainMessage(261).sendToTarget();
            }
            Looper.loop();
        }
    }

    private synchronized int stopNative(boolean reload) {
        if (running && null == nativeStopThread) {
            reloadRequested = reload;
            //stop it in different thread, and wait job done.
            nativeStopThread = new Thread(new StopNativeRunnable(this, reload));
            nativeStopThread.start();
        }
        return 0;
    }

    private KeyguardManager.KeyguardLock keyguardLock = null;

    private void initServices() {

        Log.i("NX", "runState:" + AppHelper.getRunState(this));
        //build exit dialog
        exitDialog = new ExitDialog(this, new ExitDialogCallback(this));
        eventHandler = new ServiceHandler(this);
        AppHelper.setServiceHandler(eventHandler);
        AssistNative.setPosEvent(this);
        AssistNative.setKeyEvent(this);
        AssistNative.setAppEvent(this);
        mainHandler = new Handler();
        createFloatWindow();
        checkUpdate();
        mainHandler.postDelayed(new KeepAliveTask(this), 5000);
    }

    private View.OnTouchListener touchListener = new FloatingTouchListener(this);

    private void createFloatWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatButton = new ImageView(this);
        floatButton.setOnTouchListener(touchListener);
        floatButton.setBackgroundResource(R.mipmap.start_menu);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1.0f;
        floatButton.setScaleX(0.9f);
        floatButton.setScaleY(0.9f);
        layoutParams.width = (int) (38.0f * AppHelper.getDensity());
        layoutParams.height = (int) (40.192307f * AppHelper.getDensity());
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams.y = (int) (0.5 * displayMetrics.heightPixels);
        layoutParams.x = displayMetrics.widthPixels;
        posX = 1.0f;
        posY = 0.5f;
    }

    final boolean loadScript() {
        boolean success = false;
        try {
            File f = new File(scriptPath);
            if (!f.exists()) {
                InputStream is = getAssets().open("script.lr");
                AssistUtil.copyStreamToFile(scriptPath, is);
            }
            int ret = AssistNative.load(ScriptUtils.getScriptKey("script"), scriptPath);
            if (0 == ret) {
                onReset();
                success = true;
            } else {
                Log.i("NX", "load error:" + scriptPath);
            }
        } catch (Exception e) {

        }
        return success;
    }

    public void checkUpdate() {
        try {
            scriptPath = getFilesDir().getAbsolutePath() + "/script.lr";
            String url = getResources().getString(R.string.apk_update_url);
            if (TextUtils.isEmpty(url)) {
                scriptThread = new Thread(this);
                scriptThread.start();
            } else {
                File f = new File(scriptPath);
                if (f.exists()) {
                    f.delete();
                }
                UpdateManager.getInstance().update(url, new UpdateCallback(this), this, scriptPath);
            }
        } catch (Exception ex) {

        }
    }

    public void toggleRunning() {
        if (!running) {
            startScript();
        } else {
            stopScript();
        }
    }

    public boolean isFloatViewAttached() {
        return null != floatButton.getParent();
    }

    @Override
    public int stopScript() {
        return stopNative(false);
    }

    @Override
    public synchronized int startScript() {
        if (null == workerHandler) {
            AppHelper.showToast("脚本还在加载中，请稍等");
            return 0;
        }
        if (!running) {
            floatButton.setBackgroundResource(R.mipmap.start_menu);
            workerHandler.post(new ScriptRunner(this));
            running = true;
        }
        return 0;
    }

    @Override
    public void onStateChanged(boolean changed) {
        if (changed && null != workerHandler) {
            stopNative(true);
        } else {
            if (null != workerHandler) {
                workerHandler.post(new StopRunnable(this));
            }
        }
    }

    @Override
    public void onReset() {
        try {
            mainHandler.post(new UiLoader(this));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setListener(ServiceEventListener l) {
        if (null != listener && listener != l) {
            listener = l;
            mainHandler.post(new ReattachViewRunnable(this));
        } else {
            listener = l;
        }
    }

    @Override
    public void setScaleAt(float y, int interval) {
        mainHandler.post(new SetYRunnable(this, y));
    }

    @Override
    public void setScale(float x, float y) {
        mainHandler.post(new SetPositionRunnable(this, x, y));
    }

    @Override
    public void setLocked(boolean visible) {
        mainHandler.post(new SetVisibleRunnable(this, visible));
    }

    @Override
    public void onIndexChanged(int keyCode) {
        boolean enabled = PrefUtils.getBoolean(this, "key_volswitch_script", true);
        if (!enabled) return;
        if (keyCode == 115) {
            //start or stop
            mainHandler.post(new ToggleRunnable(this));
        }
    }

    private void showForegroundNotification(Context context, int notifyId,
                                            int iconId,
                                            String contentTitle,
                                            String contentText, Class<?> cls) {
        try {
            String packageName = context.getPackageName();
            String label = context.getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(packageName, label,
                        NotificationManager.IMPORTANCE_HIGH);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
            }
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pt = PendingIntent.getActivity(this, 0, intent, 0);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, packageName)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pt);
            startForeground(1, notification.build());
        } catch (Exception ignored) {
        }
    }

    public void updateFloatView(boolean visible, boolean setPosition, float x, float y) {
        if (x < 0) x = 1.0f;
        if (y < 0) y = 0.0f;
        if (x > 1.0f) x = 1.0f;
        if (y > 1.0f) y = 1.0f;
        try {
            if (visible) {
                if (floatButton.getParent() == null) {
                    windowManager.addView(floatButton, layoutParams);
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                if (setPosition) {
                    posX = x;
                    posY = y;
                    layoutParams.x = (int) (x * displayMetrics.widthPixels);
                    layoutParams.y = (int) (y * displayMetrics.heightPixels);
                }
                windowManager.updateViewLayout(floatButton, layoutParams);

            } else {
                if (floatButton.getParent() != null) {
                    windowManager.removeView(floatButton);
                }
            }
        } catch (Exception ignored) {

        }
    }
}
