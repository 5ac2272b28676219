/*
 * Single-method callback for asking a component to refresh itself.
 */
package com.mirorix.letsgo;

public interface Actualizer {

	void actualize();
}
