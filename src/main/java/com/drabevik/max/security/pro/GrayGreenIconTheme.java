/*
 * Supplies the gray-green set of fourteen drawable resource ids through the IconTheme interface,
 * one id per numbered getter. Each getter returns a constant with no side effects, and the slot
 * numbering matches the other themes. This lets a caller move between themes without changing
 * which slot it reads.
 */
package com.drabevik.max.security.pro;

public class GrayGreenIconTheme implements IconTheme {
    @Override
    public int getThemeIcon1() {
        // Pointing a slot at another drawable changes that slot only for this theme; the other
        // themes keep their own ids.
        return R.drawable.rq;
    }

    @Override
    public int getThemeIcon2() {
        return R.drawable.k8;
    }

    @Override
    public int getThemeIcon3() {
        return R.drawable.l8;
    }

    @Override
    public int getThemeIcon4() {
        return R.drawable.r_;
    }

    @Override
    public int getThemeIcon5() {
        return R.drawable.py;
    }

    @Override
    public int getThemeIcon6() {
        return R.drawable.q9;
    }

    @Override
    public int getThemeIcon7() {
        return R.drawable.js;
    }

    @Override
    public int getThemeIcon8() {
        return R.drawable.j0;
    }

    @Override
    public int getThemeIcon9() {
        return R.drawable.o2;
    }

    @Override
    public int getThemeIcon10() {
        return R.drawable.jh;
    }

    @Override
    public int getThemeIcon11() {
        return R.drawable.kz;
    }

    @Override
    public int getThemeIcon12() {
        return R.drawable.kw;
    }

    @Override
    public int getThemeIcon13() {
        return R.drawable.s3;
    }

    @Override
    public int getThemeIcon14() {
        return R.drawable.s6;
    }
}
