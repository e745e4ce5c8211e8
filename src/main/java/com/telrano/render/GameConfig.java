/*
 * Holds static layout numbers that initLayout fills in, plus a two-slot int buffer created when
 * the class loads.
 */
package com.telrano.render;

import com.zaldarel.cache.AssetIndex;

public class GameConfig implements AssetIndex {
    static int boxLeft;
    static int boxRight;
    static int boxWidth;
    static float boxLeftF;
    static float boxRightF;
    static float boxHeightF;
    public static int[] sizeBuffer;

    /**
     * Before this runs every layout field reads 0; the float fields repeat boxLeft and boxRight.
     */
    public static void initLayout() {
        GameConfig.boxLeft = 116;
        GameConfig.boxRight = 364;
        GameConfig.boxWidth = 86;
        GameConfig.boxLeftF = 116.0f;
        GameConfig.boxRightF = 364.0f;
        GameConfig.boxHeightF = 44.0f;
    }

    static {
        GameConfig.sizeBuffer = new int[2];
    }
}
