/*
 * Polls libGDX for pointers 0 and 1 on each call and turns changes in their touched state into
 * press, drag and release events. Raw screen coordinates are divided by GameApp.scaleX and scaleY
 * and truncated before any handler sees them. pressAt, dragAt and releaseAt each switch on
 * GameState.state and pass the point to the object that owns that screen, so a state missing from
 * a switch drops the event. The held flags are static and shared by every instance, and they are
 * the only memory kept between calls.
 */
package com.telrano.effects;

import com.badlogic.gdx.Gdx;
import com.telrano.game.GameApp;

/**
 * Turns the per-frame touch state of pointers 0 and 1 into press, drag and release calls, routed
 * by GameState.state. Any further pointers are ignored.
 */
public class TouchInput
{
    /**
     * Each flag is true from the call that sees its pointer go down until the call that sees it go
     * up. If a press and its release both fall between two calls to pollTouch, neither flag
     * changes and that tap is never reported.
     */
    static boolean touch0Held = false;
    static boolean touch1Held = false;

    public void pollTouch()
    {
        if(Gdx.input.isTouched(0) && !touch0Held)
        {
            touch0Held = true;
            // Example: with scaleX 2.0, a raw x of 301 gives 150.5, which becomes 150.
            pressAt((int)(Gdx.input.getX(0) / GameApp.scaleX),
                    (int)(Gdx.input.getY(0) / GameApp.scaleY));
        }
        if(Gdx.input.isTouched(1) && !touch1Held)
        {
            touch1Held = true;
            pressAt((int)(Gdx.input.getX(1) / GameApp.scaleX),
                    (int)(Gdx.input.getY(1) / GameApp.scaleY));
        }
        // This block runs in the same call that set a flag, so a new press is followed at once by
        // dragAt at the same point. Screen 7 passes that point to its move handler.
        if(touch0Held || touch1Held)
        {
            if(Gdx.input.isTouched(0) && touch0Held)
            {
                dragAt((int)(Gdx.input.getX(0) / GameApp.scaleX),
                        (int)(Gdx.input.getY(0) / GameApp.scaleY));
            }
            if(Gdx.input.isTouched(1) && touch1Held)
            {
                dragAt((int)(Gdx.input.getX(1) / GameApp.scaleX),
                        (int)(Gdx.input.getY(1) / GameApp.scaleY));
            }
            if(!Gdx.input.isTouched(0) && touch0Held)
            {
                // The flag is cleared before releaseAt runs, so the next touch on this pointer
                // counts as a new press.
                touch0Held = false;
                releaseAt((int)(Gdx.input.getX(0) / GameApp.scaleX),
                        (int)(Gdx.input.getY(0) / GameApp.scaleY));
            }
            if(!Gdx.input.isTouched(1) && touch1Held)
            {
                touch1Held = false;
                releaseAt((int)(Gdx.input.getX(1) / GameApp.scaleX),
                        (int)(Gdx.input.getY(1) / GameApp.scaleY));
            }
        }
    }

