package com.telvitra.common.listener;

public interface OnSuccessListener<T> {
    void onSuccess(T data);
}
