/*
 * Drives MainActivity as a player would, by clicking unit buttons and menu items and sending
 * touch-downs at cell centres, then reads the 15 by 15 grid back through the GameView. With the
 * Choreographer paused, play advances only when idle() moves the main looper's clock, 16 ms at a
 * time. layout() and unitsInRows() condense the grid for before-and-after comparisons.
 */
package com.mirorix.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.microsoft.appcenter.AppCenter;
import com.mirorix.letsgo.units.BrickUnit;
import com.mirorix.letsgo.units.Unit;
import com.mirorix.letsgo.units.ZombieUnit;
import com.mirorix.letsgo.views.GameView;
import com.mirorix.letsgo.views.UnitButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The game screen's jobs, run through MainActivity as a player would: buttons, touches, the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GameView view;

	@Before
	public void open() {
		ShadowChoreographer.setPaused(true);
		// setup() brings the activity to resumed and visible. savedLayoutSurvivesReopening calls
		// open() a second time to get a fresh activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.canvas_view);
	}

	@Test
	public void freshInstallShowsButtonsAndRandomTopZone() {
		int[] ids = {R.id.brick_button, R.id.zombie_button, R.id.sapper_button, R.id.trap_button, R.id.bomb_button, R.id.wanderer_button};
		String[] captions = {"Brick", "Zombie", "Sapper", "Trap", "Bomb", "Wanderer"};
		// The counts add up to 85 (35 + 15 + 10 + 10 + 5 + 10), the same number of team-1 units
		// expected in rows 0 to 5.
		String[] counts = {"35", "15", "10", "10", "5", "10"};
		for (int i = 0; i < ids.length; i++) {
			UnitButton button = activity.findViewById(ids[i]);
			assertEquals(captions[i], text(button, R.id.unit_name));
			assertEquals(counts[i], text(button, R.id.units_count));
		}
		assertEquals(85, unitsInRows(0, 6, 1));
		assertEquals(0, unitsInRows(6, 15, 0) + unitsInRows(6, 15, 1) + unitsInRows(6, 15, 2));
		assertTrue(AppCenter.isConfigured());
	}

	@Test
	public void toolIsSelectedKeptPressedAndDeselected() {
		UnitButton zombie = activity.findViewById(R.id.zombie_button);
		zombie.performClick();
		assertSame(ZombieUnit.class, view.getSelectedTool());
		assertTrue(zombie.isPressed());
		zombie.performClick();
		assertNull(view.getSelectedTool());
		assertFalse(zombie.isPressed());

		zombie.performClick();
		shadowOf(activity).clickMenuItem(R.id.eraser_menu);
		assertNull(view.getSelectedTool());
		assertFalse(zombie.isPressed());
	}

	@Test
	public void placementFollowsZoneMaxCountAndEraser() {
		UnitButton bomb = activity.findViewById(R.id.bomb_button);
		bomb.performClick();
		// Six touches with five bombs in stock: (0, 14) should get a team-2 bomb, (5, 14) should
		// stay empty, and the count should read 0.
		for (int x = 0; x < 6; x++) {
			touch(x, 14);
		}
		Unit[][] world = view.getGameWorld().getWorld();
		assertEquals(2, world[0][14].getTeam());
		assertNull(world[5][14]);
		assertEquals("0", text(bomb, R.id.units_count));

		// Row 8 is outside the zone that accepts placement, so this touch is expected to leave the
		// cell empty.
		touch(7, 8);
		assertNull(world[7][8]);

		// Erasing one bomb returns it to the stock, taking the count from 0 to 1.
		shadowOf(activity).clickMenuItem(R.id.eraser_menu);
		touch(0, 14);
		assertNull(world[0][14]);
		assertEquals("1", text(bomb, R.id.units_count));
	}

	@Test
	public void playRunsStepsAndClosesPlacement() {
		// While paused, the zombie stays the same object. After play and a second of looper time,
		// the cell should hold something else, and a brick placed mid-play should be refused.
		Unit zombie = place(R.id.zombie_button, 7, 14);
		shadowOf(activity).clickMenuItem(R.id.pause_menu);
		assertSame(zombie, cell(7, 14));

		shadowOf(activity).clickMenuItem(R.id.play_menu);
		idle(1000);
		assertNotSame(zombie, cell(7, 14));

		place(R.id.brick_button, 0, 14);
		assertNull(cell(0, 14));
	}

	@Test
	public void pauseStopsAfterTheCurrentStep() {
		shadowOf(activity).clickMenuItem(R.id.play_menu);
		// Pause lands mid-run, and the extra 300 ms lets any step in progress finish before the
		// layout is taken for comparison.
		idle(500);
		shadowOf(activity).clickMenuItem(R.id.pause_menu);
		idle(300);
		String after = layout();
		idle(1000);
		assertEquals(after, layout());
	}

	@Test
	public void restartBringsBackTheSavedLayoutAndRedrawsTheTopZone() {
		Unit zombie = place(R.id.zombie_button, 7, 14);
		// 2 characters a cell × 15 cells × 6 rows = 180 characters, which covers rows 0 to 5.
		String top = layout().substring(0, 2 * 6 * 15);
		shadowOf(activity).clickMenuItem(R.id.play_menu);
		idle(1000);

		// Restart should rebuild the saved layout with a new zombie object and redraw the top
		// zone's 85 team-1 units in another arrangement. It should also keep one team-2 unit below
		// the top zone and accept placement again.
		shadowOf(activity).clickMenuItem(R.id.restart_menu);
		assertTrue(cell(7, 14) instanceof ZombieUnit);
		assertNotSame(zombie, cell(7, 14));
		assertEquals(85, unitsInRows(0, 6, 1));
		assertFalse(top.equals(layout().substring(0, 2 * 6 * 15)));
		assertEquals(1, unitsInRows(6, 15, 2));
		place(R.id.brick_button, 0, 14);
		assertTrue(cell(0, 14) instanceof BrickUnit);
	}

	@Test
	public void savedLayoutSurvivesReopening() {
		place(R.id.brick_button, 3, 12);
		// The activity is destroyed and a new one is built, so the brick at (3, 12) and its count
		// of 34 (one less than 35) must come from saved state.
		controller.pause().stop().destroy();

		open();
		assertTrue(cell(3, 12) instanceof BrickUnit);
		assertEquals(2, cell(3, 12).getTeam());
		assertEquals("34", text(activity.findViewById(R.id.brick_button), R.id.units_count));
	}

	private Unit place(int buttonId, int x, int y) {
		UnitButton button = activity.findViewById(buttonId);
		// A second click on the selected button would deselect it, so the button is clicked only
		// to change tool.
		if (!button.getUnitClass().equals(view.getSelectedTool())) {
			button.performClick();
		}
		touch(x, y);
		return cell(x, y);
	}

	private void touch(int x, int y) {
		// Touches the centre of cell (x, y): with a cell size of c pixels, cell (2, 3) is touched
		// at (2.5c, 3.5c).
		float half = view.cellSize / 2f;
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * view.cellSize + half, y * view.cellSize + half, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void idle(int millis) {
		// For 1000 ms the loop runs 63 slices (t = 0 to 992), about 1008 ms in all.
		for (int t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private Unit cell(int x, int y) {
		return view.getGameWorld().getWorld()[x][y];
	}

	/** The grid row by row, two characters a cell: its unit type's first letter and team, or dots. */
	private String layout() {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 15; y++) {
			for (int x = 0; x < 15; x++) {
				Unit unit = cell(x, y);
				s.append(unit == null ? ".." : unit.getUnitType().charAt(0) + "" + unit.getTeam());
			}
		}
		return s.toString();
	}

	/**
	 * Counts rows from `from` (inclusive) to `to` (exclusive), across all 15 columns.
	 */
	private int unitsInRows(int from, int to, int team) {
		int count = 0;
		for (int y = from; y < to; y++) {
			for (int x = 0; x < 15; x++) {
				if (cell(x, y) != null && cell(x, y).getTeam() == team) {
					count++;
				}
			}
		}
		return count;
	}

	private static String text(UnitButton button, int id) {
		return ((TextView) button.findViewById(id)).getText().toString();
	}
}
