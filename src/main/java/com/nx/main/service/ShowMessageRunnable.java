/*
 * Shows the message as a short toast, with the download service as its context.
 */
package com.nx.main.service;

import android.widget.Toast;

class ShowMessageRunnable implements Runnable {

    final DownloadService service;
    final String message;

    ShowMessageRunnable(DownloadService s, String msg) {
        service = s;
        message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
    }
}
