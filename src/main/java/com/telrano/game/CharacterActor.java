package com.telrano.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telrano.effects.GameState;

/** Actor that hands the stage's sprite batch to the game state for drawing. */
public class CharacterActor extends Actor {  
    /**
     * Holds the last batch passed to draw, so it is null until the stage first draws this actor.
     */
    public static SpriteBatch batch;
	GameState state = new GameState();
  
    @Override
    public void draw (Batch spriteBatch, float parentAlpha) { 
        batch = (SpriteBatch) spriteBatch;
         	state.draw(batch);
    }
    
      
    public CharacterActor (String name) { 
    }
}
