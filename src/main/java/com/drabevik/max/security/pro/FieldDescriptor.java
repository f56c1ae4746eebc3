/*
 * Comparable description of one message field: its number, lite and Java types, repetition and
 * packing, plus hooks that merge a value into a builder and combine two values.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzyq;
import com.google.android.gms.internal.measurement.zzyv;

public interface FieldDescriptor<T extends FieldDescriptor<T>>
        extends Comparable<T> {
  int getNumber();

  zzyq getLiteType();

  zzyv getJavaType();

  boolean isRepeated();

  boolean isPacked();

  MessageLiteBuilder mergeFieldValue(
          MessageLiteBuilder to, MessageLite from);

  LiteValue combineValues(LiteValue a, LiteValue b);
}
