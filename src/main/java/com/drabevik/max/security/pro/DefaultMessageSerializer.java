/*
 * Final, memberless implementation of MessageSerializer that adds no behavior.
 */
package com.drabevik.max.security.pro;

public final class DefaultMessageSerializer implements MessageSerializer {
}
