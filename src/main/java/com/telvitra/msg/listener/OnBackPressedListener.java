/*
 * Abstract callback whose subclasses supply the action for a back press.
 */
package com.telvitra.msg.listener;

public abstract class OnBackPressedListener {
  public OnBackPressedListener() {
    
  }
  
  public abstract void onBackPressed();
}
