/*
 * A moving unit that hunts and eats bricks, zombies, sappers and wanderers of other teams through
 * the step logic of MovingUnit; it never eats traps or bombs and reports a maximum count of 15.
 */
package com.mirorix.letsgo.units;

public class ZombieUnit extends MovingUnit {

	public ZombieUnit() {
		super();
	}

	public ZombieUnit(int team) {
		super(team);
	}

	@Override
	boolean canBeEaten(Unit unit) {
		// Can't eat in team
		if (getTeam() == unit.getTeam()) {
			return false;
		}
		// Test unit class
		if (unit.getClass() == BrickUnit.class) {
			return true;
		} else if (unit.getClass() == ZombieUnit.class) {
			return true;
		} else if (unit.getClass() == SapperUnit.class) {
			return true;
		} else if (unit.getClass() == WandererUnit.class) {
			return true;
		}
		return false;
	}

	@Override
	public int getColor() {
		return 0xC0392B;
	}

	@Override
	public String getUnitType() {
		return "zombie";
	}

	@Override
	public int getMaxCount() {
		return 15;
	}

}
