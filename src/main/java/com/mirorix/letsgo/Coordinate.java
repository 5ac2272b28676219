/*
 * One cell of the world, x by column and y by row; Gson writes both fields into the server's JSON.
 */
package com.mirorix.letsgo;

public class Coordinate {

	public int x;
	public int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
