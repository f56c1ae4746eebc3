/*
 * Contract for values that expose an integer through getNumber.
 */
package com.drabevik.max.security.pro;

public interface EnumNumber {
  int getNumber();
}
