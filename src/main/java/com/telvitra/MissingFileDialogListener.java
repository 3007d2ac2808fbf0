package com.telvitra;

import android.content.Intent;
import android.provider.MediaStore;

import com.telvitra.ui.KDialog;

/** The saved picture is gone: save it again, or open the gallery. */
class MissingFileDialogListener implements KDialog.KDialogListener {
    private final ShowScreenShotActivity owner;
    private final KDialog dialog;

    MissingFileDialogListener(ShowScreenShotActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean flag, int i, boolean[] aflag) {
        dialog.dismiss();
        if (flag) {
            owner.saveFrame();
        } else if (i == -2) {
            try {
                owner.startActivity(new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
