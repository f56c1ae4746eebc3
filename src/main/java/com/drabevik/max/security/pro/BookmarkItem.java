/*
 * Mutable record of one bookmark: title, URL and a stored position.
 */
package com.drabevik.max.security.pro;

public class BookmarkItem {

    public String title;

    public String url;

    public int position;

}
