/*
 * Device stand-in: the Robolectric host that runs the game. It starts MainActivity with the game's
 * assets, gives libGDX the stand-in GL (NoGL), drives frames the way the GL thread would, feeds
 * touches in the 800x480 layout, and tells what each frame queued in SpriteQueue.
 */
package com.telrano.host;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.telrano.effects.GameState;
import com.telrano.game.tank.MainActivity;
import com.telrano.render.SpriteQueue;
import com.telrano.resource.ImageNames;
import com.zaldarel.cache.AssetIndex;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class GameHost {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final GL10 gl10 = NoGL.gl10();
    private final AndroidGraphics graphics;
    private long eventTime;

    private GameHost(ActivityController<MainActivity> controller) throws Exception {
        this.controller = controller;
        this.activity = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.setGL20(NoGL.gl20());
        Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
        setupGL.setAccessible(true);
        setupGL.invoke(graphics, gl10);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /** Starts MainActivity as the launcher would, then creates the game on the stand-in surface. */
    public static GameHost start() throws Exception {
        prepare();
        return new GameHost(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Loads libGDX's desktop natives and adds the assets zip; call before the activity starts. */
    public static void prepare() {
        new SharedLibraryLoader().load("gdx");
        GdxNativesLoader.disableNativesLoading = true;
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(System.getProperty("assets.zip"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Runs one frame and returns the names of what it queued in SpriteQueue. */
    public List<String> frame() {
        Arrays.fill(SpriteQueue.kind, Integer.MIN_VALUE);
        graphics.onDrawFrame(gl10);
        ShadowLooper.idleMainLooper();
        return queued();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** A finger down at (x, y) of the 800x480 layout, y from the top; up on the next frame. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Drags from one point to another in steps, a frame each, and lifts the finger. */
    public void drag(int x0, int y0, int x1, int y1, int steps) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        frame();
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frame();
    }

    public void touch(int action, int x, int y) {
        eventTime += 20;
        View view = graphics.getView();
        MotionEvent event = MotionEvent.obtain(0, eventTime, action,
                x * Gdx.graphics.getWidth() / (float) WIDTH, y * Gdx.graphics.getHeight() / (float) HEIGHT, 0);
        ((View.OnTouchListener) Gdx.input).onTouch(view, event);
        event.recycle();
    }

    /** The names of the entries the last frame queued, in queue order. */
    public static List<String> queued() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < SpriteQueue.kind.length; i++) {
            switch (SpriteQueue.kind[i]) {
            case -5:
                names.add(ImageNames.names[SpriteQueue.imageIndex[i]]);
                break;
            case -4:
                names.add("text:" + SpriteQueue.text[i]);
                break;
            case -3:
                names.add("line");
                break;
            case -2:
                names.add("circle");
                break;
            case -1:
                names.add("rect");
                break;
            case 101:
                names.add(ImageNames.names[SpriteQueue.spriteKeys[i].index] + "#" + SpriteQueue.regionX[i] + "," + SpriteQueue.regionY[i]);
                break;
            case 102:
                names.add(AssetIndex.imageNames[SpriteQueue.spriteId[i]]);
                break;
            default:
                break;
            }
        }
        return names;
    }

    public static String describe(List<String> names) {
        return "state=" + GameState.state + " images=" + names;
    }
}
