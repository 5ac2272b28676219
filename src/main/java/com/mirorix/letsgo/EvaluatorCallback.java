/*
 * Base visitor for Evaluator that holds the world being walked; only onUnit must be overridden,
 * and the other cell hooks do nothing by default.
 */
package com.mirorix.letsgo;

import com.mirorix.letsgo.units.Unit;

public abstract class EvaluatorCallback {

	private GameWorld gameWorld;

	public EvaluatorCallback(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
	}

	public GameWorld getGameWorld() {
		return gameWorld;
	}

	public void beforeCell(int x, int y) {
	}

	public void afterCell(int x, int y) {
	}

	public void onEmptyCell(int x, int y) {
	}

	public abstract void onUnit(int x, int y, Unit unit);
}
