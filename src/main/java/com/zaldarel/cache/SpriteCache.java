/*
 * Caches libGDX sprites in one 564-slot array shared by two loaders. getSubSprite loads images/
 * files into the slot of their ImageNames index and hands out per-key sub-rectangles from
 * regionSprites. getSprite uses slots offset by 164: it takes an atlas region when
 * AssetIndex.regionTable has a range for the index, and otherwise loads a file from other/ through
 * loadOther. Loose files are copied onto power-of-two canvases before becoming textures.
 * disposeAll releases the textures and atlases and empties every cache.
 */
package com.zaldarel.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.telrano.resource.ImageNames;

import java.util.HashMap;

public class SpriteCache {
    /**
     * Canvas sizes for padding: a side up to 2048 finds a size, while a larger side finds none and
     * keeps 0.
     */
    private static final int[] powersOfTwo = {4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
    /**
     * Maps an atlas name to its TextureAtlas, which is loaded on first use and shared by every
     * index in its table range.
     */
    private static HashMap atlases = new HashMap();
    private static Sprite[] sprites = new Sprite[564];
    /**
     * Maps a SpriteKey to its sub-sprite; SpriteKey keeps Object equality, so two keys with the
     * same index still get separate entries.
     */
    private static HashMap regionSprites = new HashMap();

    public final static Sprite getSprite(int index) {
        // The cache slot is the index plus 164, past the slots 0 to 163 that getSubSprite keeps for
        // ImageNames, so index 127 lands in slot 291. The calls below subtract 164 again to recover
        // the index.
        index = index + 164;
        Sprite sprite = sprites[index];
        if (sprite == null) {
            if (getAtlasName(index - 164) != null) {
                TextureAtlas atlas = ((TextureAtlas) atlases.get(getAtlasName(index - 164)));
                if (atlas == null) {
                    atlas = new TextureAtlas(Gdx.files.internal("pack/" + getAtlasName(index - 164)) + ".atlas");
                    atlases.put(getAtlasName(index - 164), atlas);
                }

                // region names are the file names without their extension
                TextureAtlas.AtlasRegion region = atlas.findRegion(AssetIndex.imageNames[index - 164].substring(0, AssetIndex.imageNames[index - 164].length() - 4));
                sprite = new Sprite(region);
                if (sprites[index] != null) {
                    sprites[index].getTexture().dispose();
                }
                sprites[index] = null;

                sprites[index] = sprite;
            } else {
                sprite = loadOther(index - 164);
                // loadOther has already stored its result in this slot, so the identity check
                // keeps the new texture from being disposed.
                if (sprites[index] != null && sprites[index] != sprite) {
                    sprites[index].getTexture().dispose();
                }
                sprites[index] = null;
                sprites[index] = sprite;
            }
        }
        return sprite;
    }

    /**
     * Each regionTable row holds a start (inclusive), an end (exclusive) and an atlas name, parsed
     * from strings on every call, and the first matching row wins. A row of 100 and 200 covers
     * indices 100 to 199, and null sends getSprite to loadOther.
     */
    private static String getAtlasName(int index) {
        for (int i = 0; i < AssetIndex.regionTable.length; i++) {
            if (index >= Integer.parseInt(AssetIndex.regionTable[i][0]) && index < Integer.parseInt(AssetIndex.regionTable[i][1])) {
                return AssetIndex.regionTable[i][2];
            }
        }
        return null;
    }

    /**
     * Loads an images/ entry by its ImageNames index into slot index, or returns the sprite
     * already cached there.
     */
    private static Sprite loadImage(int index) {
        Sprite sprite = sprites[index];
        if (sprite == null) {
            Pixmap pixmap = new Pixmap(Gdx.files.internal("images/" + ImageNames.names[index]));
            Pixmap npotPixmap = null;
            int width = 0;
            int height = 0;
            // round the size up to powers of two
            for (int i = 0; i < powersOfTwo.length; i++) {
                // The width == 0 guard keeps the first size that fits, so a 100-pixel side skips
                // 64 and takes 128; the image sits at the canvas's top-left corner.
                if (width == 0 && pixmap.getWidth() <= powersOfTwo[i]) width = powersOfTwo[i];
                if (height == 0 && pixmap.getHeight() <= powersOfTwo[i]) height = powersOfTwo[i];
            }
            npotPixmap = new Pixmap(width, height, Format.RGBA8888);
            npotPixmap.drawPixmap(pixmap, 0, 0);
            sprite = new Sprite(new Texture(npotPixmap));
            npotPixmap.dispose();
            pixmap.dispose();
            if (sprites[index] != null) {
                sprites[index].getTexture().dispose();
            }
            sprites[index] = null;
            sprites[index] = sprite;
            return sprite;
        } else {
            return sprite;
        }
    }

    /**
     * Pads the image the same way as loadImage, but reads from other/ by AssetIndex.imageNames.
     */
    private static Sprite loadOther(int index) {
        // Cached in getSprite's slot for the index, index + 164.
        Sprite sprite = sprites[index + 164];
        if (sprite == null) {
            Pixmap pixmap = new Pixmap(Gdx.files.internal("other/" + AssetIndex.imageNames[index]));
            Pixmap npotPixmap = null;
            int width = 0;
            int height = 0;
            // round the size up to powers of two
            for (int i = 0; i < powersOfTwo.length; i++) {
                if (width == 0 && pixmap.getWidth() <= powersOfTwo[i]) width = powersOfTwo[i];
                if (height == 0 && pixmap.getHeight() <= powersOfTwo[i]) height = powersOfTwo[i];
            }
            npotPixmap = new Pixmap(width, height, Format.RGBA8888);
            npotPixmap.drawPixmap(pixmap, 0, 0);
            sprite = new Sprite(new Texture(npotPixmap));
            npotPixmap.dispose();
            pixmap.dispose();
            if (sprites[index + 164] != null) {
                sprites[index + 164].getTexture().dispose();
            }
            sprites[index + 164] = null;
            sprites[index + 164] = sprite;
            return sprite;
        } else {
            return sprite;
        }
    }

    /**
     * The first call for a key cuts x, y, w, h from the image in slot spriteKey.index, loading it
     * if needed; later calls with the same key return that sub-sprite and ignore the rectangle
     * arguments.
     */
    public static Sprite getSubSprite(SpriteKey spriteKey, int x, int y, int w, int h) {
        Sprite subSprite = (Sprite) regionSprites.get(spriteKey);
        if (subSprite == null) {
            Sprite parent = sprites[spriteKey.index];
            if (parent == null) {
                parent = loadImage(spriteKey.index);
                sprites[spriteKey.index] = parent;
            }
            subSprite = new Sprite(parent, x, y, w, h);
            regionSprites.put(spriteKey, subSprite);
        }
        return subSprite;
    }

    public final static void disposeAll() {
        // The keys are copied to an array first, because removing entries while iterating the key
        // set would throw ConcurrentModificationException.
        Object[] regionArray = regionSprites.keySet().toArray();
        for (int i = 0; i < regionArray.length; i++) {
            ((Sprite) regionSprites.get(regionArray[i])).getTexture().dispose();
            regionSprites.remove(regionArray[i]);
        }
        regionSprites.clear();

        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i].getTexture().dispose();
                sprites[i] = null;
            }
        }
        sprites = null;
        // A fresh array with the same 564 slots, so later calls load from files again.
        sprites = new Sprite[564];

        Object[] atlasArray = atlases.keySet().toArray();
        for (int i = 0; i < atlasArray.length; i++) {
            ((TextureAtlas) atlases.get(atlasArray[i])).dispose();
            atlases.remove(atlasArray[i]);
        }
        atlases.clear();


        // Only requests a collection once the references above have been dropped.
        System.gc();
    }
}
