/*
 * Lifecycle callbacks a message component implements: attach with a context, listener and config,
 * then detach, show, hide, destroy, and back-press handling.
 */
package com.telvitra.msg;

import android.content.Context;

import com.telvitra.msg.util.MsgConfig;

public interface MsgEventListener {
  public int onAttach(Object caller, Context context, MsgEventListener listener, MsgConfig config);
  public int onDetach();
  public boolean onBackPressed();
  public void onShow();
  public void onHide();
  public void onDestroy();
}
