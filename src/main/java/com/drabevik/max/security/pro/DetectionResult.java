/*
 * One backend verdict for a file hash; ttl counts seconds.
 */
package com.drabevik.max.security.pro;

import com.google.gson.annotations.SerializedName;

public class DetectionResult {
	@SerializedName("det_name")
	String detName;
	@SerializedName("ttl")
	Long ttl;
	@SerializedName("cat")
	Integer category;
}
