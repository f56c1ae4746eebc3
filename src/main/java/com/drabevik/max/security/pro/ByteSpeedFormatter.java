/*
 * Turns a byte count into a rate label such as 1.91MB/s. It exposes the unit, the number text and
 * their concatenation, with no space between them.
 */
package com.drabevik.max.security.pro;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ByteSpeedFormatter {
    public String unit = "B/s";
    public String numberText;
    public String displayText;

    public ByteSpeedFormatter(long bytes) {
        float count = bytes;
        // Step up to the next unit while the value is above 900
        if (count>900) {
            unit = "KB/s";
            count = count / 1024;
        }
        if (count>900) {
            unit = "MB/s";
            count = count / 1024;
        }
        if (count>900) {
            unit = "GB/s";
            count = count / 1024;
        }
        if (count>900) {
            unit = "TB/s";
            count = count / 1024;
        }
        if (count>900) {
            unit = "PB/s";
            count = count / 1024;
        }
        // Zero or negative input gives 0.0 with unit B/s. Below 10 two decimals are shown, below
        // 100 one, otherwise a whole number. Locale.ENGLISH keeps the decimal point a dot.
        // Example: 2,000,000 becomes 1953.125 KB, then 1.907 MB, printed as 1.91MB/s.
        if (count <= 0.) {
            numberText = "0.0";
        } else if (count < 10) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            numberText = decimalFormat.format(count);
        } else if (count < 100){
            DecimalFormat decimalFormat = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            numberText = decimalFormat.format(count);
        } else {
            numberText = String.valueOf(Math.round(count));
        }
        displayText = numberText + unit;
    }


}
