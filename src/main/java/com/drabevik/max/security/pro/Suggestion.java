/*
 * Plain pair of suggestion text and an integer score.
 */
package com.drabevik.max.security.pro;

public class Suggestion {

    public String text;
    public int score;

}
