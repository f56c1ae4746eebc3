package com.bridazo.test.module.wifi.wifispeedtest;

import static org.junit.Assert.assertEquals;

import com.drabevik.max.security.pro.NetworkSpeed;

import org.junit.Test;

/** Wi-Fi speed test: the figure shown for a sampled byte count and time. */
public class WifiSpeedTestTest {

    @Test
    public void speedFigureFromBytesAndTime() {
        // 1 000 000 bytes in 2 000 ms sample as (1 000 000 / 2 000) * 1 000 = 500 000 bytes a second,
        // 4 000 000 bits: 3.81 Mb/s with the binary unit step.
        long bytesPerSecond = 1000000L / 2000L * 1000L;
        assertEquals("3.81Mb/s", new NetworkSpeed(bytesPerSecond).display);
        // Under one byte a millisecond samples as 0.
        assertEquals("0.0b/s", new NetworkSpeed(900L / 1000L * 1000L).display);
        assertEquals("122Kb/s", new NetworkSpeed(15600L).display);
    }
}
