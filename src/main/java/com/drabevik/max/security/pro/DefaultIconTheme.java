/*
 * Supplies the default set of fourteen drawable resource ids through the IconTheme interface, one
 * id per numbered getter. Each getter returns a constant and keeps no state, so the order of calls
 * doesn't matter. The slots line up one-to-one with those of the other themes, so callers can
 * switch themes without changing which slot they ask for.
 */
package com.drabevik.max.security.pro;

public class DefaultIconTheme implements IconTheme {
    @Override
    public int getThemeIcon1() {
        // A slot's meaning is shared across themes. Swapping the drawable here changes only what
        // this theme shows for that slot.
        return R.drawable.rn;
    }

    @Override
    public int getThemeIcon2() {
        return R.drawable.f3;
    }

    @Override
    public int getThemeIcon3() {
        return R.drawable.hu;
    }

    @Override
    public int getThemeIcon4() {
        return R.drawable.r5;
    }

    @Override
    public int getThemeIcon5() {
        return R.drawable.il;
    }

    @Override
    public int getThemeIcon6() {
        return R.drawable.ws;
    }

    @Override
    public int getThemeIcon7() {
        return R.drawable.a_b;
    }

    @Override
    public int getThemeIcon8() {
        return R.drawable.bf;
    }

    @Override
    public int getThemeIcon9() {
        return R.drawable.ik;
    }

    @Override
    public int getThemeIcon10() {
        return R.drawable.je;
    }

    @Override
    public int getThemeIcon11() {
        return R.drawable.ab5;
    }

    @Override
    public int getThemeIcon12() {
        return R.drawable.gb;
    }

    @Override
    public int getThemeIcon13() {
        return R.drawable.a62;
    }

    @Override
    public int getThemeIcon14() {
        return R.drawable.b1;
    }
}
