/*
 * Namespace for socialize constants; ShareType declares no members.
 */
package com.telvitra.socialize;

public interface SocializeConstant {

    public interface ShareType {
    }
}
