/*
 * Final, memberless implementation of ConfigSource that adds no behavior.
 */
package com.drabevik.max.security.pro;

public final class DefaultConfigSource implements ConfigSource {
}
