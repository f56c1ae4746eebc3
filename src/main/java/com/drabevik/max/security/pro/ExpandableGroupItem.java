package com.drabevik.max.security.pro;

import java.util.Collections;
import java.util.List;

/**
 * An item whose children the adapter lists right after it while it is expanded. Items name the
 * members differently; each default passes on to the next, so the adapter, which calls
 * isExpanded(), setExpanded() and getChildren(), reaches whichever one an item overrides.
 */
public interface ExpandableGroupItem {

    default boolean isExpanded() {
        return isCheckable();
    }

    default boolean isCheckable() {
        return isChecked();
    }

    default boolean isChecked() {
        return false;
    }

    default void setExpanded(boolean expanded) {
        setCheckable(expanded);
    }

    default void setCheckable(boolean expanded) {
        setChecked(expanded);
    }

    default void setChecked(boolean expanded) {
    }

    /** The nesting level (0 for top-level groups). */
    default int getItemViewType() {
        return getLevel();
    }

    default int getLevel() {
        return getItemType();
    }

    default int getItemType() {
        return 0;
    }

    default List<? extends BaseRecyclerItem> getChildren() {
        return getChildItems();
    }

    default List<? extends BaseRecyclerItem> getChildItems() {
        return getItems();
    }

    default List<? extends BaseRecyclerItem> getItems() {
        return Collections.emptyList();
    }
}
