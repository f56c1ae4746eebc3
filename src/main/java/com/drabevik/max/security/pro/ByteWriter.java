/*
 * Abstract sink that writes length bytes from an array, starting at offset.
 */
package com.drabevik.max.security.pro;

import java.io.IOException;

public abstract class ByteWriter {

    public abstract void writeRawBytes(byte[] bytes, int offset, int length) throws IOException;
}
