/*
 * ByteCopier built on System.arraycopy, where the third argument is a length and not an end index.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzue;

/** Implements {@link ByteCopier} in terms of {@link System#arraycopy}. */
public final class ArrayCopier implements ByteCopier {
  private ArrayCopier() {}

  public ArrayCopier(zzue byteString) {
    this();
  }

  @Override
  public final byte[] copyRange(byte[] original, int left, int right) {
    // For left 2 and right 3 this copies indices 2 to 4 into a 3-byte array; left plus right past
    // the end throws.
    byte[] copy = new byte[right];
    System.arraycopy(original, left, copy, 0, right);
    return copy;
  }
}
