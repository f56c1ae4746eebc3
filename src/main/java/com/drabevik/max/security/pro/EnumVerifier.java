/*
 * Predicate contract that reports whether a given integer number is accepted.
 */
package com.drabevik.max.security.pro;

public interface EnumVerifier {
  boolean isValidNumber(int number);
}
