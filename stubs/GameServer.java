/*
 * A plain stand-in for the game server's request_game.php, not the real service. It pairs two
 * players: the first one waits and hears no_opponent, the next gets a game with the waiting one's
 * name, device and bundle, an id, a time and a seed. The requester's side, active or passive, takes
 * turns from game to game. Start it with: java stubs/GameServer.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class GameServer {

	private final Random random = new Random();
	private String waitingName;
	private String waitingDevice;
	private String waitingBundle;
	private int games;

	public static HttpServer start(int port) throws IOException {
		GameServer game = new GameServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", game::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		int status = 200;
		if (!exchange.getRequestURI().getPath().endsWith("/request_game.php")) {
			status = 404;
			answer = "{\"status\":\"not_found\"}";
		} else {
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String name = parameter(query, "player_name");
			String device = parameter(query, "device");
			String bundle = body.substring(body.indexOf("bundle=") + "bundle=".length());
			answer = pair(name, device, bundle);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String pair(String name, String device, String bundle) {
		if (waitingBundle == null) {
			waitingName = name;
			waitingDevice = device;
			waitingBundle = bundle;
			return "{\"status\":\"no_opponent\"}";
		}
		games++;
		String game = "{\"status\":\"ok\",\"type\":\"" + (games % 2 == 1 ? "active" : "passive") + "\",\"game\":{"
				+ "\"device\":" + quote(waitingDevice) + ",\"player_name\":" + quote(waitingName)
				+ ",\"bundle\":" + waitingBundle + ",\"id\":" + games
				+ ",\"gameTime\":" + System.currentTimeMillis() / 1000 + ",\"seed\":" + random.nextLong() + "}}";
		waitingBundle = null;
		return game;
	}

	private static String parameter(String query, String key) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
