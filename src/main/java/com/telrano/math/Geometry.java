package com.telrano.math;

/**
 * Distance and circle tests on int pixel coordinates.
 */
public class Geometry {

    /** straight-line distance between two points, rounded down to a whole pixel */
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** whether (x, y) lies inside the circle of radius r around (cx, cy); the rim counts as inside */
    public static boolean inCircle(int x, int y, int cx, int cy, int r) {
        int dx = x - cx;
        int dy = y - cy;
        return dx * dx + dy * dy <= r * r;
    }
}
