/*
 * A narrow accessor interface for the clock, context, session tracker, event storage and message
 * channel.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

interface ServiceProvider {
    Clock getClock();

    Context getContext();

    SessionTracker getSessionTracker();

    EventStorage getEventStorage();

    MessageChannel getMessageChannel();
}
