package com.drabevik.max.security.pro;

/**
 * Pairs a visibility condition with the factory that builds the header and a name for it.
 */
public interface HeaderRule {

    /**
     * Whether the view should be shown or not
     *
     * @return True if the view is supposed to be shown based on the rules
     */
    boolean shouldShow();

    /**
     * Get the view factory
     *
     * @return View Factory
     */
    HeaderViewFactory getFactory();

    /**
     * Get the name of the view
     *
     * @return String of the name of the view
     */
    String getName();
}
