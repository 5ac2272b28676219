/*
 * Static logging entry point with a fixed log tag.
 */
package com.mirorix.letsgo;

import android.util.Log;

public class Logger {

	private static final String LOG_TAG = "Canvas";

	public static void log(String s) {
		Log.d(LOG_TAG, s);
	}

}
