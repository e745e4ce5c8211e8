package com.telrano.render;

/**
 * Finds the button a touch falls on. Buttons are rectangles {left, top, width, height} in the
 * 800 x 480 layout.
 */
public class HitTest {

    /** the hit mode the current screen set; every screen uses 0 */
    public static int hitMode;

    public static void setHitMode(int mode) {
        hitMode = mode;
    }

    /**
     * Index of the first rectangle that holds (x, y), or -1 when none does. The left and top
     * edges belong to a rectangle, the right and bottom edges do not.
     */
    public static int hitIndex(int[][] rects, int x, int y) {
        for (int i = 0; i < rects.length; i++) {
            if (x >= rects[i][0] && x < rects[i][0] + rects[i][2] && y >= rects[i][1] && y < rects[i][1] + rects[i][3]) {
                return i;
            }
        }
        return -1;
    }
}
