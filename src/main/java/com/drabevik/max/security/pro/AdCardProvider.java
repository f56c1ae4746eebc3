/*
 * Recommendable content that can also hand out a security ad card.
 */
package com.drabevik.max.security.pro;

public interface AdCardProvider extends RecommendContent {

    SecurityAdCard getCard();

}
