package com.drabevik.max.security.pro;

/** The green icon set of the advanced-feature tiles (placeholder art: one green shape for every slot). */
public class GreenIconTheme implements IconTheme {
    @Override
    public int getThemeIcon1() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon2() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon3() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon4() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon5() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon6() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon7() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon8() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon9() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon10() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon11() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon12() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon13() {
        return R.drawable.green_feature_icon;
    }

    @Override
    public int getThemeIcon14() {
        return R.drawable.green_feature_icon;
    }
}
