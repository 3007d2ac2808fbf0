package com.telvitra.service;

import com.telvitra.ui.CommonDialogView;

/** The floating message card: confirm opens the main screen, both buttons close the card. */
class DialogCallbackImpl implements CommonDialogView.CommonDlgCallback {
    private final MonitorService owner;

    DialogCallbackImpl(MonitorService owner) {
        this.owner = owner;
    }

    private void close() {
        if (owner.dialogView != null && owner.dialogView.getParent() != null) {
            owner.getWindowManager(owner.appContext).removeView(owner.dialogView);
        }
        owner.dialogView = null;
    }

    @Override
    public void onConfirm() {
        close();
        owner.startActivity(new android.content.Intent(owner, com.telvitra.PagerActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCancel() {
        close();
    }
}
