package com.drabevik.max.security.pro;

/**
 * An item that belongs to a section under a header (a ChildItemHost). Items name the header
 * accessors differently; each default passes on to the next, so the adapter, which calls
 * getHeader(), reaches whichever one an item overrides.
 */
public interface CheckableChild {

    default ChildItemHost getHeader() {
        return getItemListener();
    }

    default ChildItemHost getItemListener() {
        return getPresenter();
    }

    default ChildItemHost getPresenter() {
        return getModel();
    }

    default ChildItemHost getModel() {
        return null;
    }

    default void setHeader(ChildItemHost header) {
        setListener(header);
    }

    default void setListener(ChildItemHost header) {
        setPresenter(header);
    }

    default void setPresenter(ChildItemHost header) {
        bindListener(header);
    }

    default void bindListener(ChildItemHost header) {
    }
}
