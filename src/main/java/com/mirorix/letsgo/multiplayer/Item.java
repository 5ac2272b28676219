/*
 * Flattens a unit into its type string, grid coordinate and, only when requested, its team;
 * otherwise team stays 0.
 */
package com.mirorix.letsgo.multiplayer;

import com.mirorix.letsgo.Coordinate;
import com.mirorix.letsgo.units.Unit;

public class Item {
	public String unit;
	public int team;
	public Coordinate coordinate;

	public Item(Unit unit, Coordinate coordinate, boolean isTeamNeeded) {
		this.unit = unit.getUnitType();
		if (isTeamNeeded) {
			this.team = unit.getTeam();
		}
		this.coordinate = coordinate;
	}
}
