package com.telrano.assets;

/**
 * Frame tables for animations the screens draw themselves, laid out as AnimRenderer reads them.
 */
public class AssetIds {

    /**
     * The title tank on the main menu (image 66, kaijitk.png). Row 0 holds one source rectangle
     * {x, y, width, height}, row 1 is not read, and rows 2 to 9 are frames 0 to 7, each drawing
     * that rectangle {rectangle, transform, x offset, y offset} unturned at the anchor.
     */
    public static final short[][] titleTankFrames = {
            {0, 0, 200, 120},
            {},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
    };
}
