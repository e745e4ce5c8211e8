/*
 * Collects draw requests in static parallel arrays, one slot per entry, and renders them in a
 * single pass when flush is called with a SpriteBatch that has already begun. flush orders the
 * first queueSize slot indices in sortedIndices by ascending depth, then drawEntry sends each
 * entry, by its kind, to a sprite, text, line, circle, rectangle or SpriteCache-backed drawer.
 * Textures for plain sprites load lazily from image names and stay in a map until they are removed
 * or cleared. The circle and rectangle drawers pause the batch around the shape renderer. Reused
 * sprite and font objects have their colour and scale set again on each draw.
 */
package com.telrano.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.telrano.game.GameApp;
import com.telrano.resource.ImageNames;
import com.zaldarel.cache.SpriteCache;
import com.zaldarel.cache.SpriteKey;

import java.util.HashMap;

public class SpriteQueue {
    /**
     * Holds the sprite built by the latest drawSprite call; each call replaces it with a new
     * Sprite.
     */
    private static Sprite sprite;
    /**
     * Subtracted from posX and posY in drawEntry for the sprite, text, line, circle and rectangle
     * kinds.
     */
    public static int offsetX;
    public static int offsetY;
    private static Sprite cachedSprite;
    /**
     * Length of every per-entry array; initialize replaces it and reallocates the arrays to match.
     */
    public static int capacity = 800;
    /**
     * Reset to zero by flush together with queueSize.
     */
    public static int drawnCount = 0;
    /**
     * Number of entries flush draws; as a short it counts at most 32767, and a value above
     * capacity makes flush throw ArrayIndexOutOfBoundsException.
     */
    public static short queueSize = 0;
    /**
     * Slot indices in draw order; flush reads the first queueSize elements, which sortQueue
     * reorders in place by depth.
     */
    public static int[] sortedIndices = new int[capacity];
    /**
     * The arrays from here on are parallel, so element i of each one describes entry i; regionX,
     * regionY, regionWidth and regionHeight give the source rectangle in the image.
     */
    public static int[] regionX = new int[capacity];
    public static int[] regionY = new int[capacity];
    public static int[] regionWidth = new int[capacity];
    public static int[] regionHeight = new int[capacity];
    public static int[] posX = new int[capacity];
    public static int[] posY = new int[capacity];
    /**
     * endX and endY hold a line's end point; circles use endX as the radius, and rectangles use
     * endX and endY as width and height.
     */
    public static int[] endX = new int[capacity];
    public static int[] endY = new int[capacity];
    public static int[] pivotX = new int[capacity];
    public static int[] pivotY = new int[capacity];
    /**
     * Sort key for sortQueue; lower depth is drawn first, so higher depth ends up on top.
     */
    public static int[] depth = new int[capacity];
    public static int[] imageIndex = new int[capacity];
    public static int[] originMode = new int[capacity];
    public static int[] flipMode = new int[capacity];
    /**
     * Chooses filled or outline drawing for circles and rectangles.
     */
    public static boolean[] filled = new boolean[capacity];
    /**
     * Packed ARGB with alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7; for
     * sprites and text, -1 means no tint.
     */
    public static int[] tintColor = new int[capacity];
    public static String[] text = new String[capacity];
    /**
     * Selects the drawer in drawEntry: -5 sprite, -4 text, -3 line, -2 circle, -1 rectangle, 101
     * SpriteCache sub-sprite via spriteKeys, 102 SpriteCache sprite via spriteId.
     */
    public static int[] kind = new int[capacity];
    public static float[] rotation = new float[capacity];
    public static float[] scaleX = new float[capacity];
    public static float[] scaleY = new float[capacity];
    /**
     * Ranges from 0 to 255; 255 leaves the alpha of the sprite or font as it is.
     */
    public static int[] alpha = new int[capacity];
    public static int[] spriteId = new int[capacity];
    public static SpriteKey[] spriteKeys = new SpriteKey[capacity];
    /**
     * drawEntry computes the y of each shape as screenHeight minus the offset-adjusted y.
     */
    static int screenWidth = 800;
    static int screenHeight = 480;
    /**
     * Maps an Integer image index to its loaded Texture; the map has a raw type, so getTexture and
     * removeTexture cast on the way out.
     */
    private static HashMap textureCache = new HashMap<>();
    /** The text font, loaded on first use and kept like the textures. */
    private static BitmapFont font;

