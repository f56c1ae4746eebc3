package com.drabevik.max.security.pro;

/**
 * A content that a recommend rule may pick, known by its type name.
 */
public interface RecommendContent {
    String getName();
}
