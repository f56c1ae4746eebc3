/*
 * zzvt subclass that carries only a description, passed to the parent constructor.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzvt;

public final class ProtoParseException extends zzvt {
    public ProtoParseException(String description) {
        super(description);
    }
}
