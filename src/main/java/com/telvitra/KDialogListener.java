package com.telvitra;

/** Told when the confirming button of a ui.KDialog is pressed (KDialog.setOnConfirmListener). */
public interface KDialogListener {
    void onConfirm();
}