    /**
     * Replaces every per-entry array with a fresh one of the given capacity, which discards all
     * queued entry data; queueSize, drawnCount and the texture cache are left unchanged.
     */
    public static void initialize(int width, int height, int capacity, String[] images) {
        screenWidth = width;
        screenHeight = height;
        SpriteQueue.capacity = capacity;
        sortedIndices = new int[capacity];
        regionX = new int[capacity];
        regionY = new int[capacity];
        regionWidth = new int[capacity];
        regionHeight = new int[capacity];
        posX = new int[capacity];
        posY = new int[capacity];
        endX = new int[capacity];
        endY = new int[capacity];
        pivotX = new int[capacity];
        pivotY = new int[capacity];
        depth = new int[capacity];
        imageIndex = new int[capacity];
        originMode = new int[capacity];
        flipMode = new int[capacity];
        filled = new boolean[capacity];
        tintColor = new int[capacity];
        text = new String[capacity];
        kind = new int[capacity];
        scaleX = new float[capacity];
        scaleY = new float[capacity];
        alpha = new int[capacity];
        rotation = new float[capacity];
        spriteId = new int[capacity];
        spriteKeys = new SpriteKey[capacity];
    }

    /**
     * Creates a new Texture from an internal file on every call; getTexture is the cached path.
     */
    public static Texture loadTexture(String name) {
        return new Texture(Gdx.files.internal(name));
    }

    /**
     * Returns the cached texture for an image index and loads and stores it on the first request,
     * so later calls for the same index share one Texture.
     */
    public static final Texture getTexture(int index) {
        Texture texture = (Texture)textureCache.get(index);

        if( texture==null ) {
            texture = ensureTexture(texture, index);
            textureCache.put(index, texture);
        }

        return texture;
    }