    public void pressAt(int x, int y)
    {
        // States 3, 45, 78, 79, 81, 84, 90 and 93 all share GameState.pressScreen; each of the
        // other states has its own handler.
        switch(GameState.state) {
            case 2:
                GameState.menuScreen.hitTest(x, y);
                break;
            case 3:
                GameState.pressScreen(x, y);
                break;
            case 4:
                GameState.menuScreen2.pickButton(x, y);
                break;
            case 5:
                GameState.aboutScreen.hitTest(x, y);
                break;
            case 6:
                GameState.cheatScreen.hitTest(x, y);
                break;
            case 7:
                // Tutorial steps 200–399 on stage 0 and 400–599 on stage 1 go to the tutorial
                // handlers, steps from 1000 to play. Any other combination, such as step 250 on
                // stage 1 or steps 600–999, drops the touch. releaseAt and dragAt repeat the
                // same bands, so all three must be kept in step.
                if(GameState.scriptStep >= 200 && GameState.scriptStep < 400 &&
                        GameState.stage == 0)
                {
                    GameState.stageScreen.onTutorialTouchDown(x, y);
                }
                else if(GameState.scriptStep >= 400 && GameState.scriptStep < 600
                        && GameState.stage == 1)
                {
                    GameState.stageScreen.onTutorialTouchDown(x, y);
                }
                else if(GameState.scriptStep >= 1000)
                {
                    GameState.stageScreen.onTouchDown(x, y);
                }
                break;
            case 45:
                GameState.pressScreen(x, y);
                break;
            case 78:
                GameState.pressScreen(x, y);
                break;
            case 79:
                GameState.pressScreen(x, y);
                break;
            case 81:
                GameState.pressScreen(x, y);
                break;
            // For 82, 86 and 89 the press and the release go to different methods: hitShieldButton
            // and hitChargeButton, setHitLayout and handleTouch, inLeftSector and inBottomSector.
            // A change to one of these states must update both switches.
            case 82:
                GameState.stageScreen.hitShieldButton(x, y);
                break;
            case 84:
                GameState.pressScreen(x, y);
                break;
            case 86:
                GameState.giftState.setHitLayout(x, y);
                break;
            case 89:
                GameState.stageScreen.inLeftSector(x, y);
                break;
            case 90:
                GameState.pressScreen(x, y);
                break;
            case 93:
                GameState.pressScreen(x, y);
                break;
        }
        // Checked after dispatch, so a press that lands on a button triggers sound 15.
        if(GameState.hitResult != -1)
        {
            GameState.soundManager.playSound(15);
        }
    }

    /**
     * Mirrors pressAt state for state: every state that gets pressScreen there gets tapScreen
     * here, and screens 2, 5 and 6 take handleClick. Unlike pressAt, no sound is played on
     * release.
     */
    public void releaseAt(int x, int y)
    {
        switch(GameState.state)
        {
            case 2:
                GameState.menuScreen.handleClick(x, y);
                break;
            case 3:
                GameState.tapScreen(x, y);
                break;
            case 4:
                GameState.menuScreen2.handleTap(x, y);
                break;
            case 5:
                GameState.aboutScreen.handleClick(x, y);
                break;
            case 6:
                GameState.cheatScreen.handleClick(x, y);
                break;
            case 7:
                // Uses the same step and stage bands as pressAt. If scriptStep moves to another
                // band during a touch, the release goes to a different handler or is dropped.
                if(GameState.scriptStep >= 200 && GameState.scriptStep < 400 &&
                   GameState.stage == 0)
                {
                    GameState.stageScreen.onTutorialTouchUp(x, y);
                }
                else if(GameState.scriptStep >= 400 && GameState.scriptStep < 600 &&
                        GameState.stage == 1)
                {
                    GameState.stageScreen.onTutorialTouchUp(x, y);
                }
                else if(GameState.scriptStep >= 1000)
                {
                    GameState.stageScreen.onTouchUp(x, y);
                }
                break;
            case 45:
                GameState.tapScreen(x, y);
                break;
            case 78:
                GameState.tapScreen(x, y);
                break;
            case 79:
                GameState.tapScreen(x, y);
                break;
            case 81:
                GameState.tapScreen(x, y);
                break;
            case 82:
                GameState.stageScreen.hitChargeButton(x, y);
                break;
            case 84:
                GameState.tapScreen(x, y);
                break;
            case 86:
                GameState.giftState.handleTouch(x, y);
                break;
            case 89:
                GameState.stageScreen.inBottomSector(x, y);
                break;
            case 90:
                GameState.tapScreen(x, y);
                break;
            case 93:
                GameState.tapScreen(x, y);
                break;
        }
    }

    public void dragAt(int x, int y)
    {
        // Only screen 7 responds to drags.
        switch(GameState.state)
        {
            case 7:
                // Example: scriptStep 450 on stage 0 matches none of the bands, so the drag is
                // dropped.
                if(GameState.scriptStep >= 200 && GameState.scriptStep < 400 &&
                   GameState.stage == 0)
                {
                    GameState.stageScreen.onTutorialTouchMove(x, y);
                }
                else if(GameState.scriptStep >= 400 && GameState.scriptStep < 600 &&
                        GameState.stage == 1)
                {
                    GameState.stageScreen.onTutorialTouchMove(x, y);
                }
                else if(GameState.scriptStep >= 1000)
                {
                    GameState.stageScreen.onTouchMove(x, y);
                }
                break;
        }
    }
}
