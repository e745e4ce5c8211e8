/*
 * The libGDX entry point. create records the real window size, makes the shared SpriteBatch,
 * installs a GameScreen with an 800x480 virtual size, then derives scale factors. render forwards
 * each frame straight to that screen.
 */
package com.telrano.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.Vector;

public class GameApp extends Game {

	public static SpriteBatch batch;
	public static ShapeRenderer shapeRenderer;
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	public static float screenWidth = 800, screenHeight = 480;
	GameScreen screen;

	// Camera
	private OrthographicCamera camera;

	public Vector items = new Vector();

	@Override
	public void create() {

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		batch = new SpriteBatch();
		// The screen works in 800x480 units, stretched to the window by its viewport.
		screen = new GameScreen(800, 480);
		 setScreen(screen);
		initGraphics();
	}

	void initGraphics() {

		shapeRenderer = new ShapeRenderer();

		// Maps the 800x480 layout to the window, e.g. a 1600x960 window gives 2.0 on both axes.
		scaleX = screenWidth / 800.0f; 
		scaleY = screenHeight / 480.0f;
	
		camera = new OrthographicCamera(1, screenHeight / screenWidth);
	}

	@Override
	public void pause() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void render() {

		// Delta is passed as 0; GameScreen reads Gdx.graphics.getDeltaTime itself.
		screen.render(0);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

}
