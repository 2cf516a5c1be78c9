package com.nx.main.service;

import com.nx.main.utils.Downloader;

import java.io.File;

class DownloadCallback implements Downloader.DownloadListener {

    final DownloadService service;
    final File apkFile;

    DownloadCallback(DownloadService s, File f) {
        service = s;
        apkFile = f;
    }

    @Override
    public void onDownloadFailed(String error) {
        service.downloading = false;
    }

    @Override
    public void onDownloadSuccess(String path) {
        service.handler.post(new InstallPoller(this));
    }
}
