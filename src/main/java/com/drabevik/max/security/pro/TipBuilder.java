package com.drabevik.max.security.pro;

import android.graphics.Color;

/**
 * What a lock-screen tip shows: text, colours, and its side of the anchor (1 above, 2 below).
 */
public class TipBuilder {
    private CharSequence text;
    private int backgroundColor = Color.DKGRAY;
    private int textColor = Color.WHITE;
    private int position = 2;

    public TipBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public TipBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TipBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TipBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getPosition() {
        return position;
    }
}
