/*
 * Iterator over Byte values that also offers nextByte, which returns a primitive byte.
 */
package com.drabevik.max.security.pro;

import java.util.Iterator;

public interface ByteIterator extends Iterator<Byte> {
    byte nextByte();
}
