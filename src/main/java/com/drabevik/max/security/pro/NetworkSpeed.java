/*
 * Turns a byte rate into a readable bit-rate string such as "1.14Mb/s", filling value, unit and
 * display in one pass at construction.
 */
package com.drabevik.max.security.pro;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NetworkSpeed {
    public String value;
    public String unit;
    public String display;

    /**
     * @param bytesPerSecond bytes per second
     */
    public NetworkSpeed(long bytesPerSecond) {
        format(bytesPerSecond);
    }

    /**
     * @param bytesPerTime bytes per Time
     * @param type         0: hour
     */
    public NetworkSpeed(long bytesPerTime, int type) {
        // Type 0 scales to an hourly amount, formats, then relabels only display, e.g. "Kb/s"
        // becomes "Kb/h"; value and unit keep what format set. Any other type is formatted as per
        // second.
        switch (type) {
            case 0:
                bytesPerTime *= 3600;
                break;
        }
        format(bytesPerTime);
        switch (type) {
            case 0:
                display = display.replace("b/s", "b/h");
                break;
        }
    }

    /**
     * Converts to bits, then steps up by 1024 while above 900; e.g. 150,000 B/s is 1,200,000 b/s,
     * then 1171.875 Kb/s, then about 1.144 Mb/s shown as "1.14".
     */
    private void format(long bytesPerSecond) {
        unit = "b/s";
        float mBPS = bytesPerSecond * 8;
        if (mBPS > 900) {
            unit = "Kb/s";
            mBPS /= 1024;
        }
        if (mBPS > 900) {
            unit = "Mb/s";
            mBPS /= 1024;
        }
        if (mBPS > 900) {
            unit = "Gb/s";
            mBPS /= 1024;
        }
        if (mBPS > 900) {
            unit = "Tb/s";
            mBPS /= 1024;
        }
        if (mBPS > 900) {
            unit = "Pb/s";
            mBPS /= 1024;
        }
        // Zero or negative shows "0.0"; below 10 gets two decimals, below 100 one, otherwise a
        // rounded whole number, with Locale.ENGLISH keeping a dot as the separator.
        if (mBPS <= 0) {
            value = "0.0";
        } else if (mBPS < 10) {
            DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            df.setRoundingMode(RoundingMode.HALF_UP);
            value = df.format(mBPS);
        } else if (mBPS < 100) {
            DecimalFormat df = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            df.setRoundingMode(RoundingMode.HALF_UP);
            value = df.format(mBPS);
        } else {
            value = String.valueOf(Math.round(mBPS));
        }
        display = value + unit;
    }
}
