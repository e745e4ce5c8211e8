package com.telrano.render;

import com.telrano.entity.Sprite2;

/**
 * Overlap tests for axis-aligned boxes given as left, top, width, height.
 */
public class Collision {

    /**
     * Whether the two boxes share some area. Boxes that only touch along an edge or at a corner
     * do not overlap.
     */
    public static boolean rectOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** whether the sprites' width x height boxes, each centred on its point (x, y), overlap */
    public static boolean collides(Sprite2 a, Sprite2 b) {
        return rectOverlap(a.x - a.width / 2, a.y - a.height / 2, a.width, a.height,
                b.x - b.width / 2, b.y - b.height / 2, b.width, b.height);
    }
}
