package com.telrano.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telrano.database.GameDatabaseHelper;
import com.telrano.game.tank.MainActivity;
import com.telrano.menu.AboutScreen;
import com.telrano.menu.CheatScreen;
import com.telrano.menu.MenuScreen;
import com.telrano.menu.MenuScreen2;
import com.telrano.render.GiftState;
import com.telrano.render.HitTest;
import com.telrano.render.NumberRenderer;
import com.telrano.render.Renderer;
import com.telrano.render.SoundManager;
import com.telrano.render.SpriteQueue;
import com.telrano.resource.ImageNames;
import com.telrano.save.SaveManager;
import com.tendcloud.tenddata.TDGAMission;

import java.util.Calendar;

/**
 * The hub every class reads: the game's static state and the state machine that CharacterActor
 * runs once a frame through draw. It also draws and handles the screens no class holds: stage
 * select, pause, win and lose, and the purchase screens. The tables it shares with other classes
 * (missionState, payFlags, cooldowns and the rest) come from GameTables.
 */
public class GameState implements GameTables {

    /**
     * The screen shown: 2 menu, 3 pause, 4 settings, 5 help, 6 about, 7 play, 45 shop, 78 win,
     * 79 lose, 81 and 84 stage select, 86 daily gift, 90 tutorial start, 93 activation offer.
     */
    public static byte state = 2;
    /** Second argument of setState(byte, int); 4 on the lose screen means no coins to relive. */
    public static int stateStep;
    /** Button under the finger on the screen shown, -1 for none; a press on one clicks. */
    public static int hitResult = -1;
    /** Frames drawn so far; animations and ids count from it. */
    public static int animTick;
    /** 0 until Start was first pressed; Start then goes to the tutorial. */
    public static int firstPlay;
    public static boolean musicOn = true;
    public static boolean soundOn = true;
    /** True from the start of a stage until the game goes back to the menu or stage select. */
    public static boolean playing;
    public static boolean unlocked;
    public static boolean presetEnabled;

    /** Stage played, 0 to 89, fifteen to a chapter. */
    public static int stage;
    /** Chapter shown on the stage select, and of the stage played. */
    public static int chapter;
    /** Tutorial step: below 1000 a step waits for a tap, 1000 and above for the game. */
    public static int scriptStep = 200;
    /** Coins: the HUD shows them, pick-ups and rewards add to them. */
    public static int money;
    public static int speedLevel;
    public static int attackLevel;
    public static int pierceLevel;
    public static int deathCount;
    public static int musicIndex = 1;
    public static int bgVariant;
    public static int scale = 1;
    /** Drop chance of each pick-up kind Soldier.die rolls for; above 1 drops. */
    public static int[] dropRates = new int[19];
    /** State to go to once a purchase succeeds, -1 to stay. */
    public static int actionCode = -1;

    // The stage under way; StageScreen.resetStage sets them for each stage.
    public static int timeLeft;
    public static int elapsedSeconds;
    public static int lives;
    /** Tanks still to come; each one spawned takes one. */
    public static int supply;
    public static int spawnIndex;
    public static int killCount;
    public static int secondCount;
    public static int hitCount;
    public static int crateCount;
    public static int bonusCounter;
    public static boolean dirtyFlag;

    public static MainActivity mainActivity;
    public static GameDatabaseHelper prefs;
    public static SaveManager saveManager = new SaveManager();
    public static SoundManager soundManager;
    public static MenuScreen menuScreen;
    public static MenuScreen2 menuScreen2;
    public static AboutScreen aboutScreen;
    public static CheatScreen cheatScreen;
    public static StageScreen stageScreen;
    public static GiftState giftState;
    public static PlayerData playerData = new PlayerData();
    public static Recorder logger = new Recorder();
    public static Recorder turnTracker = new Recorder();
    public static Recorder saveData = new Recorder();
    public static Recorder settings = new Recorder();
    static TouchInput touchInput = new TouchInput();

    /** Part levels saved across a form swap, and the charged shot of the tanks. */
    public static class PlayerData {
        public boolean restoreParts;
        public int savedCannonStage;
        public int savedStage;
        public int savedWingStage;
        public int savedBodyStage;
        public int savedArmorStage;
        public int chargeLevel;
        public int chargeTicks;
        public int chargeMax;
    }

