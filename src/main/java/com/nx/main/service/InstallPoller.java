package com.nx.main.service;

import com.nx.main.utils.AppHelper;

class InstallPoller implements Runnable {

    final DownloadCallback owner;

    InstallPoller(DownloadCallback cb) {
        owner = cb;
    }

    @Override
    public void run() {
        if (AppHelper.canInstall()) {
            owner.service.installDownloadedApk(owner.apkFile.getAbsolutePath());
        } else {
            owner.service.handler.postDelayed(this, 500);
        }
    }
}
