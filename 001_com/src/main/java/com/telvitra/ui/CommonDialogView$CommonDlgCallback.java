package com.telvitra.ui;

/**
 * Receiver for the dialog's two button outcomes. The dialog holds it in a package-visible field
 * that may be null.
 */
public interface CommonDialogView$CommonDlgCallback {
	public void onConfirm();

	public void onCancel();
}