    /** Takes the debug lines, turn reports and refresh requests entities send; it keeps none. */
    public static class Recorder {
        public void log(String line) {
        }

        public void record() {
        }

        public void refresh() {
        }

        /** Monster's drop setting; off, so every drop row stays. */
        public boolean isEnabled() {
            return false;
        }
    }

    static final int[] fullScreen = {0, 0, 800, 480};
    static final int[] closeRegion = {186, 11, 59, 58};
    static final int[][] pauseButtons = {{300, 140, 200, 60}, {300, 220, 200, 60}, {300, 300, 200, 60}};
    static final int[][] resultButtons = {{300, 340, 200, 80}};
    static final int[][] activateButtons = {{700, 0, 100, 100}, {300, 300, 200, 80}};
    static final int[][] shopButtons = {{700, 0, 100, 100}, {250, 95, 300, 70}, {250, 175, 300, 70},
            {250, 255, 300, 70}, {250, 335, 300, 70}};
    /** 0–14 the stages of the chapter, 15 back, 16 and 17 the chapters either side, 18 shop. */
    static final int[][] selectButtons = new int[19][];

    static {
        for (int i = 0; i < 15; i++) {
            selectButtons[i] = new int[]{100 + i % 5 * 125, 100 + i / 5 * 110, 100, 80};
        }
        selectButtons[15] = new int[]{700, 0, 100, 100};
        selectButtons[16] = new int[]{0, 200, 90, 100};
        selectButtons[17] = new int[]{710, 200, 90, 100};
        selectButtons[18] = new int[]{700, 400, 100, 80};
    }

    /**
     * One frame: start-up on the first, then touch, ticks, the screen of the state, and the
     * queued sprites drawn into the batch the stage has begun.
     */
    public void draw(SpriteBatch batch) {
        if (stageScreen == null) {
            start();
        }
        touchInput.pollTouch();
        animTick++;
        switch (state) {
            case 2:
                menuScreen.update();
                menuScreen.drawMenu();
                break;
            case 3:
                drawPause();
                break;
            case 4:
                menuScreen2.drawMenu();
                break;
            case 5:
                aboutScreen.init();
                break;
            case 6:
                cheatScreen.init();
                break;
            case 7:
                stageScreen.updateStage();
                stageScreen.updatePlayerActions();
                stageScreen.updateUnitActions();
                stageScreen.render();
                break;
            case 45:
            case 93:
                drawShop();
                break;
            case 78:
            case 79:
                drawResult();
                break;
            case 81:
            case 84:
                drawStageSelect();
                break;
            case 86:
                giftState.draw();
                break;
            case 90:
                startStage(0);
                break;
        }
        SpriteQueue.flush(batch);
    }

    /** Builds the screens and the stage's parts, and shows the daily gift when one is due. */
    static void start() {
        SaveManager.loadFile();
        SaveManager.loadValues();
        SpriteQueue.initialize(800, 480, SpriteQueue.capacity, ImageNames.names);
        menuScreen = new MenuScreen();
        menuScreen.init();
        menuScreen2 = new MenuScreen2();
        aboutScreen = new AboutScreen();
        cheatScreen = new CheatScreen();
        stageScreen = new StageScreen();
        for (int step = 2; step <= 6; step++) {
            stageScreen.initStep(step);
        }
        giftState = new GiftState(mainActivity.getSharedPreferences("gift", Context.MODE_PRIVATE),
                Calendar.getInstance());
        if (giftState.pendingCount > 0) {
            state = 86;
        }
    }

    /** Sets up stage s in StageScreen's order and plays it, with the music of its chapter. */
    static void startStage(int s) {
        stage = s;
        chapter = s / 15;
        StageScreen.playerUnits.clear();
        stageScreen.resetStage();
        stageScreen.loadFrames();
        stageScreen.loadEnemyLayout();
        stageScreen.buildTiles();
        stageScreen.buildGrid();
        stageScreen.setupMission();
        musicIndex = s < 60 ? s / 15 + 1 : 1;
        SoundManager.playMusic(musicIndex, true);
        TDGAMission.onBegin("stage_" + s);
        playing = true;
        setState((byte) 7);
    }

