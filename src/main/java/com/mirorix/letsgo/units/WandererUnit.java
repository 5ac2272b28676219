/*
 * A non-eating unit that ferries bricks, and its own team's traps and bombs, to random empty
 * cells. Each go either carries the current bundle toward its target, picks up a deliverable unit
 * at an adjacent start cell, heads for a remembered or newly found start, or wanders at random.
 * State lives in bundle and the start and target coordinates, where -1 means unset.
 */
package com.mirorix.letsgo.units;

import com.mirorix.letsgo.Coordinate;
import com.mirorix.letsgo.Logger;

import java.util.ArrayList;
import java.util.List;

public class WandererUnit extends Unit {
	// Transport unit
	private Unit bundle;
	// Has info about target
	private int startX, startY;
	private int targetX, targetY;

	private void resetBundle() {
		bundle = null;
		// -1 marks start and target as unset; checkStart and haveBundle only accept values of 0 or
		// more.
		startX = -1;
		startY = -1;
		targetX = -1;
		targetY = -1;
	}

	public WandererUnit() {
		resetBundle();
	}

	public WandererUnit(int team) {
		super(team);
		resetBundle();
	}

	@Override
	public void go() {
		if (!haveBundle()) {
			// Pick-up and the first carrying step happen in the same go call.
			if (bundleNearby()) {
				goToTarget();
				return;
			}
			if (checkStart()) {
				goToStart();
			} else if (findStart()) {
				goToStart();
			} else {
				goToRandom();
			}
			return;
		}
		goToTarget();
	}

	private boolean bundleNearby() {
		// The start must still hold a deliverable unit and lie in the 3x3 block around the
		// wanderer; for a wanderer at (4, 4), starts from (3, 3) to (5, 5) qualify.
		if (checkStart() && startX >= actionX - 1 && startX <= actionX + 1 && startY >= actionY - 1 && startY <= actionY + 1) {
			obtainBundle(gameWorld.getWorld()[startX][startY]);
			return true;
		}
		return false;
	}

	private void goToRandom() {
		List<Coordinate> stepsAvaliable = eatAround();
		if (stepsAvaliable.isEmpty()) {
			// No steps
			return;
		}

		int randomValue = stepsAvaliable.size() > 1 ? gameWorld.getRandom().nextInt(stepsAvaliable.size()) : 0;
		Coordinate coordinate = stepsAvaliable.get(randomValue);
		move(coordinate.x, coordinate.y);
	}

	private void goToStart() {
		if (!goTo(startX, startY)) {
			goToRandom();
		}
	}

	private void goToTarget() {
		// The bundle is placed only if the adjacent target is empty; either way the delivery ends
		// and the wanderer takes a random step.
		if (targetX >= actionX - 1 && targetX <= actionX + 1 && targetY >= actionY - 1 && targetY <= actionY + 1) {
			// Put bundle to target
			Unit[][] world = gameWorld.getWorld();
			if (world[targetX][targetY] == null) {
				// Target is free
				bundle.move(targetX, targetY);
			}
			resetBundle();
			goToRandom();
		} else {
			// After the step toward the target, moveBundle puts the bundle in a random empty cell
			// next to the wanderer's new position, since a wanderer eats nothing and eatAround
			// lists only empty cells.
			if (!goTo(targetX, targetY)) {
				goToRandom();
			}
			// Move bundle near
			moveBundle();
		}
	}

	private void moveBundle() {
		List<Coordinate> stepsAvaliable = eatAround();
		if (stepsAvaliable.isEmpty()) {
			// No steps
			return;
		}

		int randomValue = stepsAvaliable.size() > 1 ? gameWorld.getRandom().nextInt(stepsAvaliable.size()) : 0;
		Coordinate coordinate = stepsAvaliable.get(randomValue);
		bundle.move(coordinate.x, coordinate.y);
		Logger.log("Move target");
	}

	private boolean goTo(int x, int y) {
		// Step one cell towards the given point
		int ox = x - actionX;
		int oy = y - actionY;
		int sx = actionX;
		int sy = actionY;
		// signum moves at most one cell on each axis, so a target at offset (2, -3) gives a step
		// of (1, -1).
		sx += Math.signum(ox);
		sy += Math.signum(oy);
		// We are success?
		if (gameWorld.getWorld()[sx][sy] == null && (actionX != sx || actionY != sy)) {
			Logger.log("wanderer auto-step");
			move(sx, sy);
			return true;
		}
		return false;
	}

	private boolean haveBundle() {
		if (bundle != null && bundle.isAlive() && targetX >= 0 && targetY >= 0) {
			// Test for target has conflict
			Unit unit = gameWorld.getWorld()[targetX][targetY];
			// An occupied target drops the bundle and makes this return false.
			if (unit != null) {
				resetBundle();
				findTarget();
			}
			// Drop if bundle is overlaped
			return unit == null;
		}
		return false;
	}

	private boolean checkStart() {
		if (startX >= 0 && startY >= 0) {
			Unit unit = gameWorld.getWorld()[startX][startY];
			if (unit != null && canBeDelivered(unit)) {
				return true;
			}
		}
		return false;
	}

	private boolean findStart() {
		Unit[][] world = gameWorld.getWorld();
		List<Coordinate> starts = new ArrayList<Coordinate>();
		for (int sy = 0; sy < gameWorld.getHeight(); sy++) {
			for (int sx = 0; sx < gameWorld.getWidth(); sx++) {
				Unit unit = world[sx][sy];
				if (unit != null && canBeDelivered(unit)) {
					starts.add(new Coordinate(sx, sy));
				}
			}
		}
		if (starts.isEmpty()) {
			return false;
		}
		// Choise start
		Coordinate coordinate = starts.get(starts.size() > 1 ? gameWorld.getRandom().nextInt(starts.size()) : 0);
		startX = coordinate.x;
		startY = coordinate.y;
		return true;
	}

	private void obtainBundle(Unit bundle) {
		this.bundle = bundle;
		Logger.log("obtainBundle: [" + bundle.actionX  + "; " + bundle.actionY + "]");
		findTarget();
	}

	private void findTarget() {
		do {
			// Keeps drawing random cells until an empty one comes up, so it ends only if the grid
			// has a free cell.
			targetX = gameWorld.getRandom().nextInt(gameWorld.getWidth());
			targetY = gameWorld.getRandom().nextInt(gameWorld.getHeight());
		} while (gameWorld.getWorld()[targetX][targetY] != null);
		Logger.log("findTarget: [" + targetX + "; " + targetY + "]");
	}

	private boolean canBeDelivered(Unit unit) {
		// Own-team bricks, traps and bombs can be carried; from other teams only bricks.
		if (getTeam() == unit.getTeam()) {
			// Self team rules
			if (unit.getClass() == BrickUnit.class) {
				return true;
			} else if (unit.getClass() == TrapUnit.class) {
				return true;
			} else if (unit.getClass() == BombUnit.class) {
				return true;
			}
			return false;
		}
		// Test unit class
		if (unit.getClass() == BrickUnit.class) {
			return true;
		}
		return false;
	}

	@Override
	boolean canBeEaten(Unit unit) {
		return false;
	}

	@Override
	public int getColor() {
		return 0x2980B9;
	}

	@Override
	public String getUnitType() {
		return "wanderer";
	}

	@Override
	public int getMaxCount() {
		return 10;
	}

}
