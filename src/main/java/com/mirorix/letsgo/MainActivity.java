/*
 * Sets up the game screen: the game view, six unit tool buttons whose selection toggles and whose
 * counts follow the view, and an options menu for erasing, pausing, playing and restarting.
 * MultiplayerTask asks MultiplayerHelper for a game in the background. Back on the main thread, it
 * either reports that no opponent was found or rebuilds a 15-by-15 world from the player's bottom
 * six rows and the opponent's mirrored units.
 */
package com.mirorix.letsgo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.mirorix.letsgo.core.PleaseWaitTask;
import com.mirorix.letsgo.core.TaskExecutor;
import com.mirorix.letsgo.multiplayer.Item;
import com.mirorix.letsgo.multiplayer.MultiplayerHelper;
import com.mirorix.letsgo.multiplayer.RequestGameResponse;
import com.mirorix.letsgo.units.Unit;
import com.mirorix.letsgo.views.GameView;
import com.mirorix.letsgo.views.UnitButton;

import java.util.List;

public class MainActivity extends Activity {


	private GameView view;

	private UnitButton[] toolButtons;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		view = findViewById(R.id.canvas_view);

		view.init();

		// Tapping the selected tool clears the selection, giving the same null tool the eraser
		// menu picks; any other tap selects that button's unit class.
		View.OnClickListener listener = (View v) -> {
			UnitButton button = (UnitButton) v;

			if (view.getSelectedTool() != null && view.getSelectedTool().equals(button.getUnitClass())) {
				view.selectTool(null);
			} else {
				view.selectTool(button.getUnitClass());
			}

			actualizeTools();
		};

		toolButtons = new UnitButton[6];

		toolButtons[0] = findViewById(R.id.brick_button);
		toolButtons[1] = findViewById(R.id.zombie_button);
		toolButtons[2] = findViewById(R.id.sapper_button);
		toolButtons[3] = findViewById(R.id.trap_button);
		toolButtons[4] = findViewById(R.id.bomb_button);
		toolButtons[5] = findViewById(R.id.wanderer_button);

		for (UnitButton button : toolButtons) {
			button.setOnClickListener(listener);
		}

		// Gives the view a way to trigger the same refresh of counts and selection.
		view.setToolsCallback(this::actualizeTools);

		actualizeTools();

		AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET", Analytics.class, Crashes.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.eraser_menu: {
				view.selectTool(null);
				actualizeTools();
				break;
			}

			case R.id.pause_menu: {
				view.pause();
				Analytics.trackEvent("Pause");
				break;
			}

			case R.id.play_menu: {
				view.play();
				Analytics.trackEvent("Start");
				break;
			}

			case R.id.restart_menu: {
				view.restart();
				Analytics.trackEvent("Restart");
				break;
			}

			case R.id.multiplayer_menu: {
				multiplayer();
				break;
			}
		}

		return true;
	}

	private void multiplayer() {
		TaskExecutor.getInstance().execute(new MultiplayerTask(this));
	}

	private String getPlayerId() {
		return String.valueOf(System.currentTimeMillis());
	}

	private String getPlayerName() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Reads unit counts and the selected tool from the view and pushes both into every button, so
	 * it must run only after toolButtons is filled.
	 */
	public void actualizeTools() {
		for (UnitButton button : toolButtons) {
			button.updateCount(view.getUserUnitsCount(button.getUnitClass()));
			boolean selected = (view.getSelectedTool() != null && view.getSelectedTool().equals(button.getUnitClass()));
			button.setToolSelected(selected);
			button.setPressed(selected);
		}
	}

	public class MultiplayerTask extends PleaseWaitTask {

		private RequestGameResponse response;

		public MultiplayerTask(Context context) {
			super(context);
		}

		@Override
		public void executeBackground() throws Throwable {
			MultiplayerHelper helper = MultiplayerHelper.getInstance();
			response = helper.requestGame(getPlayerId(), getPlayerName(), view.getGameWorld(), view.size, view.zone);
		}

		@Override
		public void onSuccessMain() {
			// The weak object is the activity passed in the constructor; if it has been collected,
			// nothing is shown.
			Context c = getWeakObject();
			if (c != null) {
				if (TextUtils.equals(response.status, "no_opponent")) {
					Toast.makeText(c, R.string.no_opponent, Toast.LENGTH_SHORT).show();
				} else {
					onMultiplayerResponse(response);
				}
			}
		}

		@Override
		public void onFailMain() {
			Context c = getWeakObject();
			if (c != null) {
				Toast.makeText(c, R.string.multiplayer_unavailable, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The current world must be at least 15 by 15, because the player's units are taken from
		 * its rows 9 to 14 and retagged with view.team: 2 for the active side and 1 otherwise.
		 */
		private void onMultiplayerResponse(RequestGameResponse response) {
			int xCount = view.size;
			int yCount = view.size;
			int cellSize = view.cellSize;
			GameWorld gameWorld = view.getGameWorld();
			gameWorld.setSeed(response.game.seed);
			boolean active = response.type.equals("active");
			List<Item> items = response.game.bundle;
			view.team = active ? 2 : 1;
			Unit[][] world = new Unit[xCount][yCount];
			int top = yCount - view.zone;
			Evaluator.evaluate(0, top, xCount, yCount - top, new EvaluatorCallback(gameWorld) {
				@Override
				public void onUnit(int x, int y, Unit unit) {
					unit.setTeam(view.team);
					world[x][y] = unit;
				}
			});
			// Opponent's units are mirrored into the upper rows.
			for (Item item : items) {
				Unit unit = Unit.create(item.unit);
				if (unit != null) {
					unit.setTeam(active ? 1 : 2);
				}
				// Mirrors the opponent within six rows: item (0,0) lands at (14,5) and (3,2) at
				// (11,3); an item with y of 6 or more gives a negative row and is skipped.
				int x = xCount - item.coordinate.x - 1;
				int y = view.zone - item.coordinate.y - 1;
				if (x < 0 || x >= xCount || y < 0 || y >= yCount) {
					continue;
				}
				if (unit != null) {
					unit.setLocation(x * cellSize, y * cellSize);
				}
				// An unknown unit type yields null, which still clears that cell.
				world[x][y] = unit;
			}
			// The active side rotates the whole board half a turn, so a unit at (0,14) moves to
			// (14,0) with its pixel location recomputed; this side's own units end up in the top
			// rows.
			if (active) {
				Unit[][] parsed = new Unit[xCount][yCount];
				// Reverse world.
				for (int y = 0; y < yCount; y++) {
					for (int x = 0; x < xCount; x++) {
						parsed[x][y] = world[xCount - x - 1][yCount - y - 1];
						if (parsed[x][y] != null) {
							parsed[x][y].setLocation(x * cellSize, y * cellSize);
						}
					}
				}
				gameWorld.setWorld(parsed, xCount, yCount);
			} else {
				gameWorld.setWorld(world, xCount, yCount);
			}
			view.invalidate();
		}
	}
}
