package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzgy;

import java.util.PriorityQueue;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Both constants are below 2^31, so the product of two reduced values stays under 2^62 and fits in
 * a long.
 */
@ClassMarker
@ParametersAreNonnullByDefault
public final class ShingleHasher {
    /**
     * Modulus of the polynomial hash.
     */
    private static final long PRIME_MODULUS = 1073807359;

    /**
     * Base of the polynomial hash.
     */
    private static final long HASH_PRIME_BASE = 16785407;

    /**
     * Helper function:
     * <p>
     * Calculates (x^power) % PRIME_MODULUS.
     * <p>
     * Caveat: only works for non-negative values of power!
     */
    private static long modPow(long x, int power) {
        // Squares the base and halves the power at each step, so recursion depth grows with
        // log2(power); for example, power 5 gives x·(x²)².
        if (power == 0) {
            return 1;
        }
        if (power == 1) {
            return x;
        }
        if (power % 2 == 0) {
            return modPow((x * x) % PRIME_MODULUS, power / 2) % PRIME_MODULUS;
        } else {
            return (x * modPow((x * x) % PRIME_MODULUS, power / 2)) % PRIME_MODULUS;
        }
    }

    /**
     * Constructs a shingle by concatenating one or more words together and
     * separating them by spaces. If splitString has fewer than
     * startPosition + numWords words, the failure is logged and an empty
     * String is returned.
     *
     * @param splitString   array of String objects from which shingle is formed
     * @param startPosition starting position of shingle in list of words
     * @param numWords      number of words to be in resulting shingle
     * @return String object for shingle
     */
    private static String buildShingle(String[] splitString, int startPosition, int numWords) {
        final StringBuilder shingleStringBuilder;
        if (splitString.length < startPosition + numWords) {
            Logger.log("Unable to construct shingle");
            return "";
        }
        shingleStringBuilder = new StringBuilder();
        // Every word but the last gets a trailing space; for example, [a, b, c] from 0 with 3
        // words gives "a b c".
        for (int i = startPosition; i < startPosition + numWords - 1; ++i) {
            shingleStringBuilder.append(splitString[i]).append(' ');
        }
        shingleStringBuilder.append(splitString[startPosition + numWords - 1]);
        return shingleStringBuilder.toString();
    }

    /**
     * Offers a new entry in the sortedEntries queue.
     * <p>
     * If the queue is full, the new entry is only added when neither its zzajg
     * nor its value is below that of the queue's head. An entry equal to one
     * already in the queue is never added. If the queue then holds more than
     * queueSize entries, its head is removed.
     *
     * @param queueSize     max number of entries stored in sortedEntries
     * @param hashValue     hash value associated with shingle string
     * @param shingleString shingled String being added to sortedEntries
     * @param splitLength   length to set for the entry
     * @param sortedEntries queue of entries collected so far
     */
    private static void offerCandidate(int queueSize, long hashValue, String shingleString,
                                       int splitLength, PriorityQueue<zzgy> sortedEntries) {
        zzgy candidate = new zzgy(hashValue, shingleString, splitLength);
        // A full queue rejects a candidate whose zzajg or value is below the head's, before any
        // insertion.
        if (sortedEntries.size() == queueSize &&
                (sortedEntries.peek().zzajg > candidate.zzajg ||
                sortedEntries.peek().value > candidate.value)) {
            return;
        }
        if (sortedEntries.contains(candidate)) {
            return;
        }
        sortedEntries.add(candidate);
        // Adding and then polling keeps the size at queueSize by dropping the head, the entry the
        // queue orders first.
        if (sortedEntries.size() > queueSize) {
            sortedEntries.poll();
        }
    }

    /**
     * Hashes every shingle of numWords consecutive words with a rolling
     * polynomial hash and offers each hash to the provided queue.
     * <p>
     * If splitString has fewer than numWords words, the whole array is
     * offered as a single shingle.
     *
     * @param splitString string to be shingled
     * @param queueSize   maximum number of shingle hashes to be kept in the queue
     * @param numWords    number of words that should constitute each shingle
     * @param sortedEntries  queue receiving the shingle hashes
     */
    public static void collectShingleHashes(String[] splitString, int queueSize,
                                            int numWords, PriorityQueue<zzgy> sortedEntries) {
        if (splitString.length < numWords) {
            // There are not enough words in the input to reach the target, so
            // the entire string is the only shingle.
            offerCandidate(queueSize, rollingHash(splitString, 0, splitString.length),
                    buildShingle(splitString, 0, splitString.length), splitString.length, sortedEntries);
        } else {
            long hashValue = rollingHash(splitString, 0, numWords);
            offerCandidate(queueSize, hashValue, buildShingle(splitString, 0, numWords),
                    numWords, sortedEntries);
            // Windows start at 0 through length - numWords; for example, 5 words with numWords 3
            // give starts 0, 1 and 2.
            for (int index = 1; index < splitString.length - numWords + 1; ++index) {
                // By adding a hash and subtracting a hash, the rolling window is
                // maintained.
                hashValue = (hashValue + PRIME_MODULUS - (((TextTokenizer.hashString(
                        splitString[index - 1]) + 2147483647L) % PRIME_MODULUS) *
                        modPow(HASH_PRIME_BASE, numWords - 1)) % PRIME_MODULUS) * HASH_PRIME_BASE
                        % PRIME_MODULUS;
                // The step above removes the leading word's term times B^(numWords-1), adding
                // PRIME_MODULUS so the difference stays non-negative, then multiplies by B; this
                // line adds the new word. With 2 words, t0·B + t1 becomes t1·B + t2.
                hashValue = (hashValue + (TextTokenizer.hashString(splitString[index + numWords - 1]) +
                        2147483647L) % PRIME_MODULUS) % PRIME_MODULUS;
                offerCandidate(queueSize, hashValue, buildShingle(splitString, index, numWords),
                        splitString.length, sortedEntries);
            }
        }
    }

    /**
     * Computes an initial polynomial hash value over the first numWords
     * elements of splitString; callers always pass 0 as startPosition.
     *
     * @param splitString   list of String objects for which the hash is calculated
     * @param startPosition starting position, 0
     * @param numWords      number of words included in hash
     */
    private static long rollingHash(String[] splitString, int startPosition, int numWords) {
        // Adding 2147483647 lifts the signed hash before reducing; a hash of 0 gives 2147483647 -
        // 1073807359 = 1073676288.
        long hashValue = (TextTokenizer.hashString(splitString[0]) + 2147483647L)
                % PRIME_MODULUS;
        for (int index = startPosition + 1; index < numWords; ++index) {
            // Horner form: for words w0, w1 and w2 the result is t0·B² + t1·B + t2 modulo
            // PRIME_MODULUS.
            hashValue = (hashValue * HASH_PRIME_BASE) % PRIME_MODULUS
                    + (TextTokenizer.hashString(splitString[index]) + 2147483647L) % PRIME_MODULUS;
            hashValue %= PRIME_MODULUS;
        }
        return hashValue;
    }
}
