/*
 * Pairs a drawable resource id with a string resource id for one row that FeatureListAdapter
 * shows.
 */
package com.drabevik.max.security.pro;

public class FeatureItem {

    int iconRes;
    int titleRes;

    FeatureItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
