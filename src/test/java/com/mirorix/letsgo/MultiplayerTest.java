/*
 * Runs the multiplayer menu item over HTTP against stubs.GameServer. That server parks a player's
 * first request as no_opponent and answers the next request with a game carrying the parked
 * player's bundle. Here the same activity plays both sides. Results come back on the main looper,
 * so waitFor idles it until they appear.
 */
package com.mirorix.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;

import com.mirorix.letsgo.units.Unit;
import com.mirorix.letsgo.units.ZombieUnit;
import com.mirorix.letsgo.views.GameView;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubs.GameServer;

/**
 * The multiplayer job from its menu item, against the stand-in game server that the JVM settings
 * http.proxyHost and http.proxyPort point at; without them, against one started here.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

	private static HttpServer server;

	private MainActivity activity;
	private GameView view;

	@BeforeClass
	public static void startServer() throws IOException {
		// A port that is already set means a server is already running. Otherwise one starts on
		// port 0, so the system picks a free port.
		if (System.getProperty("http.proxyPort") == null) {
			server = GameServer.start(0);
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
	}

	@AfterClass
	public static void stopServer() {
		// Clears only the properties this class set, leaving any outside setup in place.
		if (server != null) {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Before
	public void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = activity.findViewById(R.id.canvas_view);
	}

	@Test
	public void firstPlayerWaitsAndTheNextGetsTheBoardWithTheOpponentMirroredIn() {
		activity.findViewById(R.id.zombie_button).performClick();
		// Touches the centre of cell (0, 14), placing the zombie that the paired board will carry.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.cellSize / 2f, 14.5f * view.cellSize, 0);
		view.dispatchTouchEvent(touch);

		// First request: nobody is waiting, so the server stores this player and answers
		// no_opponent. The please-wait dialog shown meanwhile must be closed again.
		shadowOf(activity).clickMenuItem(R.id.multiplayer_menu);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.no_opponent), ShadowToast.getTextOfLatestToast());
		AlertDialog pleaseWait = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.please_wait), shadowOf(pleaseWait).getMessage());
		assertFalse(pleaseWait.isShowing());

		Unit[][] before = view.getGameWorld().getWorld();
		// The second request pairs with the stored first one. The board is replaced by a new
		// array, which waitFor spots by identity.
		shadowOf(activity).clickMenuItem(R.id.multiplayer_menu);
		waitFor(() -> view.getGameWorld().getWorld() != before);
		Unit[][] world = view.getGameWorld().getWorld();
		int units = 0;
		for (Unit[] column : world) {
			for (Unit unit : column) {
				units += unit == null ? 0 : 1;
			}
		}
		// Exactly two units remain: the player's zombie at (0, 14) on team 1, and the opponent's
		// copy of that same zombie mirrored to the opposite corner (14, 0) on team 2.
		assertEquals(2, units);
		assertTrue(world[14][0] instanceof ZombieUnit);
		assertEquals(2, world[14][0].getTeam());
		assertTrue(world[0][14] instanceof ZombieUnit);
		assertEquals(1, world[0][14].getTeam());
	}

	@Test
	public void noServerShowsMultiplayerUnavailable() throws IOException {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the request fails. The finally block restores the old port so later tests still reach
		// the server.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			shadowOf(activity).clickMenuItem(R.id.multiplayer_menu);
			waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(activity.getString(R.string.multiplayer_unavailable), ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper until the background task's result shows, for five seconds at most. */
	private static void waitFor(BooleanSupplier shown) {
		// 250 checks, 20 ms apart, make up the five-second limit.
		for (int i = 0; i < 250 && !shown.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(shown.getAsBoolean());
	}
}
