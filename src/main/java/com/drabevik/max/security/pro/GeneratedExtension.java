/*
 * Memberless class parameterized by a MessageLite containing type and a value type.
 */
package com.drabevik.max.security.pro;

public class GeneratedExtension<ContainingType extends MessageLite, Type> {
}
