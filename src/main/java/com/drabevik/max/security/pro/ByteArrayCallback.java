/*
 * Receives a byte array together with a second array named iv.
 */
package com.drabevik.max.security.pro;

public interface ByteArrayCallback {
    void onBytesReady(byte[] bytes, byte[] iv);
}
