/*
 * Final class with no members and no behavior of its own.
 */
package com.drabevik.max.security.pro;

public final class EmptyProtoStub {
}
