/*
 * RandomAccess List contract that can be frozen with makeImmutable, queried with isMutable, and
 * copied into a mutable list of a given capacity.
 */
package com.drabevik.max.security.pro;

import java.util.List;
import java.util.RandomAccess;

public interface ImmutableList<E> extends List<E>, RandomAccess {
  ImmutableList<E> mutableCopyWithCapacity(int capacity);

  void makeImmutable();

  boolean isMutable();
}
