/*
 * Draws one animation frame as parts cut from the image at slot imgIndex. Row 0 of frameData is
 * the rectangle table, with four shorts (x, y, width, height) per rectangle, and row curIndex + 2
 * lists the parts of frame curIndex. The constructor makes one SpriteKey per rectangle. render
 * remaps each part's transform code, applies mirroring and offsets, and passes the result to
 * Renderer.drawSprite.
 */
package com.zaldarel.cache;

import com.telrano.render.Renderer;

public class AnimRenderer {
    /**
     * All keys carry the same image index, but as distinct objects they stay apart in
     * identity-keyed maps such as SpriteCache's region cache.
     */
    private SpriteKey[] keys;
    int imgIndex;
    public short[][] frameData;

    public AnimRenderer(int imageIndex, short[][] data) {
        imgIndex = imageIndex;
        frameData = data;

        initKeys();
    }

    private void initKeys() {
        // A table of 20 shorts gives five keys; leftover shorts past a multiple of four get no
        // key.
        keys = new SpriteKey[frameData[0].length / 4];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new SpriteKey();
            keys[i].index = imgIndex;
        }
    }

    public final void render(int curIndex, int x, int y, boolean mirror, int depth, float degree, float scaleX, float scaleY, int alpha, int tint) {
        try {
            int regionX, j, regionY, transform;
            // Each part is four shorts: rectangle number, transform code, x offset, y offset.
            // Rectangle 3 gives rectStart 12, which reads frameData[0][12..15] and keys[3].
            short[] parts = frameData[(curIndex + 2)];
            for (j = 0; j < parts.length; j += 4) {
                int rectStart = parts[j] << 2;
                transform = parts[(j + 1)];
                regionX = frameData[0][rectStart];
                regionY = frameData[0][(rectStart + 1)];
                int width = frameData[0][(rectStart + 2)];
                int height = frameData[0][(rectStart + 3)];
                // Codes 6 and 4 turn only their own part; later parts keep the caller's rotation.
                float rotation = degree;

                // remap the stored transform code
                switch (transform) {
                    // Swaps codes 1 and 2 and cycles the rest (4 to 6, 5 to 4, 6 to 7, 7 to 5); 0,
                    // 3 and any other code pass through unchanged.
                    case 1:
                        transform = 2;
                        break;
                    case 2:
                        transform = 1;
                        break;
                    case 3:
                        break;
                    case 4:
                        transform = 6;
                        break;
                    case 5:
                        transform = 4;
                        break;
                    case 6:
                        transform = 7;
                        break;
                    case 7:
                        transform = 5;
                        break;
                }
                int pX, pY;
                // Mirroring negates the x offset and flips bit 1 of the code, so the pairs 0 and
                // 2, 1 and 3, 4 and 6, 5 and 7 swap; a stored 1 becomes 2 above and 0 here.
                if (mirror) {
                    pX = x - parts[(j + 2)];
                    pY = y + parts[(j + 3)];
                    transform ^= 2;
                } else {
                    pX = x + parts[(j + 2)];
                    pY = y + parts[(j + 3)];
                }

                // adjust the position and rotation for the transform
                switch (transform) {
                    case 2:
                        pX -= width;
                        transform = 1;
                        break;
                    case 1:
                        pY -= height;
                        transform = 2;
                        break;
                    case 3:
                        pY -= height;
                        pX -= width;
                        transform = 3;
                        break;
                    case 7:
                        transform = 6;

                        // For width 10 and height 30, offx is -10, so pX drops by 20 and pY by 20;
                        // the division truncates, so an odd difference loses half a pixel.
                        int offx = -(height - width) / 2;
                        pX = pX - height - offx;
                        pY -= (height - width) / 2 + width;
                        break;
                    case 6:
                        transform = 0;

                        rotation = 270.0f;
                        break;
                    case 5:
                        transform = 7;

                        pY = (pY - width - (height - width) / 2);
                        pX -= -(height - width) / 2;
                        break;
                    case 4:
                        transform = 1;

                        pX -= width;
                        rotation = 90;
                        break;
                }

                // keys[rectStart / 4] is the key for rectangle number parts[j].
                Renderer.drawSprite(keys[(rectStart / 4)], pX, pY, regionX, regionY, width, height, rotation, scaleX, scaleY, 0, transform, depth, alpha, tint);
            }

        } catch (Exception ex) {
            System.out.println("renderAnimPic2 curIndex:" + curIndex + "   imgIndex:" + imgIndex);
            ex.printStackTrace();
        }
    }
}
