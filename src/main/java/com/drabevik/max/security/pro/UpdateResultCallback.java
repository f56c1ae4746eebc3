package com.drabevik.max.security.pro;

/**
 * Result callback interface.
 */
public interface UpdateResultCallback {

	/**
	 * Output string result.
	 *
	 * @param format format of the result
	 * @param result result string
	 */
	void onResult(String format, String result);
}
