/*
 * Mutable record of an engine's name, path and version, a status that starts at 1, and a detection
 * flag.
 */
package com.drabevik.max.security.pro;

public class EngineInfo
{
	public String name = "";
	public String path = "";
	public String version = "";
	public int status = 1;
	public boolean isDetected;
}
