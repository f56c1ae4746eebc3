/*
 * Holds a list of fragments together with a list of child FragmentTabData, forming a tree; both
 * lists are kept as the references given.
 */
package com.drabevik.max.security.pro;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentTabData {
    private final List<Fragment> fragments;
    private final List<FragmentTabData> children;

    FragmentTabData(List<Fragment> fragments, List<FragmentTabData> children) {
        this.fragments = fragments;
        this.children = children;
    }

    List<Fragment> getFragments() {
        return fragments;
    }

    List<FragmentTabData> getChildren() {
        return children;
    }
}
