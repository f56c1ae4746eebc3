package com.drabevik.max.security.pro;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A byte count as a number and a unit, in the form ByteSpeedFormatter gives speeds: the unit
 * steps up (by 1024) while the value is above 900; below 10 there are two decimals, below 100
 * one, else a rounded whole number.
 */
public class ByteSizeFormatter {
    public String unit = "B";
    public String value;
    public String displayText;

    // The same texts under the names callers read.
    public String valueText;
    public String unitText;
    public String sizeText;
    public String fullText;
    public String formattedSize;

    public ByteSizeFormatter(long bytes) {
        String[] units = {"KB", "MB", "GB", "TB"};
        float count = bytes;
        for (int i = 0; i < units.length && count > 900; i++) {
            unit = units[i];
            count = count / 1024;
        }
        if (count <= 0.) {
            value = "0";
        } else if (count < 10) {
            value = format("##0.00", count);
        } else if (count < 100) {
            value = format("###0.0", count);
        } else {
            value = String.valueOf(Math.round(count));
        }
        displayText = value + unit;
        valueText = value;
        unitText = unit;
        sizeText = displayText;
        fullText = displayText;
        formattedSize = displayText;
    }

    private static String format(String pattern, float count) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(count);
    }
}
