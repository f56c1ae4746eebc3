package com.drabevik.max.security.pro;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the pagers whose pages are plain views: a subclass creates each page in
 * instantiateItem and removes it in destroyItem.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {
}
