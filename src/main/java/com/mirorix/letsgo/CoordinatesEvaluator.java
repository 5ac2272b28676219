/*
 * Linearly interpolates every x and y pair between two Coordinates for an Android animator. Each
 * evaluate call writes into one shared Coordinates instance and returns it, overwriting the
 * previous result.
 */
package com.mirorix.letsgo;

import android.animation.TypeEvaluator;

public class CoordinatesEvaluator implements TypeEvaluator<Coordinates> {

    private Coordinates coordinates;

    public CoordinatesEvaluator(int length) {
        coordinates = new Coordinates(length);
    }

    @Override
    public Coordinates evaluate(float fraction, Coordinates startValue, Coordinates endValue) {
        for (int i = 0; i < coordinates.length(); i++) {
            coordinates.setX(i, evaluate(fraction, startValue.getX(i), endValue.getX(i)));
            coordinates.setY(i, evaluate(fraction, startValue.getY(i), endValue.getY(i)));
        }
        return coordinates;
    }

    public int evaluate(float fraction, int startValue, int endValue) {
        // Truncates toward zero: start 0, end 3 and fraction 0.5 give 1.5, which is returned as 1.
        return (int) (startValue + fraction * (endValue - startValue));
    }
}
