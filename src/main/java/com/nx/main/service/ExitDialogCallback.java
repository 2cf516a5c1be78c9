package com.nx.main.service;

import com.nx.main.utils.ExitDialog;

class ExitDialogCallback implements ExitDialog.ExitDialogListener {

    final MainService service;

    ExitDialogCallback(MainService s) {
        service = s;
    }

    @Override
    public void onExitConfirmed(boolean confirmed) {
        if (confirmed) {
            service.stopSelf();
        } else {
            service.exitDialog.dismiss();
        }
    }
}
