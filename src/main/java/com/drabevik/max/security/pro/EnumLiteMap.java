/*
 * Memberless interface parameterized by a type that must implement EnumNumber.
 */
package com.drabevik.max.security.pro;

public interface EnumLiteMap<T extends EnumNumber> {}
