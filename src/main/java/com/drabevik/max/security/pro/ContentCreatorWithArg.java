package com.drabevik.max.security.pro;

/**
 * Makes a content card for a screen when its content may be promoted now; the argument is the
 * screen's click URI.
 */
public interface ContentCreatorWithArg {
    String getContentType();

    void offerContent(ContentOffer.Callback callback);

    ContentWithArg createContent(String arg);
}
