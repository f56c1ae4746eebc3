package com.drabevik.max.security.pro;

/** Why a JsonHttpRequest failed: the HTTP code (-1 when no answer came) and a message. */
public class ConnectionError {
    public final int code;
    public final String message;

    public ConnectionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionError{code=" + code + ", message=" + message + "}";
    }
}
