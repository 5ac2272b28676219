package com.mirorix.letsgo.core;

import com.mirorix.letsgo.Logger;

/**
 * Work for TaskExecutor: executeBackground runs on its thread, then onSuccessMain, or onFailMain
 * when it threw, on the main thread.
 */
public abstract class Task implements Runnable {

	public boolean isPreExecuteRequired() {
		return false;
	}

	public void onPreExecuteMain() {
	}

	public abstract void executeBackground() throws Throwable;

	public abstract void onSuccessMain();

	public abstract void onFailMain();

	/**
	 * Runs on the main thread after the result has been shown.
	 */
	protected void onPostExecuteMain() {
	}

	@Override
	public void run() {
		boolean success;
		try {
			executeBackground();
			success = true;
		} catch (Throwable ex) {
			Logger.log(String.valueOf(ex));
			success = false;
		}
		final boolean succeeded = success;
		MainExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (succeeded) {
					onSuccessMain();
				} else {
					onFailMain();
				}
				onPostExecuteMain();
			}
		});
	}
}
