package com.drabevik.max.security.pro;

/** Names shared by the app's HTTP requests. */
public class HttpConstants {

    public enum HttpMethod {
        GET, POST
    }
}
