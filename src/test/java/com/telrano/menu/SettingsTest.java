/*
 * Checks the settings screen against SoundManager and the saved prefs. A pause and resume first
 * makes the activity load its audio again. Sound 15 is then swapped for a proxy that counts play
 * calls, so each button click can be counted. The test opens settings, turns the sound switch
 * (460, 300) and then the music switch (460, 230) off, turns music back on, and leaves by the back
 * button.
 */
package com.telrano.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.telrano.effects.GameState;
import com.telrano.MenuTest;
import com.telrano.host.GameHost;
import com.telrano.render.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** Settings (job 3) and sound (job 12): the switches silence music and sounds, and are stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesSilenceMusicAndSoundsAndBackGoesToTheMenu() throws Exception {
        GameHost host = MenuTest.menu();
        // Screen off and on: the activity loads its audio again.
        Music before = SoundManager.musics[0];
        host.controller.pause().resume();
        assertTrue(SoundManager.musics[0].isPlaying());
        int[] clicks = {0};
        // The proxy counts play calls. Methods returning long get 0L, because returning null for a
        // primitive long from a proxy would throw.
        SoundManager.sounds[15] = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(),
                new Class<?>[] {Sound.class}, (proxy, method, args) -> {
                    clicks[0] += method.getName().equals("play") ? 1 : 0;
                    return method.getReturnType() == long.class ? 0L : null;
                });

        // Opening settings plays one click.
        host.tap(650, 430);
        assertEquals(4, GameState.state);
        assertEquals(1, clicks[0]);
        // The sound switch still clicks as it is tapped, making two. The music switch that follows
        // is tapped with sound off, so the count stays at 2.
        host.tap(460, 300);
        host.tap(460, 230);
        assertEquals("the sound switch is off: no click", 2, clicks[0]);
        assertFalse(SoundManager.musics[0].isPlaying());
        assertFalse("the track from before the resume is silent too", before.isPlaying());
        assertEquals("0", GameState.prefs.readEntry(1, "is_music"));
        assertEquals("0", GameState.prefs.readEntry(1, "is_sound"));

        host.tap(460, 230);
        assertTrue(SoundManager.musics[0].isPlaying());
        assertEquals("1", GameState.prefs.readEntry(1, "is_music"));
        // Back returns to the menu, state 2.
        host.tap(750, 50);
        assertEquals(2, GameState.state);
    }
}
