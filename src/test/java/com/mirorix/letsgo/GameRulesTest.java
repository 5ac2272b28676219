/*
 * Checks GameWorld's rounds, its save format and each unit kind's one move. world() lays units
 * left to right along row 0 of a grid indexed [x][y]. go() gives every unit its preAction, as a
 * round does, before one chosen unit acts, so each test can assert exactly which cells that move
 * changed.
 */
package com.mirorix.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mirorix.letsgo.units.BombUnit;
import com.mirorix.letsgo.units.BrickUnit;
import com.mirorix.letsgo.units.SapperUnit;
import com.mirorix.letsgo.units.TrapUnit;
import com.mirorix.letsgo.units.Unit;
import com.mirorix.letsgo.units.WandererUnit;
import com.mirorix.letsgo.units.ZombieUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * GameWorld's rounds and saved form, and each unit's go, on small worlds where every move is forced.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void aRoundNeedsTwoTeamsAndTeamsActInTurn() {
		// Both units are team 2, so only one team is present: teamStep should answer -1, step
		// should answer false, and the zombie should stay at x = 0.
		GameWorld world = world(new ZombieUnit(2), null, new BrickUnit(2));
		assertEquals(-1, world.teamStep());
		assertFalse(world.step());
		assertTrue(world.getWorld()[0][0] instanceof ZombieUnit);

		// Zombies of teams 2 and 1 stand at x = 0 and x = 3. The first teamStep should answer 2
		// and leave a zombie at x = 2; the second should answer -1 with a zombie at x = 1.
		world = world(new ZombieUnit(2), null, null, new ZombieUnit(1));
		assertEquals(2, world.teamStep());
		assertTrue(world.getWorld()[2][0] instanceof ZombieUnit);
		assertEquals(-1, world.teamStep());
		assertTrue(world.getWorld()[1][0] instanceof ZombieUnit);
		assertTrue(world.step());
	}

	@Test
	public void serializeThenDeserializeGivesTheSameGrid() throws IOException {
		// Includes an empty cell and both teams, so the round trip covers nulls, types and teams.
		// The copy starts at 15 by 15, so its 4 by 1 size must come from the stream.
		GameWorld world = world(new BrickUnit(2), null, new WandererUnit(1), new BombUnit(2));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		world.serialize(new DataOutputStream(bytes));
		GameWorld copy = new GameWorld(15, 15);
		copy.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(4, copy.getWidth());
		assertEquals(1, copy.getHeight());
		for (int x = 0; x < 4; x++) {
			Unit unit = world.getWorld()[x][0];
			Unit read = copy.getWorld()[x][0];
			assertEquals(unit == null ? null : unit.getUnitType(), read == null ? null : read.getUnitType());
			assertEquals(unit == null ? 0 : unit.getTeam(), read == null ? 0 : read.getTeam());
		}

		// A stream holding only a version one above the world's own must leave the copy's grid
		// array untouched, which assertSame checks by identity.
		bytes.reset();
		new DataOutputStream(bytes).writeInt(world.getVersion() + 1);
		Unit[][] grid = copy.getWorld();
		copy.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertSame(grid, copy.getWorld());
	}

	@Test
	public void zombieEatsEnemiesItMayAndMovesButSparesItsTeam() {
		GameWorld world = world(new ZombieUnit(2), new BrickUnit(1), null);
		// The brick is kept by reference so its death can still be checked after the zombie has
		// taken its cell.
		Unit brick = at(world, 1);
		go(world, 0);
		assertFalse(brick.isAlive());
		assertTrue(at(world, 1) instanceof ZombieUnit);
		assertNull(at(world, 0));
		assertFalse(ShadowLog.getLogsForTag("Canvas").isEmpty());

		world = world(new ZombieUnit(2), new BrickUnit(2), null);
		go(world, 0);
		assertTrue(at(world, 0) instanceof ZombieUnit);
		assertTrue(at(world, 1).isAlive());
	}

	@Test
	public void sapperEatsTrapsAndBombsOnly() {
		// The team-2 sapper should take the trap's cell at x = 1 while the team-1 zombie beyond it
		// stays alive.
		GameWorld world = world(new SapperUnit(2), new TrapUnit(1), new ZombieUnit(1));
		go(world, 0);
		assertTrue(at(world, 1) instanceof SapperUnit);
		assertTrue(at(world, 2).isAlive());
	}

	@Test
	public void trapEatsAdjacentZombiesAndWanderersAndStays() {
		// One go of the trap should remove both neighbours, the zombie and the wanderer, while the
		// brick two cells away lives.
		GameWorld world = world(new ZombieUnit(1), new TrapUnit(2), new WandererUnit(1), new BrickUnit(1));
		go(world, 1);
		assertNull(at(world, 0));
		assertNull(at(world, 2));
		assertTrue(at(world, 1) instanceof TrapUnit);
		assertTrue(at(world, 3).isAlive());
	}

	@Test
	public void bombBlowsUpItsBlockWhenAnEnemyItMayEatIsNear() {
		GameWorld world = world(new SapperUnit(1), new BombUnit(2), new BrickUnit(2));
		go(world, 1);
		assertTrue(at(world, 1) instanceof BombUnit);

		// The grid is given column by column, 3 wide and 2 high. The bomb at (1, 0) has a team-1
		// zombie below it and a team-1 brick to its right.
		world.setWorld(new Unit[][]{{new SapperUnit(1), new BrickUnit(2)}, {new BombUnit(2), new ZombieUnit(1)}, {new BrickUnit(1), null}}, 3, 2);
		go(world, 1, 0);
		Unit[][] grid = world.getWorld();
		// The bomb, the zombie and the brick at (2, 0) should be gone, while column 0 keeps its
		// sapper and brick.
		assertNull(grid[1][0]);
		assertNull(grid[1][1]);
		assertNull(grid[2][0]);
		assertTrue(grid[0][0] instanceof SapperUnit);
		assertTrue(grid[0][1] instanceof BrickUnit);
	}

	@Test
	public void brickNeverActs() {
		GameWorld world = world(new BrickUnit(2), new ZombieUnit(1), null);
		go(world, 0);
		assertTrue(at(world, 0) instanceof BrickUnit);
		assertTrue(at(world, 1).isAlive());
	}

	@Test
	public void wandererChoosesItsStartThenCarriesTheBrickToAFreeCell() {
		// The wanderer is built by name through Unit.create, then put on team 2 beside the team-2
		// brick.
		GameWorld world = world(new BrickUnit(2), Unit.create("wanderer"), null);
		world.getWorld()[1][0].setTeam(2);
		Unit brick = at(world, 0);
		go(world, 1);
		assertSame(brick, at(world, 0));
		assertTrue(at(world, 2) instanceof WandererUnit);

		// A go from x = 2 and then one from x = 1 should end with the same brick object at x = 2
		// and the wanderer at x = 0.
		go(world, 2);
		go(world, 1);
		assertSame(brick, at(world, 2));
		assertTrue(at(world, 0) instanceof WandererUnit);
	}

	/** A world one row high holding the given units, left to right. */
	private static GameWorld world(Unit... units) {
		GameWorld world = new GameWorld(units.length, 1);
		for (int x = 0; x < units.length; x++) {
			world.getWorld()[x][0] = units[x];
		}
		return world;
	}

	private static Unit at(GameWorld world, int x) {
		return world.getWorld()[x][0];
	}

	private static void go(GameWorld world, int x) {
		go(world, x, 0);
	}

	/** Prepares every unit as a round does, then lets the unit at (x, y) act. */
	private static void go(GameWorld world, int x, int y) {
		// Only occupied cells get preAction. The target (x, y) must hold a unit, because go() is
		// called on it directly.
		for (int sy = 0; sy < world.getHeight(); sy++) {
			for (int sx = 0; sx < world.getWidth(); sx++) {
				if (world.getWorld()[sx][sy] != null) {
					world.getWorld()[sx][sy].preAction(world, sx, sy);
				}
			}
		}
		world.getWorld()[x][y].go();
	}
}
