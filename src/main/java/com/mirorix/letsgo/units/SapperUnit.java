/*
 * A moving unit that hunts and eats only traps and bombs of other teams, using the shared
 * walk-and-eat behaviour of MovingUnit; it reports a maximum count of 10.
 */
package com.mirorix.letsgo.units;

public class SapperUnit extends MovingUnit {

	public SapperUnit() {
		super();
	}

	public SapperUnit(int team) {
		super(team);
	}

	@Override
	boolean canBeEaten(Unit unit) {
		// Can't eat player's color
		if (getTeam() == unit.getTeam()) {
			return false;
		}
		// Test unit class
		if (unit.getClass() == TrapUnit.class) {
			return true;
		} else if (unit.getClass() == BombUnit.class) {
			return true;
		}
		return false;
	}

	@Override
	public int getColor() {
		return 0x27AE60;
	}

	@Override
	public String getUnitType() {
		return "sapper";
	}

	@Override
	public int getMaxCount() {
		return 10;
	}

}
