package com.telrano.render;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.SpriteCache;
import com.zaldarel.cache.SpriteKey;

/**
 * Queues draws into SpriteQueue's slot arrays; SpriteQueue.flush sorts them by depth and draws them.
 * Callers give positions in the 800 x 480 layout, y growing downward, at an anchor of the drawn box:
 * 0 top-left, 1 bottom-left, 2 centre, 3 bottom-centre, 4 top-centre, 5 top-right, 7 left-centre,
 * 8 right-centre (SpriteQueue's origin modes name the same points). The queued position is the box's
 * bottom-left corner in libGDX's y-up coordinates. Image ids below name an ImageNames entry (kind -5,
 * "images/"); sprite ids name an AssetIndex entry (kind 102, SpriteCache). Regions are x, y, width,
 * height in the image's pixels, or in its atlas page's pixels for atlas sprites. An alpha of 255 is
 * opaque. When the queue holds capacity entries, further draws are dropped.
 */
public class Renderer {

    /** Draws a region of an image. */
    public static void draw(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws a region of an image, rotated, scaled and faded. */
    public static void draw(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation, float scaleX, float scaleY, int alpha) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws a region of a sprite, scaled, rotated and faded. */
    public static void draw(int sprite, int x, int y, int regionX, int regionY, int width, int height,
            float scaleX, float scaleY, float rotation, int anchor, int flip, int depth, int alpha) {
        queueSprite(sprite, x, y, regionX, regionY, width, height, scaleX, scaleY, rotation, anchor, flip, depth, alpha);
    }

    /** Draws a whole sprite. */
    public static void draw(int sprite, int x, int y, float scaleX, float scaleY, float rotation,
            int anchor, int flip, int depth) {
        queueSprite(sprite, x, y, 0, 0, 0, 0, scaleX, scaleY, rotation, anchor, flip, depth, 255);
    }

    /** Draws the region {x, y, width, height} of a sprite. */
    public static void draw(int sprite, int x, int y, int[] region, int anchor, int flip, int depth, float rotation) {
        queueSprite(sprite, x, y, region[0], region[1], region[2], region[3], 1.0F, 1.0F, rotation, anchor, flip, depth, 255);
    }

    /** Draws one frame of an animation. */
    public static void draw(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws one frame of an animation, scaled and faded. */
    public static void draw(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws one frame of an animation, scaled, faded and tinted (packed ARGB, -1 for none). */
    public static void draw(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha, int tint) {
        drawAnimation(anim, frame, x, y, frames, mirror, depth, rotation, scaleX, scaleY, alpha, tint);
    }

    /** Draws a region of an image. */
    public static void drawSprite(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws the region {x, y, width, height} of an image. */
    public static void drawSprite(int image, int x, int y, int[] region, int anchor, int flip, int depth, float rotation) {
        drawSpriteAt(image, x, y, region, anchor, flip, depth, rotation);
    }

    /** Draws the region {x, y, width, height} of an image, rotated, scaled and faded. */
    public static void drawSprite(int image, int x, int y, int[] region, int anchor, int flip, int depth,
            float rotation, float scaleX, float scaleY, int alpha) {
        queueImage(image, x, y, region[0], region[1], region[2], region[3], anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws a region of a sprite, scaled, rotated and faded. */
    public static void drawSprite(int sprite, int x, int y, int regionX, int regionY, int width, int height,
            float scaleX, float scaleY, float rotation, int anchor, int flip, int depth, int alpha) {
        queueSprite(sprite, x, y, regionX, regionY, width, height, scaleX, scaleY, rotation, anchor, flip, depth, alpha);
    }

    /** Draws one frame of an animation, scaled and faded. */
    public static void drawSprite(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, scaleX, scaleY, alpha);
    }

    /**
     * Queues one part of an animation frame (kind 101): the region of the key's image, drawn with its
     * SpriteCache sub-sprite.
     */
    public static void drawSprite(SpriteKey key, int x, int y, int regionX, int regionY, int width, int height,
            float rotation, float scaleX, float scaleY, int anchor, int flip, int depth, int alpha, int tint) {
        int slot = queue(101, x, y, width, height, anchor, flip, depth, rotation, scaleX, scaleY, tint, alpha);
        if (slot >= 0) {
            SpriteQueue.spriteKeys[slot] = key;
            SpriteQueue.regionX[slot] = regionX;
            SpriteQueue.regionY[slot] = regionY;
            SpriteQueue.regionWidth[slot] = width;
            SpriteQueue.regionHeight[slot] = height;
        }
    }

    /** Draws the region {x, y, width, height} of an image. */
    public static void drawSpriteAt(int image, int x, int y, int[] region, int anchor, int flip, int depth, float rotation) {
        queueImage(image, x, y, region[0], region[1], region[2], region[3], anchor, flip, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws a region of an image. */
    public static void drawFrame(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws one frame of an animation. */
    public static void drawFrame(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws one frame of an animation, scaled and faded. */
    public static void drawFrame(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws a region of an image. */
    public static void drawImage(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws a whole sprite, scaled and rotated. */
    public static void drawImage(int sprite, int x, int y, float scaleX, float scaleY, float rotation,
            int anchor, int flip, int depth) {
        queueSprite(sprite, x, y, 0, 0, 0, 0, scaleX, scaleY, rotation, anchor, flip, depth, 255);
    }

    /** Draws a whole sprite; x and y are truncated to whole pixels. */
    public static void drawImage(int sprite, float x, float y, int anchor, int depth) {
        queueSprite(sprite, (int) x, (int) y, 0, 0, 0, 0, 1.0F, 1.0F, 0.0F, anchor, 0, depth, 255);
    }

    /** Draws a whole sprite, scaled, rotated and faded. */
    public static void drawImageAlpha(int sprite, int x, int y, float scaleX, float scaleY, float rotation,
            int anchor, int flip, int depth, int alpha) {
        queueSprite(sprite, x, y, 0, 0, 0, 0, scaleX, scaleY, rotation, anchor, flip, depth, alpha);
    }

    /** Draws a whole sprite as a backdrop. */
    public static void drawBackground(int sprite, int x, int y, int anchor, int depth) {
        queueSprite(sprite, x, y, 0, 0, 0, 0, 1.0F, 1.0F, 0.0F, anchor, 0, depth, 255);
    }

    /** Draws a region of an image. */
    public static void drawRegion(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, 0.0F, 1.0F, 1.0F, 255);
    }

    /** Draws a region of an image, rotated. */
    public static void drawRegion(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, 1.0F, 1.0F, 255);
    }

    /** Draws a region of an image, scaled. */
    public static void drawRegion(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float scaleX, float scaleY) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, 0.0F, scaleX, scaleY, 255);
    }

    /** Draws a region of an image, rotated, scaled and faded. */
    public static void drawRegion(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation, float scaleX, float scaleY, int alpha) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws the region {x, y, width, height} of an image. */
    public static void drawRegion(int image, int x, int y, int[] region, int anchor, int flip, int depth, float rotation) {
        drawSpriteAt(image, x, y, region, anchor, flip, depth, rotation);
    }

    /** Draws the region {x, y, width, height} of an image, rotated, scaled and faded. */
    public static void drawRegionScaled(int image, int x, int y, int[] region, int anchor, int flip, int depth,
            float rotation, float scaleX, float scaleY, int alpha) {
        drawSprite(image, x, y, region, anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws the region {x, y, width, height} of an image, rotated, scaled and faded. */
    public static void drawTileScaled(int image, int x, int y, int[] region, int anchor, int flip, int depth,
            float rotation, float scaleX, float scaleY, int alpha) {
        drawSprite(image, x, y, region, anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws the region {x, y, width, height} of an image, rotated, scaled and faded. */
    public static void drawClip(int image, int x, int y, int[] region, int anchor, int flip, int depth,
            float rotation, float scaleX, float scaleY, int alpha) {
        drawSprite(image, x, y, region, anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws a region of an image, rotated, scaled and faded. */
    public static void drawGlow(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation, float scaleX, float scaleY, int alpha) {
        queueImage(image, x, y, regionX, regionY, width, height, anchor, flip, depth, rotation, scaleX, scaleY, alpha);
    }

    /** Draws the region {x, y, width, height} of a sprite. */
    public static void drawTile(int sprite, int x, int y, int[] region, int anchor, int flip, int depth) {
        draw(sprite, x, y, region, anchor, flip, depth, 0.0F);
    }

    /** Draws a region of a sprite, e.g. the filled part of a gauge. */
    public static void drawGauge(int sprite, int x, int y, int regionX, int regionY, int width, int height,
            float scaleX, float scaleY, float rotation, int anchor, int flip, int depth, int alpha) {
        queueSprite(sprite, x, y, regionX, regionY, width, height, scaleX, scaleY, rotation, anchor, flip, depth, alpha);
    }

    /** Draws a region of a sprite; the region is given partly in floats, which are truncated. */
    public static void drawSheet(int sprite, int x, int y, float regionX, float regionY, float width, int height,
            int anchor, int flip, int depth) {
        queueSprite(sprite, x, y, (int) regionX, (int) regionY, (int) width, height, 1.0F, 1.0F, 0.0F, anchor, flip, depth, 255);
    }

    /** Draws one frame of an animation. */
    public static void drawAnim(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, 1.0F, 1.0F, 255);
    }

    /**
     * Draws one frame of an animation, scaled and faded. frames is the table the renderer was built
     * from; the renderer draws from its own copy.
     */
    public static void drawAnim(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha) {
        drawAnimation(anim, frame, x, y, frames, mirror, depth, rotation, scaleX, scaleY, alpha, -1);
    }

    /** Draws one frame of an animation, scaled and faded. */
    public static void drawAnimAlpha(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha) {
        drawAnim(anim, frame, x, y, frames, mirror, depth, rotation, scaleX, scaleY, alpha);
    }

    /**
     * Draws one frame of an animation, scaled, faded and tinted (packed ARGB, -1 for none). Each
     * part comes back through drawSprite(SpriteKey, ...).
     */
    public static void drawAnimation(AnimRenderer anim, int frame, int x, int y, short[][] frames, boolean mirror,
            int depth, float rotation, float scaleX, float scaleY, int alpha, int tint) {
        anim.render(frame, x, y, mirror, depth, rotation, scaleX, scaleY, alpha, tint);
    }

    /** Queues a region of an ImageNames image (kind -5). */
    private static void queueImage(int image, int x, int y, int regionX, int regionY, int width, int height,
            int anchor, int flip, int depth, float rotation, float scaleX, float scaleY, int alpha) {
        int slot = queue(-5, x, y, width, height, anchor, flip, depth, rotation, scaleX, scaleY, -1, alpha);
        if (slot >= 0) {
            SpriteQueue.imageIndex[slot] = image;
            SpriteQueue.regionX[slot] = regionX;
            SpriteQueue.regionY[slot] = regionY;
            SpriteQueue.regionWidth[slot] = width;
            SpriteQueue.regionHeight[slot] = height;
        }
    }

    /**
     * Queues an AssetIndex sprite (kind 102). A width and height of 0 draw the sprite as SpriteCache
     * holds it, so its current size places it.
     */
    private static void queueSprite(int sprite, int x, int y, int regionX, int regionY, int width, int height,
            float scaleX, float scaleY, float rotation, int anchor, int flip, int depth, int alpha) {
        int drawnWidth = width;
        int drawnHeight = height;
        if (width == 0 && height == 0) {
            Sprite cached = SpriteCache.getSprite(sprite);
            drawnWidth = (int) cached.getWidth();
            drawnHeight = (int) cached.getHeight();
        }
        int slot = queue(102, x, y, drawnWidth, drawnHeight, anchor, flip, depth, rotation, scaleX, scaleY, -1, alpha);
        if (slot >= 0) {
            SpriteQueue.spriteId[slot] = sprite;
            SpriteQueue.regionX[slot] = regionX;
            SpriteQueue.regionY[slot] = regionY;
            SpriteQueue.regionWidth[slot] = width;
            SpriteQueue.regionHeight[slot] = height;
        }
    }

    /**
     * Takes slot queueSize for an entry of the given kind and fills the fields every kind uses; pivot
     * keeps the layout point the caller gave. Returns the slot, or -1 when the queue is full.
     */
    private static int queue(int kind, int x, int y, int width, int height, int anchor, int flip, int depth,
            float rotation, float scaleX, float scaleY, int tint, int alpha) {
        int slot = SpriteQueue.queueSize;
        if (slot >= SpriteQueue.capacity) {
            return -1;
        }
        SpriteQueue.sortedIndices[slot] = slot;
        SpriteQueue.queueSize++;
        SpriteQueue.kind[slot] = kind;
        SpriteQueue.pivotX[slot] = x;
        SpriteQueue.pivotY[slot] = y;
        SpriteQueue.posX[slot] = left(x, anchor, width);
        SpriteQueue.posY[slot] = bottom(y, anchor, height);
        SpriteQueue.originMode[slot] = anchor;
        SpriteQueue.flipMode[slot] = flip;
        SpriteQueue.depth[slot] = depth;
        SpriteQueue.rotation[slot] = rotation;
        SpriteQueue.scaleX[slot] = scaleX;
        SpriteQueue.scaleY[slot] = scaleY;
        SpriteQueue.tintColor[slot] = tint;
        SpriteQueue.alpha[slot] = alpha;
        return slot;
    }

    /** Layout x of the box's left edge. */
    private static int left(int x, int anchor, int width) {
        switch (anchor) {
        case 2:
        case 3:
        case 4:
            return x - width / 2;
        case 5:
        case 8:
            return x - width;
        default:
            return x;
        }
    }

    /** libGDX y of the box's bottom edge: the layout's y runs down from the top of the screen. */
    private static int bottom(int y, int anchor, int height) {
        switch (anchor) {
        case 1:
        case 3:
            return SpriteQueue.screenHeight - y;
        case 2:
        case 7:
        case 8:
            return SpriteQueue.screenHeight - y - height / 2;
        default:
            return SpriteQueue.screenHeight - y - height;
        }
    }
}
