/*
 * ExtensionSchema for messages that are zzvm.zzc instances, whose extension set lives in the zzbys
 * field. getExtensions returns that stored zzvd as is. getMutableExtensions replaces an immutable
 * set with a clone and stores it back on the message, so later writes go to the clone.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzud;
import com.google.android.gms.internal.measurement.zzuz;
import com.google.android.gms.internal.measurement.zzvd;
import com.google.android.gms.internal.measurement.zzvm;

import java.io.IOException;
import java.util.Map;

public final class ExtensionSchemaLite extends ExtensionSchema<Object> {

  @Override
  public final boolean hasExtensions(MessageLite prototype) {
    // Any other MessageLite gives false; getExtensions and setExtensions cast to zzvm.zzc and
    // throw ClassCastException for other types.
    return prototype instanceof zzvm.zzc;
  }

  @Override
  public final zzvd<Object> getExtensions(Object message) {
    return ((zzvm.zzc) message).zzbys;
  }

  @Override
  public final zzvd<Object> getMutableExtensions(Object message) {
    try {
      zzvd<Object> extensions = getExtensions(message);
      // A set that is already mutable is returned directly, without copying.
      if (extensions.isImmutable()) {
        extensions = (zzvd) extensions.clone();
        setExtensions(message, extensions);
      }
      return extensions;
    } catch (Throwable thrown) {
      // Any throwable, including a checked one, is rethrown unwrapped through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  final void setExtensions(Object message, zzvd<Object> extensions) {
    ((zzvm.zzc) message).zzbys = extensions;
  }

  @Override
  public final void markImmutable(Object message) {
    // Calls zzsm on the stored set itself; no copy is made.
    getExtensions(message).zzsm();
  }

  @Override
  public final int computeEntrySize(Map.Entry<?, ?> extension) {
    extension.getKey();
    throw new NoSuchMethodError();
  }

  @Override
  public final Object findExtensionByNumber(
      zzuz extensionRegistry, MessageLite defaultInstance, int extensionNumber) {
    // Delegates the lookup to the registry, keyed by the default instance and the field number.
    return extensionRegistry.zza(defaultInstance, extensionNumber);
  }

  @Override
  public final void serializeExtension(CodedWriter writer, Map.Entry<?, ?> extension) throws IOException {
    extension.getKey();
    throw new NoSuchMethodError();
  }

  @Override
  public final <UT, UB> UB parseUnknownField(
      CodedReader reader,
      Object message,
      zzuz extensionRegistry,
      zzvd<Object> extensions,
      UB unknownFields,
      UnknownFieldHelper<UT, UB> unknownFieldSchema)
      throws IOException {
    throw new NoSuchMethodError();
  }

  @Override
  public final void parseFromReader(
      CodedReader reader, Object extensionObject, zzuz extensionRegistry,
      zzvd<Object> extensions) throws IOException {
      throw new NoSuchMethodError();
  }

  @Override
  public final void parseMessageSetItem(
          zzud data,
          Object extensionObject,
          zzuz extensionRegistry,
          zzvd<Object> extensions)
          throws IOException {
    throw new NoSuchMethodError();
  }

  /** Rethrows any throwable without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
