package com.drabevik.max.security.pro;

/**
 * Decides whether its content is promoted after a module finishes, and gives the page that shows
 * it.
 */
public interface ContentRecommendRule {
    String getName();

    boolean shouldShow(String moduleName);

    ModuleEntry getModuleEntry();
}
