/*
 * Mirrors the game-request reply; Gson fills each field from the JSON key of the same name.
 */
package com.mirorix.letsgo.multiplayer;

import java.util.List;

public class RequestGameResponse {
	public static class Game {
		public String device;
		public String player_name;
		public List<Item> bundle;
		public int id;
		public long gameTime;
		public long seed;
	}

	public String status;
	public Game game;
	public String type;

}
