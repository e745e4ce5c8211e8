/*
 * Loads every sound and music file named in SoundNames and MusicNames through libGDX into static
 * arrays indexed like those lists, then plays or stops entries by that index. The static methods
 * need loadAudio to have run first; playing is skipped while GameState.soundOn or musicOn is
 * false.
 */
package com.telrano.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.telrano.effects.GameState;
import com.telrano.resource.MusicNames;
import com.telrano.resource.SoundNames;

public class SoundManager {

    public static Sound[] sounds;
    public static Music[] musics;

    public SoundManager() {
        loadAudio();
    }

    /**
     * Called again, it rebuilds both arrays from the name lists.
     */
    public void loadAudio() {
        int soundCount = SoundNames.names.length;
        sounds = new Sound[soundCount];
        for (int i = 0; i < soundCount; i++) {
            sounds[i] = Gdx.audio.newSound(Gdx.files.internal(String.valueOf("sound/") + SoundNames.names[i]));
        }

        // Tracks of an earlier load are let go, or libGDX would resume them with the activity.
        for (int j = 0; musics != null && j < musics.length; j++) {
            musics[j].dispose();
        }
        int musicCount = MusicNames.names.length;
        musics = new Music[musicCount];
        for (int j = 0; j < musicCount; j++) {
            musics[j] = Gdx.audio.newMusic(Gdx.files.internal(String.valueOf("music/") + MusicNames.names[j]));
        }
    }

    public static void playSound(final int i) {
        if (GameState.soundOn != false) {
            // An index outside SoundNames.names throws ArrayIndexOutOfBoundsException.
            sounds[i].play();
        }

    }

    /**
     * Every track is stopped first, so at most one plays at a time.
     */
    public static void playMusic(final int i, final boolean looping) {
        if (GameState.musicOn != false) {
            GameState.soundManager.stopMusic();
            musics[i].setLooping(looping);
            musics[i].play();
        }
    }

    /**
     * Music is stopped only inside the sounds check, so tracks are left alone while sounds is
     * null.
     */
    public static void stopAll() {
        if (sounds != null) {
            for (int i = 0; i < sounds.length; i++) {
                sounds[i].stop();
            }

            if (musics != null) {
                for (int i = 0; i < musics.length; i++) {
                    musics[i].stop();
                }
            }
        }

    }

    public static void stopMusic() {
        if (musics != null) {
            for (int i = 0; i < musics.length; i++) {
                musics[i].stop();
            }
        }

    }
}
