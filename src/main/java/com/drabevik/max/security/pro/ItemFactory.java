package com.drabevik.max.security.pro;

/** Something registered under a name (placements, handlers, cards); ListenerRegistry ranks them by it. */
public interface ItemFactory {
    String getName();
}
