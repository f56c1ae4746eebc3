package com.drabevik.max.security.pro;

/**
 * An item that heads a section of other items (their header) in an ItemAdapter list.
 */
public interface ChildItemHost {
}
