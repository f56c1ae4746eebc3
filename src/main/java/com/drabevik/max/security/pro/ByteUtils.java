/*
 * Byte-level helpers. They reverse the byte order of int and short values, check an offset and
 * count against an array length, compare two byte ranges, and rethrow any throwable without
 * declaring it.
 */
package com.drabevik.max.security.pro;

import java.nio.charset.Charset;

final class ByteUtils {
	public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	public static int reverseBytesInt(final int s) {
		// Each masked term is a long, so the shifted byte lands in place without sign bits. For
		// example, 0x11223344 becomes 0x44332211.
		return (int) ((s & 0xFF000000L) >>> 24 | (s & 0xFF0000L) >>> 8
				| (s & 0xFF00L) << 8 | (s & 0xFFL) << 24);
	}

	public static short reverseBytesShort(final short s) {
		final int i = s & 0xFFFF;

		// i = 00000000|00000000|ABCDEFGH|abcdefgh
		return (short) ((i & 0xFF) << 8 | (i & 0xFF00) >>> 8);
	}

	public static void checkOffsetAndCount(final long arrayLength,
										   final long offset, final long count) {
		// ORing offset and count is negative if either one is, so one test covers both. Comparing
		// arrayLength - offset with count avoids overflowing offset + count. For example, length
		// 10, offset 8 and count 3 gives 2 < 3, so it throws.
		if ((offset | count) < 0 || offset > arrayLength
				|| arrayLength - offset < count) {
			throw new ArrayIndexOutOfBoundsException(String.format(
					"size=%s offset=%s byteCount=%s", arrayLength, offset,
					count));
		}
	}

	public static void throwUnchecked(final Throwable throwable) {
		// The RuntimeException type argument makes the compiler treat the throw as unchecked; the
		// throwable itself is thrown unchanged.
		ByteUtils.<RuntimeException> sneakyThrow(throwable);
	}

	// Rethrows any throwable without declaring it, using generic type erasure.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneakyThrow(
			final Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * No bounds are checked, so the caller must make sure both ranges fit, or an
	 * ArrayIndexOutOfBoundsException follows. A count of zero returns true.
	 */
	public static boolean rangeEquals(final byte[] bytes, final int offset,
									  final byte[] otherBytes, final int otherOffset, final int count) {
		for (int i = 0; i < count; i++) {
			if (bytes[i + offset] != otherBytes[i + otherOffset]) {
				return false;
			}
		}
		return true;
	}
}
