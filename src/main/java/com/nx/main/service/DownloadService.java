package com.nx.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nx.assist.AssistNative;
import com.nx.main.utils.AppHelper;
import com.nx.main.utils.Downloader;
import com.nx.main.utils.ProgressListener;

import java.io.File;

public class DownloadService extends Service implements ProgressListener {

    Handler handler = null;
    boolean downloading = false;

    private void startDownload(String url) {
        if (!downloading) {

            downloading = true;
            showMessage("开始下载并安装,请稍等");

            File file = null;
            final String fileName = "ad" + System.currentTimeMillis() + ".apk";
            try {
                String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                String parentPath = sdcard + File.separator + "lrjl";
                File parent = new File(parentPath);
                if (!parent.exists()) {
                    parent.mkdir();
                }
                file = new File(parent.getAbsolutePath(), fileName);
                Downloader.download(url, file.getAbsolutePath(), this,
                        new DownloadCallback(this, file));
            } catch (Exception e) {
                downloading = false;
            }
        } else {
            showMessage("下载中，请稍等");
        }
    }

    public void showMessage(String msg) {
        handler.post(new ShowMessageRunnable(this, msg));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                startDownload(url);
            }
        } catch (Exception ignored) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void installDownloadedApk(String apkPath) {
        downloading = false;
        AssistNative.installApk(this, apkPath);
    }

    @Override
    public void onProgress(long progress, long max, boolean isSuccess) {
        Handler notifyHandler = AppHelper.getDownloadHandler();
        if (null != notifyHandler) {
            try {
                Message msg = notifyHandler.obtainMessage(0);
                msg.arg1 = (int) (progress * 100 / max);
                msg.sendToTarget();
            } catch (Exception ignored) {

            }
        }
    }
}
