/*
 * SHA-256 helpers that return lowercase hexadecimal text, 64 characters for a successful digest.
 * Failures are caught and show up in the return value instead of as exceptions.
 */
package com.drabevik.max.security.pro;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class HashUtils {


    /**
     * Streams the file in 8 KB chunks, so an APK is never loaded whole. Returns an empty string if
     * the file cannot be opened or read, and callers then store that as the hash.
     */
    public static String hashFile(File file) {
        String result = "";
        MessageDigest digest;
        try {
            // Create Okio Source & BufferedSource
            Source source = Okio.source(file);
            BufferedSource bufferedSource = Okio.buffer(source);

            try {
                // Calculate the hash of the data streaming from the buffered source.
                // Here we are having 8KB of buffer.
                digest = MessageDigest.getInstance("SHA-256");
                byte temp[] = new byte[8192];
                int len;
                while ((len = bufferedSource.read(temp)) != -1) {
                    digest.update(temp, 0, len);
                }
                result = toHex(digest.digest());
            } finally {
                // Close bufferedSource
                bufferedSource.close();
            }

        } catch (NoSuchAlgorithmException | IOException e) {
        }
        return result;
    }


    /**
     * Generate SHA-256 hash of a string
     *
     * @param input
     * @return
     */
    public static String hashString(String input) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            md.update(input.getBytes());
            byte[] bytes = md.digest();
            for (int i = 0; i < bytes.length; i++) {
                // Same nibble split as toHex, high half first; Character.forDigit gives lowercase
                // letters.
                hexString.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
                hexString.append(Character.forDigit((bytes[i] & 0x0f), 16));

            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only if SHA-256 is unavailable, in which case the input is returned unhashed.
        return input;
    }

    public static String hashBytes(byte[] text) {
        // Stays empty if SHA-256 is unavailable.
        String hashVal = "";
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            msgDigest.update(text);
            hashVal = toHex(msgDigest.digest());

        } catch (NoSuchAlgorithmException e) {
            // SHA-256 should always be available
        }
        return hashVal;
    }

    private final static char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null for null input.
     */
    public static String toHex(final byte[] bytes) {
        if (bytes == null) return null;
        final int length = bytes.length;
        final char[] chars = new char[length * 2];
        int j = 0;
        for (int i = 0; i < length; i++) {
            // Masking after int promotion keeps negative bytes in range: byte 0xAF (-81) gives
            // 0xA0 >>> 4 = 10, so 'a', and its low half 15 gives 'f', so "af".
            chars[j++] = hexChars[(bytes[i] & 0xF0) >>> 4];
            chars[j++] = hexChars[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
