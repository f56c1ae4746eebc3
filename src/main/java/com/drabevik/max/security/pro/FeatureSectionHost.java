package com.drabevik.max.security.pro;

/**
 * The page that hosts feature cards of a section.
 */
public interface FeatureSectionHost extends ChildItemHost {
}
