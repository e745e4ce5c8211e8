package com.telrano.math;

import com.telrano.entity.Sprite2;

/**
 * Direction from one point to another. The int forms give whole degrees 0..359 as seen on the
 * screen: 0 points right, 90 up, 180 left and 270 down (screen y grows downward).
 */
public class Angles {

    /**
     * Degrees from (x1, y1) towards (x2, y2); 0 for the same point. The fraction is cut off before
     * a negative angle gets 360 added, so 44.9 gives 44 and -44.9 gives 316.
     */
    public static int angle(int x1, int y1, int x2, int y2) {
        int degrees = (int) Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /** degrees from one sprite's point (x, y) towards the other's */
    public static int angle(Sprite2 from, Sprite2 to) {
        return angle(from.x, from.y, to.x, to.y);
    }

    /**
     * Radians from (x1, y1) towards (x2, y2) in screen axes, so that cos and sin of it give the
     * x and y steps of a move toward the second point.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }
}
