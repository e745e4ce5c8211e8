/*
 * A Screen that owns a scene2d Stage holding one CharacterActor. Each render clears the screen,
 * acts and draws the stage, then sleeps off the rest of a fixed frame budget to cap the frame
 * rate. The constructor sets the static scale that entities use for their timings.
 */
package com.telrano.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class GameScreen implements Screen {

	public static int fps = 30;
	public static float scale = 1.f;
	Long frameStart, frameTime;
	/** The Stage in which all Actors will be placed. */
	private Stage stage = null;

	/**
	 * Integer division gives 1000 / 30 = 33 ms per frame.
	 */
	int frameDelay = (1000) / fps;

	private CharacterActor characterActor;

	public GameScreen(int width, int height) {

		// Entities read this when they are constructed, so it must be set before they are created.
		scale = 0.75f;
		characterActor = new CharacterActor("renwu");

		stage = new Stage(new StretchViewport(width, height));
		stage.addActor(characterActor);
		// Routes input events to the stage's actors.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {

		frameStart = System.currentTimeMillis();

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();

		// sleep for the rest of the frame to hold the target frame rate
		try {

			frameTime = System.currentTimeMillis() - frameStart;
			// For example, a 20 ms frame sleeps 13 ms; frames of 33 ms or more do not sleep.
			int delay = (int) (frameDelay - frameTime);
			if (frameTime < frameDelay) {
				Thread.sleep(delay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
