/*
 * Takes JSON objects flagged by source, and reports readiness and resets.
 */
package com.drabevik.max.security.pro;

import org.json.JSONObject;

public interface JsonConsumer {

    void onJsonReceived(JSONObject json, boolean fromCache);

    boolean isReady();

    void reset();
}