    /**
     * When texture is null, loads images/ plus the name at imageIndex in ImageNames.names, with
     * linear filtering for both minifying and magnifying; a non-null texture is returned
     * untouched.
     */
    public static Texture ensureTexture(Texture texture, int imageIndex) {
        if (texture == null ) {
            texture = loadTexture("images/" + ImageNames.names[imageIndex]);
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        return texture;
    }

    /**
     * Builds a fresh Sprite over the source region of the cached texture, so no setting from an
     * earlier call carries over, then applies origin, rotation, scale, flip, position and colour
     * before drawing.
     */
    public static void drawSprite(int imageIndex, int x, int y, int regionX, int regionY, int width, int height, int originMode, int flip, float rotation, float scaleX, float scaleY, int tintColor, int alpha, SpriteBatch batch) {
        sprite = new Sprite(getTexture(imageIndex), regionX, regionY, width, height);
        // The origin is the pivot for rotation and scale, and modes not listed here keep the
        // Sprite's default centre origin. Integer halving truncates, so width 33 in mode 4 gives
        // origin x 16.
        switch(originMode) {
        case 0:
            if (imageIndex == 75) {
                sprite.setOrigin(0.0F, (float)height);
            }
            break;
        case 1:
            sprite.setOrigin(0.0F, 0.0F);
            break;
        case 4:
            sprite.setOrigin((float)(width / 2), (float)height);
            break;
        case 7:
            sprite.setOrigin(0.0F, (float)(height / 2));
            break;
        case 8:
            sprite.setOrigin((float)width, (float)(height / 2));
        }

        // A new Sprite already has rotation 0 and scale 1, so each is set only when it differs.
        if (rotation!=0) {
            sprite.setRotation(rotation);
        }

        if (scaleX != 1.0F || scaleY != 1.0F) {
            sprite.setScale(scaleX, scaleY);
        }

        // Each flip case sets the scale to plus or minus one, a fixed rotation, or both, replacing
        // the value set above for whichever of the two it touches.
        switch(flip) {
        case 1:
            sprite.setScale(-1.0F, 1.0F);
            break;
        case 2:
            sprite.setScale(1.0F, -1.0F);
            break;
        case 3:
            sprite.setRotation(180.0F);
            break;
        case 4:
            sprite.setRotation(90.0F);
            break;
        case 5:
            sprite.setScale(-1.0F, 1.0F);
            sprite.setRotation(270.0F);
            break;
        case 6:
            sprite.setScale(-1.0F, 1.0F);
            sprite.setRotation(270.0F);
            break;
        case 7:
            sprite.setRotation(90.0F);
        }

        sprite.setPosition(x, y );
        // Unpacks ARGB: 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255, about 0.5. The
        // 255 masks keep each channel correct even when the int is negative.
        if (tintColor != -1) {
            sprite.setColor((tintColor >> 16 & 255) / 255.0F, (tintColor >> 8 & 255) / 255.0F, (tintColor & 255) / 255.0F, (tintColor >> 24 & 255) / 255.0F);
        }

        // Runs after the tint branch and keeps its colour, so only the transparency changes.
        if (alpha != 255) {
            sprite.setAlpha(alpha / 255.0F);
        }

        sprite.draw(batch);
    }

    /**
     * Loads the shared font on first use, then sets its colour and scale before drawing the text
     * at x, y.
     */
    public static void drawText(String text, int x, int y, float xScale, float yScale, int spare1, int tint, int alpha, SpriteBatch batch) {
        if (font == null) {
            font = new BitmapFont(Gdx.files.internal("data/hanzi.fnt"), Gdx.files.internal("data/hanzi.png"), false);
        }
        // The font is shared, so each call starts from opaque white before its tint and alpha.
        font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (tint != -1) {
            font.setColor((tint >> 16 & 255) / 255.0F, (tint >> 8 & 255) / 255.0F, (tint & 255) / 255.0F, (tint >> 24 & 255) / 255.0F);
        }
        if (alpha != 255) {
            // Sets only the alpha channel, so a tint chosen above keeps its red, green and blue.
            font.getColor().a = alpha / 255.0F;
        }

        // The scale lives in the shared font data, so it is set on every call rather than
        // inherited from the previous text.
        font.getData().setScale(xScale, yScale);
        font.draw(batch, text, x, y);
    }

    public static boolean checkBounds(int x, int y, int width, int height, int halfWidth) {
        // Bounds culling is disabled; every entry counts as visible.
        return true;
    }

    /**
     * Dispatches one entry by its kind and reads the entry's fields from the parallel arrays at
     * index.
     */
    public static void drawEntry(int index, SpriteBatch batch) {
        int x = posX[index] - offsetX;
        int y = posY[index] - offsetY;
        switch(kind[index]) {
        case -5://DRAW_SPRITE
            drawSprite(imageIndex[index], x, y,
                    regionX[index], regionY[index], regionWidth[index], regionHeight[index],
                    originMode[index], flipMode[index], rotation[index],
                    scaleX[index], scaleY[index], tintColor[index], alpha[index], batch);
            break;
        case -4://DRAW_TEXT
            drawText(text[index], x, y, scaleX[index], scaleY[index], 0, tintColor[index], alpha[index], batch);
            break;
        case -3://DRAW_LINE
            // The shape y is flipped as screenHeight minus the offset-adjusted y: with
            // screenHeight 480, posY 100 and offsetY 20 it becomes 480 - 80 = 400. The end point
            // goes through the same offset and flip.
            drawLine(posX[index] - offsetX, screenHeight - y, endX[index] - offsetX, screenHeight - (endY[index] - offsetY), tintColor[index]);
            break;
        case -2://DRAW_CIRCLE
            // endX is passed as the radius, so it is not offset like a position.
            drawCircle(posX[index] - offsetX, screenHeight - y, endX[index], filled[index], tintColor[index], 50, batch);
            break;
        case -1://DRAW_RECTANGLE
            // endX and endY are the width and height; originMode decides whether drawRect shifts y
            // down by the height.
            drawRect(posX[index] - offsetX, screenHeight - y, endX[index], endY[index], filled[index], tintColor[index], originMode[index],batch);
            break;
        case 101://OBJECT_SPRITE
            // Kinds 101 and 102 take posX and posY as stored, without the offset.
            drawObject(spriteKeys[index], posX[index], posY[index], regionX[index], regionY[index], regionWidth[index], regionHeight[index], rotation[index], scaleX[index], scaleY[index], originMode[index], depth[index], flipMode[index], alpha[index], tintColor[index],batch);
            break;
        case 102://IMAGE_SPRITE
            drawImage(spriteId[index], posX[index], posY[index], regionX[index], regionY[index], regionWidth[index], regionHeight[index], scaleX[index], scaleY[index], rotation[index], tintColor[index], alpha[index], originMode[index], flipMode[index], depth[index],batch);
        }

    }

    /**
     * The shape renderer work sits between batch.end() and batch.begin(); keep that pair around it if
     * the body changes.
     */
    public static void drawCircle(int x, int y, int radius, boolean isFull, int tintColor, int height, SpriteBatch batch) {
        // Unpacks the ARGB tint; unlike in sprites, -1 is not special here and gives opaque white.
        float r = (float)(tintColor >> 16 & 255) / 255.0F;
        float g = (float)(tintColor >> 8 & 255) / 255.0F;
        float b = (float)(tintColor & 255) / 255.0F;
        float alpha = (float)(tintColor >> 24 & 255) / 255.0F;
        batch.end();
        // The filled and outline branches differ only in ShapeType.
        if (isFull) {
            GameApp.shapeRenderer.begin(ShapeType.Filled);
            GameApp.shapeRenderer.setColor(r, g, b, alpha);
            GameApp.shapeRenderer.circle((float)x, (float)y, (float)radius);
        } else {
            GameApp.shapeRenderer.begin(ShapeType.Line);
            GameApp.shapeRenderer.setColor(r, g, b, alpha);
            GameApp.shapeRenderer.circle((float)x, (float)y, (float)radius);
        }

        GameApp.shapeRenderer.end();
        batch.begin();
    }

    /**
     * Draws with the shape renderer directly; the line takes red, green and blue from tintColor
     * and always uses alpha 1.
     */
    public static void drawLine(int x, int y, int endx, int endy, int tintColor) {
        GameApp.shapeRenderer.begin(ShapeType.Line);
        GameApp.shapeRenderer.setColor((float)(tintColor >> 16 & 255) / 255.0F, (float)(tintColor >> 8 & 255) / 255.0F, (float)(tintColor & 255) / 255.0F, 1.0F);
        GameApp.shapeRenderer.line((float)x, (float)y, (float)endx, (float)endy);
        GameApp.shapeRenderer.end();
    }

    public static void drawRect(int x, int y, int width, int height, boolean filled, int tintColor, int originMode, SpriteBatch batch) {
        // Ends the batch so the shape renderer can draw; batch.begin at the end restores it for
        // the following entries.
        batch.end();
        // Mode 0 moves y down by the height: y 300 with height 40 draws from 260.
        if (originMode==0) {
            y = y - height;
        }

        float r = (float)(tintColor >> 16 & 255) / 255.0F;
        float g = (float)(tintColor >> 8 & 255) / 255.0F;
        float b = (float)(tintColor & 255) / 255.0F;
        float alpha = (float)(tintColor >> 24 & 255) / 255.0F;
        if (filled) {
            GameApp.shapeRenderer.begin(ShapeType.Filled);
            GameApp.shapeRenderer.setColor(r, g, b, alpha);
            GameApp.shapeRenderer.rect((float)x, (float)y, (float)width, (float)height);
        } else {
            GameApp.shapeRenderer.begin(ShapeType.Line);
            GameApp.shapeRenderer.setColor(r, g, b, alpha);
            GameApp.shapeRenderer.rect((float)x, (float)y, (float)width, (float)height);
        }

        GameApp.shapeRenderer.end();
        batch.begin();
    }

    /**
     * Draws the first queueSize entries in depth order, then empties the queue by resetting the
     * counters; the array contents are left in place.
     */
    public static void flush(SpriteBatch batch) {
        sortQueue();

        for(int i = 0; i < queueSize; ++i) {
            drawEntry(sortedIndices[i], batch);
        }

        queueSize = 0;
        drawnCount = 0;
    }

    // Insertion sort of the queued indices by ascending depth.
    private static void sortQueue() {
        // The strict less-than keeps entries of equal depth in queue order. For example, indices
        // 0, 1, 2 with depths 5, 2, 7 become 1, 0, 2.
        for(int i = 1; i < queueSize; ++i) {
            if (depth[sortedIndices[i]] < depth[sortedIndices[i - 1]]) {
                int index = sortedIndices[i];
                int j = i - 1;

                // The do-while shifts at least once because the if has already found the element
                // out of order; it stops at the front or at the first depth not greater than that
                // of the moved element.
                do {
                    sortedIndices[j + 1] = sortedIndices[j];
                } while(--j >= 0 && depth[index] < depth[sortedIndices[j]]);

                sortedIndices[j + 1] = index;
            }
        }

    }

    /**
     * Disposes of and drops the cached texture, so the next getTexture for that index loads it
     * again.
     */
    public static void removeTexture(int imageCode) {
        Texture texture = (Texture)textureCache.remove(imageCode);
        if (texture != null) {
            texture.dispose();
        }

    }

    public static void clearTextures() {
        // The keys are copied to an array first, because removing from the map while iterating its
        // key set would throw ConcurrentModificationException.
        Object[] indexes = textureCache.keySet().toArray();

        for(int i = 0; i < indexes.length; ++i) {
            removeTexture((Integer)indexes[i]);
        }

    }

    /**
     * Draws a SpriteCache sprite that is reused across calls, so rotation, scale and colour are
     * reset each time before this entry's values are applied.
     */
    private static void drawImage(int spriteId, float x, float y, int regionX, int regionY, int regionWidth, int regionHeight, float scaleX, float scaleY, float rotation, int tintColor, int alpha, int originMode, int flipMode, int depth, SpriteBatch batch) {
        cachedSprite = SpriteCache.getSprite(spriteId);
        // A zero width and height keep whatever region the cached sprite already has; otherwise
        // region and size both change, so the drawn size matches the region.
        if (regionWidth != 0 || regionHeight != 0) {
            cachedSprite.setRegion(regionX, regionY, regionWidth, regionHeight);
            cachedSprite.setSize(regionWidth, regionHeight);
        }

        if (rotation != 0.0F) {
            cachedSprite.setRotation(rotation);
        } else {
            cachedSprite.setRotation(0.0F);
        }

        if (scaleX != 1.0F || scaleY != 1.0F) {
            cachedSprite.setScale(scaleX, scaleY);
        }else {
            cachedSprite.setScale(1.0F, 1.0F);
        }

        // Uses the same flip handling as drawSprite, plus modes 8 and 9, which mirror horizontally
        // and rotate by 180 or 90 degrees.
        switch(flipMode) {
        case 1:
            cachedSprite.setScale(-1.0F, 1.0F);
            break;
        case 2:
            cachedSprite.setScale(1.0F, -1.0F);
            break;
        case 3:
            cachedSprite.setRotation(180.0F);
            break;
        case 4:
            cachedSprite.setRotation(90.0F);
            break;
        case 5:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(270.0F);
            break;
        case 6:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(270.0F);
            break;
        case 7:
            cachedSprite.setRotation(90.0F);
            break;
        case 8:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(180.0F);
            break;
        case 9:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(90.0F);
        }

        cachedSprite.setPosition(x, y );
        // Starting from opaque white keeps an earlier tint from carrying over when tintColor is
        // -1.
        cachedSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (tintColor != -1) {
            float red = (tintColor >> 16 & 255) / 255.0F;
            float green = (tintColor >> 8 & 255) / 255.0F;
            float blue = (tintColor & 255) / 255.0F;
            float tintAlpha = (tintColor >> 24 & 255) / 255.0F;
            cachedSprite.setColor(red, green, blue, tintAlpha);
        }

        if (alpha != 255) {
            cachedSprite.setAlpha(alpha / 255.0F);
        }

        cachedSprite.draw(batch);
    }

    private static void drawObject(SpriteKey key, float x, float y, int regionX, int regionY, int regionWidth, int regionHeight, float rotation, float scaleX, float scaleY, int originMode, int depth, int flipMode, int alpha, int tintColor, SpriteBatch batch) {
        // Fetches the sprite for this key and source region from SpriteCache.
        cachedSprite = SpriteCache.getSubSprite(key, regionX, regionY, regionWidth, regionHeight);
        // The sub-sprite is cached per key, so each draw sets its own rotation, scale and colour.
        cachedSprite.setRotation(rotation);
        cachedSprite.setScale(scaleX, scaleY);


        switch(flipMode) {
        case 1:
            cachedSprite.setScale(-1.0F, 1.0F);
            break;
        case 2:
            cachedSprite.setScale(1.0F, -1.0F);
            break;
        case 3:
            cachedSprite.setRotation(180.0F);
            break;
        case 4:
            cachedSprite.setRotation(90.0F);
            break;
        case 5:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(270.0F);
            break;
        case 6:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(270.0F);
            break;
        case 7:
            cachedSprite.setRotation(90.0F);
            break;
        case 8:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(180.0F);
            break;
        case 9:
            cachedSprite.setScale(-1.0F, 1.0F);
            cachedSprite.setRotation(90.0F);
            break;
        }

        cachedSprite.setPosition(x, y );
        cachedSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        if (tintColor != -1) {
            cachedSprite.setColor((tintColor >> 16 & 255) / 255.0F, (tintColor >> 8 & 255) / 255.0F, (tintColor & 255) / 255.0F, (tintColor >> 24 & 255) / 255.0F);
        }

        if (alpha != 255) {
            cachedSprite.setAlpha(alpha / 255.0F);
        }

        cachedSprite.draw(batch);

    }
}
