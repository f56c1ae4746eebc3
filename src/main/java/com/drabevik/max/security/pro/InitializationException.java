package com.drabevik.max.security.pro;

/**
 * Mavapi initialization failure.
 */
public class InitializationException extends Exception {

	/**
	 * Instantiates a new Initialization exception.
	 *
	 * @param message the message
	 */
	public InitializationException(String message) {
		// Thrown for a fatal error while MAVAPI initializes.
		super(message);
	}

	/**
	 * Instantiates a new Initialization exception.
	 *
	 * @param message the message
	 * @param cause   the cause
	 */
	public InitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
