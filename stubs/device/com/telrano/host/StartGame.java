/*
 * The start under Robolectric (the device stand-in): starts MainActivity, runs frames, applies the
 * taps given in -Dtaps="x,y x,y ..." (800x480 layout; "x,y>x2,y2" drags, "key:N" presses key code N,
 * "wait:N" runs N frames, "yes"/"no" answer the dialog shown, "bg" sends the app to the background
 * and back) and prints each frame's state and the images it queued (with the tutorial step), the
 * music track that plays, and the message of a dialog while one shows.
 * Run: mvn -B -q test -Dtest=StartGame -Dtaps="..." -Dframes=60
 */
package com.telrano.host;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.telrano.effects.GameState;
import com.telrano.render.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private int frame;

    @Test
    public void run() throws Exception {
        GameHost host = GameHost.start();
        int frames = Integer.parseInt(System.getProperty("frames", "60").isEmpty() ? "60" : System.getProperty("frames"));
        show(host, frames);
        String taps = System.getProperty("taps", "").trim();
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            System.out.println("> " + tap);
            if (tap.startsWith("wait:")) {
                show(host, Integer.parseInt(tap.substring(5)));
                continue;
            }
            if (tap.equals("yes") || tap.equals("no")) {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                if (shown != null && shown.isShowing()) {
                    shown.getButton(tap.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                }
                show(host, frames);
                continue;
            }
            if (tap.equals("bg")) {
                host.controller.pause().stop().restart().resume();
                show(host, frames);
                continue;
            }
            if (tap.startsWith("key:")) {
                int code = Integer.parseInt(tap.substring(4));
                host.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                show(host, 1);
                continue;
            }
            String[] ends = tap.split(">");
            int[] from = point(ends[0]);
            if (ends.length > 1) {
                int[] to = point(ends[1]);
                host.drag(from[0], from[1], to[0], to[1], 10);
            } else {
                host.tap(from[0], from[1]);
            }
            show(host, frames);
        }
    }

    private void show(GameHost host, int count) {
        String last = null;
        for (int i = 0; i < count; i++) {
            List<String> names = host.frame();
            String line = GameHost.describe(names).replaceFirst(" ", " step=" + GameState.scriptStep + " ");
            frame++;
            for (int m = 0; SoundManager.musics != null && m < SoundManager.musics.length; m++) {
                line += SoundManager.musics[m].isPlaying() ? " music=" + m : "";
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                line += " dialog=" + Shadows.shadowOf(dialog).getMessage();
            }
            if (!line.equals(last)) {
                System.out.println("frame " + frame + " " + line);
            }
            last = line;
        }
    }

    private static int[] point(String text) {
        String[] parts = text.split(",");
        return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }
}
