package com.drabevik.max.security.pro;

/** How soon after the contacts change they are read again: the delay in seconds, which gathers a burst of edits. */
public class ContactsSyncPolicy {

    final int delaySeconds;

    private ContactsSyncPolicy(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public static ContactsSyncPolicy of(int delaySeconds) {
        return new ContactsSyncPolicy(Math.max(0, delaySeconds));
    }
}
