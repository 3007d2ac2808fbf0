package com.telvitra.common.listener;

/**
 * One object as both the success and the error listener of a request.
 */
public interface OnAPIListener<T> extends OnSuccessListener<T>, OnErrorListener {
}
