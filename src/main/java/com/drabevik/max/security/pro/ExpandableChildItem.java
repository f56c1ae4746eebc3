package com.drabevik.max.security.pro;

/**
 * A row shown under an expandable group (see ExpandableGroupItem), which can be filtered out.
 */
public interface ExpandableChildItem extends CheckableChild {

    boolean matchesFilter(String constraint);
}
