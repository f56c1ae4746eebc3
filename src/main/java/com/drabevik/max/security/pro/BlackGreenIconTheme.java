/*
 * Supplies one fixed set of fourteen drawable resource ids through the IconTheme interface, one id
 * per numbered getter. Each getter returns a constant with no state or side effects, so callers
 * may read the slots in any order and as often as they like. The slot numbers match those of every
 * other IconTheme implementation, so switching to this theme changes only the images.
 */
package com.drabevik.max.security.pro;

public class BlackGreenIconTheme implements IconTheme{
    @Override
    public int getThemeIcon1() {
        // The slot number is the contract. Pointing a slot at another drawable changes what every
        // caller of that slot shows while this theme is active.
        return R.drawable.rl;
    }

    @Override
    public int getThemeIcon2() {
        return R.drawable.k7;
    }

    @Override
    public int getThemeIcon3() {
        return R.drawable.l7;
    }

    @Override
    public int getThemeIcon4() {
        return R.drawable.r9;
    }

    @Override
    public int getThemeIcon5() {
        return R.drawable.pw;
    }

    @Override
    public int getThemeIcon6() {
        return R.drawable.q8;
    }

    @Override
    public int getThemeIcon7() {
        return R.drawable.jq;
    }

    @Override
    public int getThemeIcon8() {
        return R.drawable.iz;
    }

    @Override
    public int getThemeIcon9() {
        return R.drawable.nz;
    }

    @Override
    public int getThemeIcon10() {
        return R.drawable.jg;
    }

    @Override
    public int getThemeIcon11() {
        return R.drawable.ky;
    }

    @Override
    public int getThemeIcon12() {
        return R.drawable.ku;
    }

    @Override
    public int getThemeIcon13() {
        return R.drawable.s2;
    }

    @Override
    public int getThemeIcon14() {
        return R.drawable.s5;
    }
}
