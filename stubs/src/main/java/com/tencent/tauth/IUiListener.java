/*
 * Stand-in for Tencent QQ open SDK (com.tencent.tauth, not on Maven Central): result listener.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
