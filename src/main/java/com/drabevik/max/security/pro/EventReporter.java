package com.drabevik.max.security.pro;

/** Reports one event of an external content at a placement (shown or clicked) to the event log. */
public class EventReporter {

    private final String placementName;
    private final String contentName;

    public EventReporter(String placementName, String contentName) {
        this.placementName = placementName;
        this.contentName = contentName;
    }

    public void report() {
        Analytics.logEvent("External_Placement_Event", "Placement", placementName, "Content", contentName);
    }
}
