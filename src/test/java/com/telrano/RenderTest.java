/*
 * Checks the draw path from Renderer calls into SpriteQueue's static arrays, and from
 * SpriteQueue.flush out to a libGDX SpriteBatch and ShapeRenderer. The queue is a set of parallel
 * static arrays indexed by entry, with queueSize counting live entries. flush orders entries
 * through sortedIndices, draws them and empties the queue. The queue, the cache and
 * GameApp.shapeRenderer are static, so each test starts a host and sets queueSize itself before
 * relying on them.
 */
package com.telrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.telrano.game.CharacterActor;
import com.telrano.game.GameApp;
import com.telrano.host.GameHost;
import com.telrano.render.Renderer;
import com.telrano.render.SpriteQueue;
import com.telrano.resource.ImageNames;
import com.zaldarel.cache.AnimRenderer;
import com.zaldarel.cache.SpriteCache;
import com.zaldarel.cache.SpriteKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Renderer call reaches SpriteQueue, and flush draws the queue through libGDX by depth. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Test
    public void queuedSpritesAreDrawnDeepestLast() throws Exception {
        // Starting a host and running one frame sets up CharacterActor.batch and the queue that
        // the static calls below use.
        GameHost.start().frame();
        SpriteBatch batch = CharacterActor.batch;
        // Both calls share position and scale. They differ in image index and in the tenth
        // argument, 1000 against 900, and the larger value is drawn last.
        Renderer.drawSprite(84, 400, 240, 0, 0, 800, 480, 2, 0, 1000, 0);
        Renderer.drawSprite(0, 400, 240, 0, 0, 503, 275, 2, 0, 900, 0);
        assertEquals(2, SpriteQueue.queueSize);
        // A plain image entry is tagged kind -5. Text entries use -4 and lines use -3, as the next
        // test fills them.
        assertEquals(-5, SpriteQueue.kind[0]);
        assertEquals(84, SpriteQueue.imageIndex[0]);

        batch.begin();
        SpriteQueue.flush(batch);
        batch.end();
        // Ordering by that value puts entry 1 (900) ahead of entry 0 (1000).
        assertEquals("the shallower entry is drawn first", 1, SpriteQueue.sortedIndices[0]);
        assertEquals(0, SpriteQueue.sortedIndices[1]);
        assertEquals("two textures, two draw calls", 2, batch.renderCalls);
        // flush leaves queueSize at 0, so the next frame starts from an empty queue.
        assertEquals(0, SpriteQueue.queueSize);
        // Image 84's texture is at least as wide as the 800-pixel region drawn from it.
        assertTrue(SpriteQueue.getTexture(84).getWidth() >= 800);
    }

    @Test
    public void eachEntryKeepsItsOwnImageAndValues() throws Exception {
        GameHost.start().frame();
        // Earlier frames may have left entries behind, so the count is reset by hand before
        // rendering.
        SpriteQueue.queueSize = 0;
        // A part turned by its transform code leaves the next part at the caller's rotation.
        short[][] frames = {{0, 0, 10, 10}, {}, {0, 4, 0, 0, 0, 0, 0, 0}};
        new AnimRenderer(5, frames).render(0, 100, 100, false, 1000, 15.0F, 1.0F, 1.0F, 255, -1);
        // Entry 0 holds the part turned to 270, and entry 1 is back at the caller's 15.
        assertEquals(270.0F, SpriteQueue.rotation[0], 0.0F);
        assertEquals(15.0F, SpriteQueue.rotation[1], 0.0F);

        // Image sub-sprites and sprite-index images each keep their own texture.
        SpriteKey image160 = new SpriteKey();
        image160.index = 160;
        // getSprite(1) returns an atlas page. A sub-sprite cut from image 160 must get a texture
        // of its own, not that page.
        Texture atlasPage = SpriteCache.getSprite(1).getTexture();
        assertNotSame(atlasPage, SpriteCache.getSubSprite(image160, 0, 0, 8, 8).getTexture());
        SpriteKey image130 = new SpriteKey();
        image130.index = 130;
        Texture image = SpriteCache.getSubSprite(image130, 0, 0, 8, 8).getTexture();
        // Image 130 is reached both as a sub-sprite source and as a sprite index, and the two
        // paths give different textures. Repeated getSprite(130) calls return the same cached
        // object.
        assertNotSame(image, SpriteCache.getSprite(130).getTexture());
        assertSame(SpriteCache.getSprite(130), SpriteCache.getSprite(130));

        // Text is drawn with one font, frame after frame; a line's both ends move with the offset.
        List<Texture> drawn = new ArrayList<>();
        // The batch subclass records every texture passed to the vertex-array draw, then draws as
        // usual.
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count) {
                drawn.add(texture);
                super.draw(texture, vertices, offset, count);
            }
        };
        List<float[]> lines = new ArrayList<>();
        // Replacing the static renderer records each line's end points instead of drawing it.
        GameApp.shapeRenderer = new ShapeRenderer() {
            @Override
            public void line(float x, float y, float z, float x2, float y2, float z2, Color c1, Color c2) {
                lines.add(new float[]{x, y, x2, y2});
            }
        };
        // offsetY is static, so it is set only around the two frames and put back to 0 afterwards.
        SpriteQueue.offsetY = 20;
        for (int frame = 0; frame < 2; frame++) {
            // Each pass refills the arrays by hand because flush empties the queue. Entry 0 is the
            // text "A" at scale 1, tint -1 and alpha 255. Entry 1 is a vertical line from y 100 to
            // 200 at x 10.
            SpriteQueue.queueSize = 2;
            SpriteQueue.sortedIndices[0] = 0;
            SpriteQueue.kind[0] = -4;
            SpriteQueue.text[0] = "A";
            SpriteQueue.scaleX[0] = 1.0F;
            SpriteQueue.scaleY[0] = 1.0F;
            SpriteQueue.tintColor[0] = -1;
            SpriteQueue.alpha[0] = 255;
            SpriteQueue.sortedIndices[1] = 1;
            SpriteQueue.kind[1] = -3;
            SpriteQueue.posX[1] = 10;
            SpriteQueue.posY[1] = 100;
            SpriteQueue.endX[1] = 10;
            SpriteQueue.endY[1] = 200;
            batch.begin();
            SpriteQueue.flush(batch);
            batch.end();
        }
        SpriteQueue.offsetY = 0;
        assertEquals(2, drawn.size());
        assertSame("one font texture", drawn.get(0), drawn.get(1));
        // The offset is taken off and y is flipped against the 480 height: start 100 - 20 = 80
        // gives 400, and end 200 - 20 = 180 gives 300.
        assertEquals(480 - 80, lines.get(0)[1], 0.0F);
        assertEquals(480 - 180, lines.get(0)[3], 0.0F);

        // A queue made larger than 800 takes sprite parts in its last slots.
        SpriteQueue.initialize(800, 480, 801, ImageNames.names);
        for (int i = 0; i < 800; i++) {
            Renderer.drawSprite(84, 400, 240, 0, 0, 8, 8, 2, 0, 1000, 0);
        }
        Renderer.drawSprite(image160, 0, 0, 0, 0, 8, 8, 0.0F, 1.0F, 1.0F, 0, 0, 1000, 255, -1);
        assertSame(image160, SpriteQueue.spriteKeys[800]);
    }
}
