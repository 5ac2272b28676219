/*
 * A stationary unit that eats every adjacent zombie or wanderer of another team each time it acts;
 * it reports a maximum count of 10.
 */
package com.mirorix.letsgo.units;

import java.util.List;

public class TrapUnit extends Unit {

	public TrapUnit() {
		super();
	}

	public TrapUnit(int team) {
		super(team);
	}

	@Override
	public void go() {
		List<Unit> units = getUnitsAround();
		// The neighbour list is built before any eating, so several units can be eaten in one
		// step.
		for (Unit unit : units) {
			// Eat only specified units
			if (canBeEaten(unit)) {
				unit.onEaten();
			}
		}
	}

	@Override
	boolean canBeEaten(Unit unit) {
		// Can't eat in team
		if (unit.getTeam() == getTeam()) {
			return false;
		}
		// Test unit class
		if (unit.getClass() == ZombieUnit.class) {
			return true;
		} else if (unit.getClass() == WandererUnit.class) {
			return true;
		}
		return false;
	}

	@Override
	public int getColor() {
		return 0xF1C40F;
	}

	@Override
	public String getUnitType() {
		return "trap";
	}

	@Override
	public int getMaxCount() {
		return 10;
	}

}
