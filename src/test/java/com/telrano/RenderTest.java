package com.telrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telrano.game.CharacterActor;
import com.telrano.host.GameHost;
import com.telrano.render.Renderer;
import com.telrano.render.SpriteQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Renderer call reaches SpriteQueue, and flush draws the queue through libGDX by depth. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Test
    public void queuedSpritesAreDrawnDeepestLast() throws Exception {
        GameHost.start().frame();
        SpriteBatch batch = CharacterActor.batch;
        Renderer.drawSprite(84, 400, 240, 0, 0, 800, 480, 2, 0, 1000, 0);
        Renderer.drawSprite(0, 400, 240, 0, 0, 503, 275, 2, 0, 900, 0);
        assertEquals(2, SpriteQueue.queueSize);
        assertEquals(-5, SpriteQueue.kind[0]);
        assertEquals(84, SpriteQueue.imageIndex[0]);

        batch.begin();
        SpriteQueue.flush(batch);
        batch.end();
        assertEquals("the shallower entry is drawn first", 1, SpriteQueue.sortedIndices[0]);
        assertEquals(0, SpriteQueue.sortedIndices[1]);
        assertEquals("two textures, two draw calls", 2, batch.renderCalls);
        assertEquals(0, SpriteQueue.queueSize);
        assertTrue(SpriteQueue.getTexture(84).getWidth() >= 800);
    }
}
