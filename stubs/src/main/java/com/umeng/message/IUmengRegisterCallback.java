/*
 * Stand-in for Umeng push SDK (com.umeng.message, not on Maven Central): the registration callback.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
