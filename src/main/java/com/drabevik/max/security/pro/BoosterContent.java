package com.drabevik.max.security.pro;

/** The memory card under its own remote-config name "Booster", with its own switch and limits. */
public class BoosterContent extends MemoryContentFactory {

    @Override
    public String getContentType() {
        return "Booster";
    }
}
