package com.telvitra.view.sign;

/**
 * One day of the sign-in calendar: its SignView.SignStatus value and whether it is picked for a
 * make-up sign.
 */
public class SignItemData {
    private int status;
    private boolean checked;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
