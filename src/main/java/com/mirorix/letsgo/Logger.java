/*
 * Static logging entry point with a fixed log tag.
 */
package com.mirorix.letsgo;

public class Logger {

	private static final String LOG_TAG = "Canvas";

	public static void log(String s) {
	}

}
