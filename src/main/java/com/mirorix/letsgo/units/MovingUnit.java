package com.mirorix.letsgo.units;

import com.mirorix.letsgo.Coordinate;
import com.mirorix.letsgo.Logger;

import java.util.List;

public abstract class MovingUnit extends Unit {

	public MovingUnit() {
		super();
	}

	public MovingUnit(int team) {
		super(team);
	}

	@Override
	public void go() {
		int lastStepX;
		int lastStepY;

		// Seeking for free space for move
		List<Coordinate> stepsAvaliable = eatAround();
		if (stepsAvaliable.isEmpty()) {
			Logger.log("no move");
			return;
		}

		// Select random step coordinate
		int randomValue = stepsAvaliable.size() > 1 ? gameWorld.getRandom().nextInt(stepsAvaliable.size()) : 0;
		Coordinate coordinate = stepsAvaliable.get(randomValue);
		lastStepX = coordinate.x;
		lastStepY = coordinate.y;

		// Auto-step to interesting unit, if found
		List<Unit> units = getInterest();
		if (units.isEmpty()) {
			Logger.log("no interest");
		} else {
			// Sometimes target will successfully moved out from view range!
			randomValue = units.size() > 1 ? gameWorld.getRandom().nextInt(units.size()) : 0;
			Unit unit = units.get(randomValue);
			// Select direction
			int ox = unit.actionX - actionX;
			int oy = unit.actionY - actionY;
			// Auto-step randomly, not every time!
			int sx = actionX;
			int sy = actionY;
			if (gameWorld.getRandom().nextBoolean()) {
				// Each axis moves toward the target with a 50% chance, so the auto-step may be
				// diagonal, straight or none.
				sx += Math.signum(ox);
			}
			if (gameWorld.getRandom().nextBoolean()) {
				sy += Math.signum(oy);
			}
			// We are success?
			Unit targetUnit = gameWorld.getWorld()[sx][sy];
			// The auto-step is used only when it changes position and lands on an empty or edible
			// cell; otherwise the random step stands.
			if ((targetUnit == null || canBeEaten(targetUnit)) && (actionX != sx || actionY != sy)) {
				Logger.log("auto-step");
				lastStepX = sx;
				lastStepY = sy;
			}
		}

		move(lastStepX, lastStepY);
	}

	@Override
	public String getUnitType() {
		return "moving";
	}

}
