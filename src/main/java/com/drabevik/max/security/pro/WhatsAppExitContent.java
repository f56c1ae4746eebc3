package com.drabevik.max.security.pro;

/** The WhatsApp cleaner recommendation when the user leaves the app, under the same daily limit. */
public class WhatsAppExitContent extends WhatsAppContent {

    @Override
    public String getName() {
        return "WhatsAppExit";
    }
}
