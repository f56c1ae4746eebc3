package com.drabevik.max.security.pro;

/**
 * Why an HttpRequest failed: the HTTP status (or -1 when no response came) and a message.
 */
public class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RequestError{" + code + ", " + message + "}";
    }
}
