/*
 * Fixed-length pair of parallel x and y int arrays indexed together; clear() reallocates both
 * filled with 0, while the reset methods put -1 into one entry.
 */
package com.mirorix.letsgo;

public class Coordinates {

    private int[] x;
    private int[] y;
    private int length;

    public Coordinates(int length) {
        this.length = length;
        clear();
    }

    public void clear() {
        x = new int[length];
        y = new int[length];
    }

    public int getX(int i) {
        return x[i];
    }

    public int getY(int i) {
        return y[i];
    }

    public void resetX(int i) {
        x[i] = -1;
    }

    public void resetY(int i) {
        y[i] = -1;
    }

    public void setX(int i, int x) {
        this.x[i] = x;
    }

    public void setY(int i, int y) {
        this.y[i] = y;
    }

    public int length() {
        return length;
    }

}
