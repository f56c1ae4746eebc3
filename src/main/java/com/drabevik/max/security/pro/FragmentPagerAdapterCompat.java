package com.drabevik.max.security.pro;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The main screen's page adapter: a support FragmentPagerAdapter whose subclass hands out the
 * page fragments.
 */
public abstract class FragmentPagerAdapterCompat extends FragmentPagerAdapter {

    public FragmentPagerAdapterCompat(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
