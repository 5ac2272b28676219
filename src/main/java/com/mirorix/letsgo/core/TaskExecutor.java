/*
 * Runs Task objects one at a time on one shared background thread, reached through a lazily
 * created singleton.
 */
package com.mirorix.letsgo.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executes tasks on a single background thread
 */
public class TaskExecutor {
	private final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

	public static TaskExecutor getInstance() {
		return Holder.instance;
	}

	public void execute(final Task task) {
		if (task.isPreExecuteRequired()) {
			// Submitting from inside this runnable keeps the task from starting before
			// onPreExecuteMain finishes.
			MainExecutor.execute(new Runnable() {
				@Override
				public void run() {
					task.onPreExecuteMain();
					threadExecutor.submit(task);
				}
			});
		} else {
			threadExecutor.submit(task);
		}
	}

	private static class Holder {
		static TaskExecutor instance = new TaskExecutor();
	}

}
