/*
 * Mutable record of one update result passed to UpdateListener.onResult, holding text, level,
 * size, timestamp and type.
 */
package com.drabevik.max.security.pro;

public class ScanDetail {
  public String title = "";
  public String description = "";
  public int level;
  public long size;
  public long timestamp;
  public int type;
}
