package com.drabevik.max.security.pro;

/**
 * The app-icon loader under the name some callers use (see ImageLoader).
 */
public class IconLoader extends ImageLoader {
}
