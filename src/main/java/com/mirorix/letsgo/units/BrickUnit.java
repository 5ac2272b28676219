/*
 * A passive obstacle that never acts and never eats, though other units can eat or carry it; it
 * reports a maximum count of 35.
 */
package com.mirorix.letsgo.units;

public class BrickUnit extends Unit {

	public BrickUnit() {
		super();
	}

	public BrickUnit(int team) {
		super(team);
	}

	@Override
	public void go() {
	}

	@Override
	boolean canBeEaten(Unit unit) {
		return false;
	}

	@Override
	public int getColor() {
		return 0x34495E;
	}

	@Override
	public String getUnitType() {
		return "brick";
	}

	@Override
	public int getMaxCount() {
		return 35;
	}

}
