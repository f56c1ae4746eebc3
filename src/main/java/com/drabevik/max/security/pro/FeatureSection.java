package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of feature-settings rows.
 */
public class FeatureSection {
    private final int titleId;
    private final boolean showTitle;
    private final List<RecyclerCardDelegate> items = new ArrayList<>();

    public FeatureSection(int titleId) {
        this(titleId, true);
    }

    public FeatureSection(int titleId, boolean showTitle) {
        this.titleId = titleId;
        this.showTitle = showTitle;
    }

    public void addItem(RecyclerCardDelegate item) {
        items.add(item);
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /** The rows shown on this device. */
    public List<RecyclerCardDelegate> getShownItems() {
        List<RecyclerCardDelegate> shown = new ArrayList<>();
        for (RecyclerCardDelegate item : items) {
            if (item.isEmpty()) {
                shown.add(item);
            }
        }
        return shown;
    }
}
