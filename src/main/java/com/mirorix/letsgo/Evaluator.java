/*
 * Visits a rectangle of the world row by row, left to right within each row. For every cell it
 * calls beforeCell, then onUnit or onEmptyCell, then afterCell on the callback.
 */
package com.mirorix.letsgo;

import com.mirorix.letsgo.units.Unit;

public class Evaluator {

	public static void evaluate(EvaluatorCallback callback) {
		GameWorld gameWorld = callback.getGameWorld();
		evaluate(0, 0, gameWorld.getWidth(), gameWorld.getHeight(), callback);
	}

	/**
	 * The rectangle is not clipped, so it must lie inside the world array.
	 */
	public static void evaluate(int left, int top, int width, int height, EvaluatorCallback callback) {
		Unit[][] world = callback.getGameWorld().getWorld();
		for (int y = top; y < top + height; y++) {
			for (int x = left; x < left + width; x++) {
				Unit unit = world[x][y];
				callback.beforeCell(x, y);
				if (unit != null) {
					callback.onUnit(x, y, unit);
				} else {
					callback.onEmptyCell(x, y);
				}
				callback.afterCell(x, y);
			}
		}
	}

}
