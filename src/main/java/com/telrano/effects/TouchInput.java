package com.telrano.effects;

import com.badlogic.gdx.Gdx;
import com.telrano.game.GameApp;

/**
 * Turns the per-frame touch state of pointers 0 and 1 into press, drag and release calls, routed
 * by GameState.screenId. Any further pointers are ignored.
 */
public class TouchInput
{
    /**
     * Static, so every instance shares them; each one records that the press for that pointer has
     * already been reported.
     */
    static boolean touch0Held = false;
    static boolean touch1Held = false;

    /**
     * Call once per frame. On the frame a pointer goes down, its held flag is set first, so the
     * same call also sends a dragAt at the press position.
     */
    public void pollTouch()
    {
        if(Gdx.input.isTouched(0) && !touch0Held)
        {
            touch0Held = true;
            // Divides by the scale to turn screen pixels into game coordinates, then truncates; x
            // 540 with scaleX 1.5 gives 360.
            pressAt((int)(Gdx.input.getX(0) / GameApp.scaleX),
                    (int)(Gdx.input.getY(0) / GameApp.scaleY));
        }
        if(Gdx.input.isTouched(1) && !touch1Held)
        {
            touch1Held = true;
            pressAt((int)(Gdx.input.getX(1) / GameApp.scaleX),
                    (int)(Gdx.input.getY(1) / GameApp.scaleY));
        }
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
            // The release position is read after the pointer is no longer touched, so whatever
            // getX/getY report at that point is passed on.
            if(!Gdx.input.isTouched(0) && touch0Held)
            {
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
        // Screen ids with no case here ignore the press, but the sound check below still runs.
        switch(GameState.screenId) {
            case 2:
                GameState.menuScreen.onTouchDown(x, y);
                break;
            case 3:
                GameState.stageScreen.setTouchOrigin(x, y);
                break;
            case 4:
                GameState.mapScreen.onTouchDown(x, y);
                break;
            case 5:
                GameState.battleScreen.onTouchDown(x, y);
                break;
            case 6:
                GameState.shopScreen.onTouchDown(x, y);
                break;
            case 7:
                // Only these level bands reach fieldScreen: 200–399 with variant 0, 400–599 with
                // variant 1, or 1000 and above. Any other combination, such as level 250 with
                // variant 1 or levels 600–999, drops the touch. releaseAt and dragAt repeat the
                // same bands, so all three must be kept in step.
                if(GameState.stageLevel >= 200 && GameState.stageLevel < 400 &&
                        GameState.stageVariant == 0)
                {
                    GameState.fieldScreen.onTouchDown(x, y);
                }
                else if(GameState.stageLevel >= 400 && GameState.stageLevel < 600
                        && GameState.stageVariant == 1)
                {
                    GameState.fieldScreen.onTouchDown(x, y);
                }
                else if(GameState.stageLevel >= 1000)
                {
                    GameState.fieldScreen.onTouchDownLate(x, y);
                }
                break;
            case 45:
                if(GameState.stageLevel < 100)
                {
                    GameState.stageScreen.handleTouchRelease(x, y);
                }
                else
                {
                    GameState.stageScreen.handleSkillC(x, y);
                }
                break;
            case 78:
                GameState.stageScreen.inRightSector(x, y);
                break;
            case 79:
                GameState.stageScreen.hitMissionButton(x, y);
                break;
            case 81:
                GameState.stageScreen.handleDirectionalTouch(x, y);
                break;
            case 82:
                GameState.stageScreen.hitBossButtonB(x, y);
                break;
            case 84:
                GameState.stageScreen.releaseAllAim(x, y);
                break;
            case 86:
                GameState.rankScreen.onTouchDown(x, y);
                break;
            case 88:
                // Levels 100–199 use the alternate handler; every other level uses the hold
                // handler. releaseAt splits the same way.
                if(GameState.stageLevel < 100 || GameState.stageLevel >= 200)
                {
                    GameState.stageScreen.handleTouchHold(x, y);
                }
                else
                {
                    GameState.stageScreen.pressAltA(x, y);
                }
                break;
            case 89:
                GameState.stageScreen.inLeftSector(x, y);
                break;
            case 90:
                GameState.stageScreen.onTouchMove(x, y);
                break;
            case 91:
                GameState.stageScreen.pressAltB(x, y);
                break;
            case 93:
                GameState.stageScreen.onTouchDown(x, y);
                break;
        }
        // Checked after dispatch, so a handler that sets pendingSound during this press already
        // triggers sound 15.
        if(GameState.pendingSound != -1)
        {
            GameState.soundManager.playSound(15);
        }
    }

    public void releaseAt(int x, int y)
    {
        switch(GameState.screenId)
        {
            case 2:
                GameState.menuScreen.onTouchUp(x, y);
                break;
            case 3:
                GameState.stageScreen.releaseTouchOrigin(x, y);
                break;
            case 4:
                GameState.mapScreen.onTouchUp(x, y);
                break;
            case 5:
                GameState.battleScreen.onTouchUp(x, y);
                break;
            case 6:
                GameState.shopScreen.onTouchUp(x, y);
                break;
            case 7:
                if(GameState.stageLevel >= 200 && GameState.stageLevel < 400 &&
                   GameState.stageVariant == 0)
                {
                    GameState.fieldScreen.onTouchUp(x, y);
                }
                else if(GameState.stageLevel >= 400 && GameState.stageLevel < 600 &&
                        GameState.stageVariant == 1)
                {
                    GameState.fieldScreen.onTouchUp(x, y);
                }
                else if(GameState.stageLevel >= 1000)
                {
                    GameState.fieldScreen.onTouchUpLate(x, y);
                }
                break;
            case 45:
                if(GameState.stageLevel < 100)
                {
                    GameState.stageScreen.handleTapResult(x, y);
                }
                else
                {
                    GameState.stageScreen.handleSkillD(x, y);
                }
                break;
            case 78:
                GameState.stageScreen.hitBuildButton(x, y);
                break;
            case 79:
                GameState.stageScreen.hitBossButtonA(x, y);
                break;
            case 81:
                GameState.stageScreen.handleFireTouch(x, y);
                break;
            case 82:
                GameState.stageScreen.hitBossButtonC(x, y);
                break;
            case 84:
                GameState.stageScreen.handleSkillA(x, y);
                break;
            case 86:
                GameState.rankScreen.onTouchUp(x, y);
                break;
            case 88:
                if(GameState.stageLevel < 100 || GameState.stageLevel >= 200)
                {
                    GameState.stageScreen.releaseHold(x, y);
                }
                else
                {
                    GameState.stageScreen.releaseAltA(x, y);
                }
                break;
            case 89:
                GameState.stageScreen.inBottomSector(x, y);
                break;
            case 90:
                GameState.stageScreen.releaseTouchMove(x, y);
                break;
            case 91:
                GameState.stageScreen.releaseAltB(x, y);
                break;
            case 93:
                GameState.stageScreen.onTouchUp(x, y);
                break;
        }
    }

    public void dragAt(int x, int y)
    {
        // Only screens 7 and 84 respond to drags.
        switch(GameState.screenId)
        {
            case 7:
                if(GameState.stageLevel >= 200 && GameState.stageLevel < 400 &&
                   GameState.stageVariant == 0)
                {
                    GameState.fieldScreen.onTouchMove(x, y);
                }
                else if(GameState.stageLevel >= 400 && GameState.stageLevel < 600 &&
                        GameState.stageVariant == 1)
                {
                    GameState.fieldScreen.onTouchMove(x, y);
                }
                else if(GameState.stageLevel >= 1000)
                {
                    GameState.fieldScreen.onTouchMoveLate(x, y);
                }
                break;
            case 84:
                GameState.stageScreen.handleSkillB(x, y);
                break;
        }
    }
}
