/*
 * Abstract strategy for detecting, reading, storing, sizing, writing and parsing the extension
 * fields of a message, held in a zzvd set. Callers test a prototype with hasExtensions, read the
 * set with getExtensions, and get a writable set from getMutableExtensions before parsing into it.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzud;
import com.google.android.gms.internal.measurement.zzuz;
import com.google.android.gms.internal.measurement.zzvd;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSchema<T> {
  /**
   * The constructor is package-private, so only classes in this package can subclass.
   */
  ExtensionSchema() {}

  public abstract boolean hasExtensions(MessageLite prototype);

  /** Gets the extensions from the object. */
  public abstract zzvd<T> getExtensions(Object message);

  /**
   * Returns a set the caller may modify, and an implementation may replace the stored set to
   * provide one.
   */
  public abstract zzvd<T> getMutableExtensions(Object message);

  public abstract void markImmutable(Object message);

  public abstract int computeEntrySize(Map.Entry<?, ?> extension);

  public abstract void serializeExtension(CodedWriter writer, Map.Entry<?, ?> extension) throws IOException;

  public abstract <UT, UB> UB parseUnknownField(
      CodedReader reader,
      Object container,
      zzuz extensionRegistry,
      zzvd<T> extensions,
      UB unknownFields,
      UnknownFieldHelper<UT, UB> unknownFieldSchema)
      throws IOException;

  public abstract void parseFromReader(
      CodedReader reader, Object message, zzuz extensionRegistry, zzvd<T> extensions)
      throws IOException;

  public abstract Object findExtensionByNumber(
      zzuz extensionRegistry, MessageLite defaultInstance, int extensionNumber);

  public abstract void parseMessageSetItem(
          zzud data,
          Object extensionObject,
          zzuz extensionRegistry,
          zzvd<T> extensions)
          throws IOException;

  /**
   * Package-private, so only this package can swap a message's extension set.
   */
  abstract void setExtensions(Object message, zzvd<T> extensions);
}