    /** Leaving a stage for the menu or stage select brings back the menu music. */
    public static void setState(byte s) {
        if (playing && (s == 2 || s == 81 || s == 84)) {
            playing = false;
            SoundManager.playMusic(0, true);
        }
        state = s;
    }

    public static void setState(byte s, int step) {
        setState(s);
        stateStep = step;
    }

    public static void changeScreen(byte s) {
        setState(s);
    }

    public static void changeState(byte s) {
        setState(s);
    }

    /** 3 pauses; 78 wins and pays the stage's reward; 79 loses and offers a relive. */
    public static void fireEvent(byte event) {
        switch (event) {
            case 78:
                money += stageScreen.reward;
                break;
            case 79:
                mainActivity.postMessage(105);
                break;
        }
        setState(event, 0);
    }

    /** Runs once a purchase succeeds: goes to the state given, or stays for -1. */
    public static void applyAction(int action) {
        if (action >= 0) {
            setState((byte) action);
        }
    }

    static int[][] buttons() {
        switch (state) {
            case 3:
                return pauseButtons;
            case 45:
                return shopButtons;
            case 78:
            case 79:
                return resultButtons;
            case 81:
            case 84:
                return selectButtons;
            case 93:
                return activateButtons;
        }
        return new int[0][];
    }

    /** A press on the screens drawn here marks the button under it. */
    public static void pressScreen(int x, int y) {
        hitResult = HitTest.hitIndex(buttons(), x, y);
    }

    /** A release on the screens drawn here acts on the button under it. */
    public static void tapScreen(int x, int y) {
        int hit = HitTest.hitIndex(buttons(), x, y);
        hitResult = -1;
        if (hit < 0) {
            return;
        }
        switch (state) {
            case 3:
                if (hit == 0) {
                    setState((byte) 7);
                } else {
                    // Back to the menu (dialog 102) or to the stage select (dialog 110).
                    mainActivity.postMessage(hit == 1 ? 102 : 110);
                }
                break;
            case 45:
                if (hit == 0) {
                    setState((byte) 84);
                } else {
                    buy(hit - 1);
                }
                break;
            case 78:
                // Stage 1 leaves stage 2 locked until the game is activated, so offer that first.
                if (stage == 1 && SaveManager.saveData[0] <= 0) {
                    actionCode = 84;
                    setState((byte) 93);
                } else {
                    setState((byte) 84);
                }
                break;
            case 79:
                setState((byte) 84);
                break;
            case 81:
            case 84:
                tapStageSelect(hit);
                break;
            case 93:
                if (hit == 0) {
                    // Declined: a later purchase in the shop stays in the shop.
                    actionCode = -1;
                    setState((byte) 84);
                } else {
                    buy(0);
                }
                break;
        }
    }

    /** Product 0 activates, 1 and 2 are coin packs, 3 all items; the first and last sell once. */
    static void buy(int product) {
        if (product == 0 && SaveManager.saveData[0] > 0 || product == 3 && SaveManager.saveData[5] > 0) {
            mainActivity.postMessage(107);
        } else {
            mainActivity.postMessage(product);
        }
    }

    static void tapStageSelect(int hit) {
        if (hit < 15) {
            int s = chapter * 15 + hit;
            if (bigMissionState[chapter] > 0 && missionState[s] > 0) {
                startStage(s);
            } else if (s > 0 && missionState[s - 1] >= 3 && SaveManager.saveData[0] <= 0) {
                // Cleared up to here but kept locked: the game is not activated.
                mainActivity.postMessage(111);
            }
        } else if (hit == 15) {
            setState((byte) 2);
        } else if (hit == 16) {
            chapter = (chapter + 5) % 6;
        } else if (hit == 17) {
            chapter = (chapter + 1) % 6;
        } else {
            setState((byte) 45);
        }
    }

