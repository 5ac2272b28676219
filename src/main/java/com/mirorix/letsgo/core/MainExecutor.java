package com.mirorix.letsgo.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Executes runnables on the main thread
 */
public class MainExecutor {

	public static void execute(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
