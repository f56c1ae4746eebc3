package com.drabevik.max.security.pro;

/** The colour of a screen that shows a count of problems: more problems, warmer colour. */
public class ColorHelper {
    private static final int SAFE = AppColors.PRIMARY;
    private static final int WARNING = 0xffffa000;
    private static final int DANGER = 0xffe53935;

    public static int getColorByCount(int count) {
        if (count <= 0) {
            return SAFE;
        }
        return count < 5 ? WARNING : DANGER;
    }
}
