/*
 * Contract for copying length bytes, starting at offset, into a new array.
 */
package com.drabevik.max.security.pro;

public interface ByteCopier {

    byte[] copyRange(byte[] bytes, int offset, int length);
}
