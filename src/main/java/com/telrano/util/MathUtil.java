package com.telrano.util;

import com.telrano.math.Geometry;

/**
 * Maths helpers under the name the effect code uses; the rules live in Geometry.
 */
public class MathUtil {

    /** Geometry.distance */
    public static int distance(int x1, int y1, int x2, int y2) {
        return Geometry.distance(x1, y1, x2, y2);
    }
}
