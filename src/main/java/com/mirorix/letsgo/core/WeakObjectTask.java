package com.mirorix.letsgo.core;

import java.lang.ref.WeakReference;

/**
 * Abstract task with weak object reference inside
 */
public abstract class WeakObjectTask<W> extends Task {

	/**
	 * Only a weak reference is held, so a queued task does not keep its object from being
	 * collected.
	 */
	private final WeakReference<W> weakObject;

	public WeakObjectTask(W object) {
		weakObject = new WeakReference<W>(object);
	}

	/**
	 * Returns null once the object has been collected; callers must check.
	 */
	public W getWeakObject() {
		return weakObject.get();
	}
}
