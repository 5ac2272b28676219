/*
 * A stationary unit that, once any eatable enemy is adjacent, destroys every eatable enemy in its
 * 3x3 neighbourhood and then removes itself; it reports a maximum count of 5.
 */
package com.mirorix.letsgo.units;

import java.util.List;

public class BombUnit extends Unit {

	public BombUnit() {
		super();
	}

	public BombUnit(int team) {
		super(team);
	}

	@Override
	public void go() {
		List<Unit> units = getUnitsAround();
		// Are we near interesting unit?
		for (Unit unit : units) {
			// One qualifying neighbour is enough to set off the blast; break ends the scan because
			// the bomb is already gone.
			if (canBeEaten(unit)) {
				onBoom();
				onEaten();
				break;
			}
		}
	}

	public void onBoom() {
		Unit[][] world = gameWorld.getWorld();
		
		for (int sy = actionY - 1; sy < actionY + 2; sy++) {
			for (int sx = actionX - 1; sx < actionX + 2; sx++) {
				// Skip cells outside the world
				if (sx < 0 || sx >= gameWorld.getWidth() || sy < 0 || sy >= gameWorld.getHeight()) {
					continue;
				}
				
				Unit unit = world[sx][sy];
				if (unit != null && !unit.equals(this)) {
					if (canBeEaten(unit)) {
						world[sx][sy].onEaten();
					}
				}
			}
		}
	
	}

	@Override
	boolean canBeEaten(Unit unit) {
		// Test unit team
		if (unit.getTeam() == getTeam()) {
			return false;
		}
		// Test unit class
		if (unit.getClass() == ZombieUnit.class) {
			return true;
		} else if (unit.getClass() == WandererUnit.class) {
			return true;
		} else if (unit.getClass() == BrickUnit.class) {
			return true;
		} else if (unit.getClass() == TrapUnit.class) {
			return true;
		} else if (unit.getClass() == BombUnit.class) {
			return true;
		}
		return false;
	}

	@Override
	public int getColor() {
		return 0x9B59B6;
	}

	@Override
	public String getUnitType() {
		return "bomb";
	}

	@Override
	public int getMaxCount() {
		return 5;
	}

}
