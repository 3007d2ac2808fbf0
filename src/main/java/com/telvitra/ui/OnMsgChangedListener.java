/*
 * Callback a settings overlay fires after any option flag changes.
 */
package com.telvitra.ui;

public interface OnMsgChangedListener {

	void onMsgChanged();

}
