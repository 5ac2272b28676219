/*
 * Base for every grid unit: the simulator calls preAction with the world and cell, then go, where
 * subclasses use the shared helpers to scan neighbours, eat and move. The grid is indexed
 * world[x][y], and move and onEaten keep it in step with actionX and actionY. canBeEaten decides
 * what each subclass may eat, and create maps a type string back to a fresh unit.
 */
package com.mirorix.letsgo.units;

import com.mirorix.letsgo.Coordinate;
import com.mirorix.letsgo.GameWorld;

import java.util.ArrayList;
import java.util.List;

public abstract class Unit {

	// Stored location
	public int x, y;
	/**
	 * next shifts the current dX, dY into sX, sY before storing the new pair, and setLocation sets
	 * dX, dY along with x, y.
	 */
	public int sX, sY;
	public int dX, dY;
	// Location during simulation step
	protected int actionX, actionY;
	// Transient unit dependency
	protected transient GameWorld gameWorld;

	// Unit state part
	private boolean isAlive = true;
	private int team;

	abstract boolean canBeEaten(Unit unit);

	public abstract int getColor();

	public abstract String getUnitType();

	public abstract int getMaxCount();

	public abstract void go();

	public Unit() {

	}

	public Unit(int team) {
		this.team = team;
	}

	public void setTeam(int team) {
		this.team = team;
	}

	public int getTeam() {
		return team;
	}

	/**
	 * Scans the whole grid, not just neighbours, for units this one may eat.
	 */
	public List<Unit> getInterest() {
		Unit[][] world = gameWorld.getWorld();
		List<Unit> units = new ArrayList<Unit>();
		for (int sy = 0; sy < gameWorld.getHeight(); sy++) {
			for (int sx = 0; sx < gameWorld.getWidth(); sx++) {
				Unit unit = world[sx][sy];
				if (unit == null) {
					continue;
				}
				if (canBeEaten(unit)) {
					units.add(unit);
				}
			}
		}
		return units;
	}

	public List<Unit> getUnitsAround() {
		Unit[][] world = gameWorld.getWorld();
		List<Unit> units = new ArrayList<Unit>();
		for (int sy = actionY - 1; sy < actionY + 2; sy++) {
			for (int sx = actionX - 1; sx < actionX + 2; sx++) {
				// Skip cells outside the world
				if (sx < 0 || sx >= gameWorld.getWidth() || sy < 0 || sy >= gameWorld.getHeight()) {
					continue;
				}
				Unit unit = world[sx][sy];
				if (unit != null && !unit.equals(this)) {
					units.add(unit);
				}
			}
		}
		return units;
	}

	/**
	 * Eats every eatable neighbour as a side effect while listing its cell, along with each empty
	 * cell, as a possible step; the unit's own cell is left out because every shown canBeEaten
	 * rejects same-team units.
	 */
	public List<Coordinate> eatAround() {
		Unit[][] world = gameWorld.getWorld();
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		for (int sy = actionY - 1; sy < actionY + 2; sy++) {
			for (int sx = actionX - 1; sx < actionX + 2; sx++) {
				// Skip cells outside the world
				if (sx < 0 || sx >= gameWorld.getWidth() || sy < 0 || sy >= gameWorld.getHeight()) {
					continue;
				}
				Unit unit = world[sx][sy];
				if (unit == null || canBeEaten(unit)) {
					if (unit != null) {
						unit.onEaten();
					}
					coordinates.add(new Coordinate(sx, sy));
				}
			}
		}
		return coordinates;
	}

	/**
	 * Called in simulator before call "go" method
	 */
	public void preAction(GameWorld gameWorld, int x, int y) {
		this.gameWorld = gameWorld;
		actionX = x;
		actionY = y;
	}

	public void move(int x, int y) {
		// Obtain coordinate
		Unit[][] world = gameWorld.getWorld();
		// Clearing the old cell first means a move to the current cell leaves the unit in place.
		world[actionX][actionY] = null;
		// Put to world
		world[x][y] = this;
		actionX = x;
		actionY = y;
	}

	public void onEaten() {
		isAlive = false;
		// Prevent collision
		Unit[][] world = gameWorld.getWorld();
		// Clears the cell at actionX, actionY, so those must match where the unit sits.
		world[actionX][actionY] = null;
	}

	public boolean isAlive() {
		return isAlive;
	}

	public void next(int x, int y) {
		sX = dX;
		sY = dY;
		dX = x;
		dY = y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
		dX = x;
		dY = y;
	}

	public static Unit create(String unitType) {
		if (unitType.equals("brick")) {
			return new BrickUnit();
		} else if (unitType.equals("bomb")) {
			return new BombUnit();
		} else if (unitType.equals("trap")) {
			return new TrapUnit();
		} else if (unitType.equals("zombie")) {
			return new ZombieUnit();
		} else if (unitType.equals("sapper")) {
			return new SapperUnit();
		} else if (unitType.equals("wanderer")) {
			return new WandererUnit();
		}
		// Unknown strings, including "moving", yield null.
		return null;
	}
}
