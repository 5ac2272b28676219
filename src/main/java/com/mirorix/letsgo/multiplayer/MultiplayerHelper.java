/*
 * Builds a JSON snapshot of the grid's units and posts it over HTTP to ask for a multiplayer game,
 * then parses the reply into a RequestGameResponse. requestGame gathers items through
 * getWorldItems, serializes them with the shared Gson instance, posts them with executePost and
 * reads the body with streamToString. The static helpers set up a connection, write the body, pick
 * the stream by status code and drain it.
 */
package com.mirorix.letsgo.multiplayer;

import com.google.gson.Gson;
import com.mirorix.letsgo.Coordinate;
import com.mirorix.letsgo.Evaluator;
import com.mirorix.letsgo.EvaluatorCallback;
import com.mirorix.letsgo.GameWorld;
import com.mirorix.letsgo.Logger;
import com.mirorix.letsgo.units.Unit;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MultiplayerHelper {
	public static final String UTF8_ENCODING = "UTF-8";
	//
	public static final String GET = "GET";
	public static final String POST = "POST";
	//
	private static final int SC_BAD_REQUEST = 400;
	//
	private static final MultiplayerHelper instance = new MultiplayerHelper();
	//
	private final Gson gson = new Gson();

	public static MultiplayerHelper getInstance() {
		return instance;
	}

	/**
	 * Collects one Item per unit reported by Evaluator and subtracts size - filter from y; with
	 * size 20 and filter 5, a unit at y 17 becomes y 2.
	 */
	public static List<Item> getWorldItems(final GameWorld world, final boolean teams, final int size, final int filter) {
		final List<Item> coordinates = new ArrayList<Item>();
		Evaluator.evaluate(0, size - filter, size, filter, new EvaluatorCallback(world) {

			@Override
			public void onUnit(int x, int y, Unit unit) {
				coordinates.add(new Item(unit, new Coordinate(x, y - (size - filter)), teams));
			}

		});
		return coordinates;
	}

	public String serializeItems(List<Item> coordinates) {
		return gson.toJson(coordinates);
	}

	public RequestGameResponse requestGame(String id, String name, GameWorld world, int size, int filter) throws Throwable {
		HttpURLConnection connection = null;
		try {
			// Teams are left out, so every posted item carries team 0.
			String bundle = serializeItems(getWorldItems(world, false, size, filter));
			//
			String url = "http://game-service.example/services/happy-virus/api/request_game.php?player_id="
			        + URLEncoder.encode(id, UTF8_ENCODING) + "&player_name=" + URLEncoder.encode(name, UTF8_ENCODING)
			        + "&device=Android&version=" + world.getVersion();
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The serialized bundle goes in the POST body, while player id, name, device and world
			// version travel in the query string.
			InputStream inputStream = executePost(connection, "&bundle=" + bundle);
			final String response = streamToString(inputStream);
			Logger.log(response);
			return gson.fromJson(response, RequestGameResponse.class);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * setDoOutput must be set before writeStringToConnection asks for the output stream; getting
	 * that stream opens the connection, so the later connect call has nothing left to do.
	 */
	public static InputStream executePost(HttpURLConnection connection, final String arguments) throws IOException {
		connection.setRequestMethod(POST);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		writeStringToConnection(connection, arguments);
		connection.connect();
		return getResponse(connection);
	}

	public static InputStream executeGet(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod(GET);
		connection.setDoInput(true);
		connection.setDoOutput(false);
		return getResponse(connection);
	}

	/**
	 * Status 400 and above returns the error stream so the server's error body can still be read;
	 * lower codes return the normal input stream.
	 */
	private static InputStream getResponse(HttpURLConnection connection) throws IOException {
		if (connection.getResponseCode() >= SC_BAD_REQUEST) {
			return connection.getErrorStream();
		} else {
			return connection.getInputStream();
		}
	}

	public static void writeStringToConnection(HttpURLConnection connection, final String arguments)
	        throws IOException {
		OutputStream outputStream = connection.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
		writer.write(arguments);
		writer.flush();
		// Closing the writer also closes the output stream, ending the request body; the writer
		// uses the platform default charset, not UTF8_ENCODING.
		writer.close();
	}

	public static String readStringFromConnection(HttpURLConnection connection) throws IOException {
		InputStream inputStream = connection.getInputStream();
		String s = streamToString(inputStream);
		inputStream.close();
		return s;
	}

	public static String streamToString(InputStream stream)
	        throws IOException {
		byte[] bytes = streamToArray(stream);
		return new String(bytes, UTF8_ENCODING);
	}

	public static byte[] streamToArray(InputStream stream)
	        throws IOException {
		ByteArrayOutputStream byteArrayOutputStream =
		        new ByteArrayOutputStream();
		int length;
		byte[] b = new byte[1024];
		// Reads at most 1024 bytes per call until read returns -1; the stream is left open.
		while ((length = stream.read(b)) != -1) {
			byteArrayOutputStream.write(b, 0, length);
		}
		return byteArrayOutputStream.toByteArray();
	}

}
