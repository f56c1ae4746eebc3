package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzue;

import java.util.Arrays;

/** Implements {@link ByteCopier} in terms of {@link Arrays#copyOfRange(byte[], int, int)}. */
public final class CopyOfRangeCopier implements ByteCopier {
  private CopyOfRangeCopier() {}

  public CopyOfRangeCopier(zzue byteString) {
    this();
  }

  @Override
  public final byte[] copyRange(byte[] original, int left, int right) {
    // right is a length, so the end index is left + right. Copying 3 bytes from index 2 takes
    // indexes 2 to 4.
    return Arrays.copyOfRange(original, left, left + right);
  }
}