    /** Stages as numbered buttons with their stars; locked ones and a locked chapter padlocked. */
    static void drawStageSelect() {
        Renderer.drawRegion(84, 400, 240, fullScreen, 2, 0, 1000, 0);
        NumberRenderer.drawNumber(99, chapter + 1, 394, 50, 12, -3, 2, 1200, 16, 0);
        for (int i = 0; i < 15; i++) {
            int s = chapter * 15 + i;
            int x = selectButtons[i][0] + 50;
            int y = selectButtons[i][1] + 40;
            Renderer.drawRegion(85, x, y, new int[]{0, 0, 100, 80}, 2, 0, 1100, 0);
            NumberRenderer.drawNumber(99, s + 1, x - 12, y - 8, 12, -3, 2, 1200, 16, 0);
            if (missionState[s] == 0) {
                Renderer.drawRegion(131, x, y, new int[]{0, 0, 40, 50}, 2, 0, 1300, 0);
            }
            // States 3, 4 and 5 are clears with 1, 2 and 3 stars.
            for (int k = 0; k < missionState[s] - 2; k++) {
                Renderer.drawRegion(153, x - 25 + k * 25, y + 28, new int[]{0, 0, 24, 24}, 2, 0, 1300, 0);
            }
        }
        if (bigMissionState[chapter] == 0) {
            Renderer.drawRegion(131, 400, 260, new int[]{0, 0, 40, 50}, 2, 0, 1400, 0);
        }
        Renderer.drawRegion(85, 45, 250, new int[]{0, 80, 60, 80}, 2, 0, 1100, 0);
        Renderer.drawRegion(85, 755, 250, new int[]{0, 80, 60, 80}, 2, 1, 1100, 0);
        Renderer.drawRegion(122, 750, 440, new int[]{0, 0, 100, 80}, 2, 0, 1100, 0);
        Renderer.drawRegion(108, 750, 50, closeRegion, 2, 0, 1100, 0);
    }

    /** Resume, back to the menu, back to the stage select. */
    static void drawPause() {
        Renderer.drawRegion(73, 400, 240, fullScreen, 2, 0, 1000, 0);
        Renderer.drawRegion(81, 400, 240, new int[]{0, 0, 360, 300}, 2, 0, 1100, 0);
        for (int i = 0; i < pauseButtons.length; i++) {
            Renderer.drawRegion(82, 400, 170 + i * 80, new int[]{0, i * 60, 200, 60}, 2, 0, 1200, 0);
        }
    }

    /** The win panel with the stars and reward of the stage, or the lose panel; OK goes back. */
    static void drawResult() {
        if (state == 78) {
            Renderer.drawRegion(151, 400, 220, new int[]{0, 0, 400, 300}, 2, 0, 1100, 0);
            for (int k = 0; k < stageScreen.rank; k++) {
                Renderer.drawRegion(28, 340 + k * 60, 190, new int[]{0, 0, 60, 60}, 2, 0, 1200, 0);
            }
            NumberRenderer.drawNumber(99, stageScreen.reward, 380, 260, 12, -3, 2, 1200, 16, 0);
            Renderer.drawRegion(152, 400, 380, new int[]{0, 0, 200, 80}, 2, 0, 1200, 0);
        } else {
            Renderer.drawRegion(stateStep == 4 ? 71 : 69, 400, 220, new int[]{0, 0, 400, 300}, 2, 0, 1100, 0);
            Renderer.drawRegion(70, 400, 380, new int[]{0, 0, 200, 80}, 2, 0, 1200, 0);
        }
    }

    /** The shop's four products (45), or the activation offer (93). */
    static void drawShop() {
        Renderer.drawRegion(state == 45 ? 120 : 84, 400, 240, fullScreen, 2, 0, 1000, 0);
        if (state == 45) {
            for (int i = 0; i < 4; i++) {
                Renderer.drawRegion(124, 400, 130 + i * 80, new int[]{0, i * 70, 300, 70}, 2, 0, 1100, 0);
            }
        } else {
            Renderer.drawRegion(59, 400, 220, new int[]{0, 0, 400, 300}, 2, 0, 1100, 0);
            Renderer.drawRegion(26, 400, 340, new int[]{0, 0, 200, 80}, 2, 0, 1200, 0);
        }
        Renderer.drawRegion(108, 750, 50, closeRegion, 2, 0, 1200, 0);
    }
}
