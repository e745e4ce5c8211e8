/*
 * Draws a non-negative integer as a row of digit images. The first four methods peel num into
 * decimal digits, least significant first, then draw from the most significant, cutting digit * w
 * out of one strip at source y vOffset and stepping w + gap. drawDigitsWithSprites draws one
 * sprite per digit from a ten-entry table, like the static arrays here, and steps by each sprite's
 * width.
 */
package com.telrano.render;

import com.zaldarel.cache.SpriteCache;

public class NumberRenderer {

    public static int[] numb20and32 = { 58, 59, 60, 61, 62, 63, 64, 65, 66, 67 };
    public static int[] numw20and32 = { 68, 69, 70, 71, 72, 73, 74, 75, 76, 77 };

    public static final int[] numy12and16 = { 78, 79, 80, 81, 82, 83, 84, 85, 86, 87 };

    public static final int[] numy20and32 = { 88, 89, 90, 91, 92, 93, 94, 95, 96, 97 };

    public static final void drawNumber(int image, int num, int x, int y, int w,
            int gap, int anchor, int depth, int h, int vOffset) {
        int digitCount = 0;
        int digit;
        int stride = w + gap;
        // Eight slots hold numbers below 100000000; a ninth digit indexes past the buffer and
        // throws. The do-while stores one digit even for 0.
        int[] bufferDigits = new int[8];

        do {
            digit = num % 10;
            num /= 10;
            bufferDigits[digitCount++] = digit;
        } while (num > 0);

        // For num 305 the buffer is {5, 0, 3}: j = 0 draws 3 at x, then 0 at x + stride and 5 at x
        // + 2 * stride.
        for (int j = 0; j < digitCount; ++j) {
            Renderer.drawRegion(image, x + (j * stride), y,
                    (bufferDigits[(digitCount - 1) - j] * w), vOffset, w, h, anchor, 0,
                    depth);
        }

    }

    public static final void drawNumberScaled(int image, int num, int x, int y,
            int w, int gap, int anchor, int depth, int h, int vOffset, float sx, float sy) {
        int digitCount = 0;
        int digit;
        // Ten slots fit every non-negative int, whose largest value has ten digits.
        int[] bufferDigits = new int[10];

        do {
            digit = num % 10;
            num /= 10;
            bufferDigits[digitCount++] = digit;
        } while (num > 0);

        for (int j = 0; j < digitCount; ++j) {
            Renderer.drawRegion(image, (w + gap) * j + x, y,
                    (bufferDigits[(digitCount - 1) - j] * w), vOffset, w, h, anchor, 0,
                    depth, sx, sy);
        }

    }

    public static final void drawNumber(int image, int num, int x, int y,
            int w, int gap, int anchor, int depth, int h, int vOffset, float sx, float sy, int alpha) {
        int digitCount = 0;
        int digit;
        int[] bufferDigits = new int[10];

        do {
            digit = num % 10;
            num /= 10;
            bufferDigits[digitCount++] = digit;
        } while (num > 0);
        for (int j = 0; j < digitCount; ++j) {
            Renderer.drawRegion(image, x + (w + gap) * j, y,
                    (bufferDigits[(digitCount - 1) - j] * w), vOffset, w, h,
                    anchor, 0, depth, 0f, sx, sy, alpha);

        }

    }

    /**
     * Draws only when reversed is true, right-aligned so the last digit ends at x; digitCount is
     * returned either way, so a false flag just counts digits.
     */
    public static final int drawNumberReversed(int image, int num, int x, int y,
            int w, int gap, int anchor, int depth, int h, int vOffset,
            boolean reversed) {
        int digitCount = 0;
        int digit;
        int[] bufferDigits = new int[10];

        do {
            digit = num % 10;
            num /= 10;
            bufferDigits[digitCount++] = digit;
        } while (num > 0);
        if (reversed) {
            int k = digitCount - 1;
            for (; k >= 0; --k) {
                // With num 42, w 10 and gap 2: k = 1 draws 2 at x - 10, k = 0 draws 4 at x - 22.
                Renderer.drawRegion(image, (x - (((digitCount - 1) - k) * (w + gap)))
                        - w, y, (bufferDigits[(digitCount - 1) - k] * w),
                        vOffset, w, h, anchor, 0, depth, 0.0f);

            }
        }
        return digitCount;
    }

    public static void drawDigitsWithSprites(final int[] sprites, int num, final float x, final float y, final int depth) {
        int digitCount = 1;
        for (int div = num; div / 10 > 0; div /= 10) {
            ++digitCount;
        }
        int imageOffset = 0;
        // For 507, curBase runs 100, 10, 1, giving digits 5, 0, 7, with num left at 7 after the
        // first step. Offsets add each sprite's width cut to int.
        for (int i = digitCount; i > 0; --i) {
            int curBase = 1;
            for (int j = 0; j < i - 1; ++j) {
                curBase *= 10;
            }
            int digit;
            if (num > 0) {
                digit = num / curBase;
            } else {
                digit = 0;
            }
            Renderer.drawImage(sprites[digit], imageOffset + x, y, 0, depth);
            imageOffset += (int) SpriteCache.getSprite(sprites[digit]).getWidth();
            num %= curBase;
        }
    }

}
