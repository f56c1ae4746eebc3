package com.drabevik.max.security.pro;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ClassMarker
@ParametersAreNonnullByDefault
public final class TextTokenizer {

    /**
     * Returns a hash code value for the specified String, computed over its UTF-8 bytes.
     *
     * @param str String which should be hashed
     */
    public static int hashString(String str) {
        byte[] bytes;
        try {
            // Every Java platform must support UTF-8, so the default-charset fallback is not
            // expected to run.
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        return ByteHasher.hash(bytes, 0, bytes.length, 0);
    }

    /**
     * Tokenizes the input String such that a sequence of letters, digits and
     * combining marks forms a single token, while each Han Ideograph,
     * Kana/Hangul character (or its half-width version) is a token of its own.
     * Any other character ends the current token and is not returned, so
     * whitespace and punctuation are dropped. If keepApostrophes is true,
     * apostrophes are kept as part of tokens.
     *
     * @param str             string which which will be split into tokens, may be null
     * @param keepApostrophes if apostrophes should be retained
     * @return the tokens, or null if str is null
     */
    public static String[] tokenize(String str, boolean keepApostrophes) {
        if (str == null) {
            return null;
        }
        final List<String> result = new ArrayList<>();
        // offset counts UTF-16 chars, so tokens are cut straight from this array; an empty string
        // yields an empty array.
        final char[] input = str.toCharArray();
        int tokenStartLocation = 0;
        int offset = 0;
        boolean inToken = false;

        while (offset < str.length()) {
            // A supplementary character spans two chars; charCount advances past both, so a lone
            // surrogate is never read.
            final int codePoint = Character.codePointAt(input, offset);
            int charCount = Character.charCount(codePoint);
            boolean skippedLetters = false;
            // Only letters are tested against the blocks, so digits or symbols inside those blocks
            // fall through to the branches below.
            if (Character.isLetter(codePoint)) {
                final Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
                // Decimal 65382 to 65437 and 65441 to 65500 are U+FF66 to U+FF9D and U+FFA1 to
                // U+FFDC, the half-width Katakana and Hangul letters.
                skippedLetters = (block == Character.UnicodeBlock.BOPOMOFO || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED ||
                        block == Character.UnicodeBlock.CJK_COMPATIBILITY || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                        block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT ||
                        block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                        block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS ||
                        block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_SYLLABLES ||
                        block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA ||
                        block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) ||
                        ((codePoint >= 65382 && codePoint <= 65437) || (codePoint >= 65441 && codePoint <= 65500));
            }
            // For example, "ab中c" yields "ab", "中" and "c".
            if (skippedLetters) { // We've hit a break word (a Han Ideograph,
                // a Kana/HangulSyllable, or the
                // equivalent)
                if (inToken) { // We store any word we were currently building
                    result.add(new String(input, tokenStartLocation, offset - tokenStartLocation));
                }
                result.add(new String(input, offset, charCount)); // Next, we
                // add the
                // break
                // word (we
                // treat it
                // as its
                // own token)
                inToken = false; // And prepare to start the next token
            } else if (Character.isLetterOrDigit(codePoint) || Character.getType(codePoint) == Character.NON_SPACING_MARK ||
                    Character.getType(codePoint) == Character.COMBINING_SPACING_MARK) {
                if (!inToken) { // We've hit the start of a word
                    tokenStartLocation = offset;
                    inToken = true;
                }
            } else if (keepApostrophes && Character.charCount(codePoint) == 1 && Character.toChars(codePoint)[0] == '\'') {
                if (!inToken) {
                    tokenStartLocation = offset;
                }
                inToken = true;
            } else if (inToken) { // We've hit a punctuation break (e.g.,
                // punctuation, [and unless
                // keepApostrophes, apostrophes])
                result.add(new String(input, tokenStartLocation, offset - tokenStartLocation));
                inToken = false;
            }
            offset += charCount;
        }
        if (inToken) { // Ensure that the final token is added, even if it's not
            // followed by punctuation
            result.add(new String(input, tokenStartLocation, offset - tokenStartLocation));
        }
        return result.toArray(new String[result.size()]);
    }
}
