/*
 * Mutable settings handed to MsgEventListener.onAttach: a receiver string, plus window layout
 * parameters that stay null until a caller sets them.
 */
package com.telvitra.msg.util;

import android.view.WindowManager;

public class MsgConfig {
  public String recver;
  
  private WindowManager.LayoutParams mLayoutParams = null;
  
  public WindowManager.LayoutParams getLayoutParams() {
    return mLayoutParams;
  }
  
  public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
    mLayoutParams = layoutParams;
  }
  
}
