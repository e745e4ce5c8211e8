/*
 * Holds the game's shared tables as interface constants: progress arrays, stage and round limits,
 * HUD cooldowns, shop prices and layout numbers. Where only a few slots differ from zero, a small
 * static method allocates a zeroed array and sets just those slots. Entries scaled by
 * GameScreen.scale are computed once, when the interface is initialised, from the scale at that
 * moment. SaveManager reads and writes several of these arrays through GameState under the same
 * names, and it builds preference keys from their indices, so changing a length changes which keys
 * are loaded.
 */
package com.telrano.effects;

import com.telrano.game.GameScreen;

/**
 * Interface constants: each array reference is fixed, but the contents stay writable, so tables
 * such as cooldowns and cooldownActive can change at run time.
 */
public interface GameTables
{
    /**
     * SaveManager.loadValues reads every index under the key "Mission" + i. For stage 1,
     * grantReward sets entry 1 to 5 and entry 2 to 1.
     */
    public static final int[] missionState = createMissionStates();
    static int[] createMissionStates()
    {
        // 91 entries, one more than loseCounts; only entry 0 starts at 1 and the rest start at 0.
        int[] states = new int[91];
        states[0] = 1;
        return states;
    }

    /**
     * Loaded per index under the key "LoseNum" + i; all 90 entries start at 0.
     */
    public static final int[] loseCounts = new int[90];
    /**
     * Loaded under "BigMission" + i for each of the 6 entries; only entry 0 starts at 1.
     */
    public static final int[] bigMissionState = createChapterUnlocks();
    static int[] createChapterUnlocks()
    {
        int[] unlocks = new int[6];
        unlocks[0] = 1;
        return unlocks;
    }

    public static final int[] stageTimeLimits =
            createStageTimeLimits();
    static int[] createStageTimeLimits()
    {
        // Seconds allowed, indexed by stage over 93 slots; a stage not listed here keeps 0.
        int[] seconds = new int[93];
        seconds[3] = 60;
        seconds[10] = 120;
        seconds[12] = 150;
        seconds[19] = 80;
        seconds[20] = 100;
        seconds[27] = 220;
        seconds[31] = 60;
        seconds[33] = 160;
        seconds[36] = 200;
        seconds[41] = 220;
        seconds[47] = 90;
        seconds[50] = 200;
        seconds[51] = 200;
        seconds[56] = 250;
        seconds[57] = 15;
        return seconds;
    }

    /**
     * The cast truncates toward zero: scale 1.5 gives 240 and scale 0.5 gives 80. As a constant,
     * it keeps the scale read at initialisation.
     */
    public static final int chargeCooldown = (int)(160.0F * GameScreen.scale);
    /**
     * Cooldown length of each HUD button (0 fire, 1 to 4 the skills); Player rewrites entry 0
     * as its fire interval.
     * The last entry copies chargeCooldown at initialisation and does not follow later changes.
     */
    public static final int[] cooldownMax = {28, 27, 2000, 2000, chargeCooldown};
    /**
     * Parallel to cooldownMax and cooldownActive, so index i in all three refers to the same HUD
     * button. Every counter starts at 0 and every flag at false.
     */
    public static final int[] cooldowns = new int[5];
    public static final boolean[] cooldownActive = new boolean[5];
    public static final int[] skillLevels = {1, 1, 1, 1};

    //item count table
    public static final int[] itemCounts = createItemCounts();
    /**
     * Only entry 0 starts at 1, and only entry 0 is saved and loaded, under "ItemNum0".
     * grantReward action 0 adds 2 to it.
     */
    static int[] createItemCounts()
    {
        int[] counts = new int[3];
        counts[0] = 1;
        return counts;
    }

    public static final int[] timeLimits =
            createTimeLimits();
    /**
     * Entries 1 to 4 rise from 1800 to 7500; entries 0 and 5 stay 0.
     */
    static int[] createTimeLimits()
    {
        int[] limits = new int[6];
        limits[1] = 1800;
        limits[2] = 3600;
        limits[3] = 4000;
        limits[4] = 7500;
        return limits;
    }
    /**
     * Truncated like chargeCooldown, so with a scale below 1/3 the first entries become 0, for example 3
     * × 0.3 = 0.9, which becomes 0.
     */
    public static final int[] scaledSizes = {(int)(3.0F * GameScreen.scale), (int)(3.0F * GameScreen.scale), (int)(4.0F * GameScreen.scale), (int)(6.0F * GameScreen.scale), (int)(9.0F * GameScreen.scale), (int)(13.0F * GameScreen.scale)};

    public static final int[] coinAmounts =
            createCoinAmounts();
    /**
     * Same layout as timeLimits: entries 1 to 4 rise from 3600 to 5500, and entries 0 and 5 stay
     * 0.
     */
    static int[] createCoinAmounts()
    {
        int[] amounts = new int[6];
        amounts[1] = 3600;
        amounts[2] = 4000;
        amounts[3] = 4500;
        amounts[4] = 5500;
        return amounts;
    }

    /**
     * Same truncation as scaledSizes; with scale 0.5 the entries are 1, 2, 3, 4, 5, 6.
     */
    public static final int[] gridSizes = {(int)(3.0F * GameScreen.scale), (int)(4.0F * GameScreen.scale), (int)(6.0F * GameScreen.scale), (int)(8.0F * GameScreen.scale), (int)(10.0F * GameScreen.scale), (int)(12.0F * GameScreen.scale)};

    public static final int[] levelProgress = new int[5];

    public static final int[][] payFlags =
            createPayFlags();
    /**
     * Five rows of seven, each with 2 in column 6 and 0 elsewhere. Each cell is saved as
     * "isPayItem" + row + column, so row 1 column 2 becomes "isPayItem12". grantReward action 3
     * turns each 2 into 1 and then puts 2 in column 4.
     */
    static int[][] createPayFlags()
    {
        int[][] flags = new int[5][];
        flags[0] = new int[7];
        flags[0][6] = 2;
        flags[1] = new int[7];
        flags[1][6] = 2;
        flags[2] = new int[7];
        flags[2][6] = 2;
        flags[3] = new int[7];
        flags[3][6] = 2;
        flags[4] = new int[7];
        flags[4][6] = 2;
        return flags;
    }

    public static final int[][] payValues =
            createPayValues();
    /**
     * Same 5 × 7 shape as payFlags, with 1 in column 6 of every row.
     */
    static int[][] createPayValues()
    {
        int[][] values = new int[5][];
        values[0] = new int[7];
        values[0][6] = 1;
        values[1] = new int[7];
        values[1][6] = 1;
        values[2] = new int[7];
        values[2][6] = 1;
        values[3] = new int[7];
        values[3][6] = 1;
        values[4] = new int[7];
        values[4][6] = 1;
        return values;
    }

    public static final int[][] rewardPrices = {{1000, 10000, 20000, 32000, 60000},
            {1500, 6000, 10000, 16000, 30000},
            {1000, 5000, 10000, 15000, 35000},
            {3000, 15000, 25000, 42000, 75000},
            {1500, 6000, 13000, 23000, 55000}};
    /**
     * Same 5 × 5 shape as rewardPrices; in both tables each row rises from left to right.
     */
    public static final int[][] rewardCounts = {{1, 10, 20, 32, 60},
            {2, 6, 10, 16, 30},
            {1, 5, 10, 15, 35},
            {3, 15, 25, 42, 75},
            {2, 6, 13, 23, 55}};

    public static final int[][] spawnPositions = {{12, 4, 53, 52},
            {85, 2, 80, 56},
            {189, 12, 51, 42},
            {12, 71, 164, 163},
            {248, 4, 89, 89},
            {208, 111, 54, 54},
            {278, 114, 55, 55},
            {156, 240, 78, 79},
            {216, 194, 71, 33},
            {328, 193, 68, 34},
            {355, 247, 33, 42},
            {251, 249, 90, 91},
            {319, 330, 90, 89},
            {408, 264, 102, 98},
            {377, 431, 75, 75},
            {273, 433, 73, 73},
            {357, 14, 75, 75},
            {439, 17, 71, 71},
            {356, 97, 75, 75},
            {437, 100, 73, 71},
            {416, 172, 86, 85},
            {13, 241, 116, 116},
            {10, 369, 236, 25},
            {13, 450, 227, 14},
            {9, 405, 240, 32}};

    public static final int[][] partTable =
            createPartTable();
    /**
     * Row 0 is filled slot by slot and keeps 0 in column 0, while rows 1 to 5 are literals. Column
     * 0 runs 0, 1, 2, 3, 4, 6, and in every other column row 5 sits just below row 0, for example
     * 1220 against 1230.
     */
    static int[][] createPartTable()
    {
        int[][] rows = new int[6][];
        rows[0] = new int[6];
        rows[0][1] = 1230;
        rows[0][2] = 1120;
        rows[0][3] = 1001;
        rows[0][4] = 1060;
        rows[0][5] = 1170;
        rows[1] = new int[]{1, 1240, 1130, 1010, 1070, 1180};
        rows[2] = new int[]{2, 1250, 1140, 1020, 1080, 1190};
        rows[3] = new int[]{3, 1260, 1150, 1030, 1090, 1200};
        rows[4] = new int[]{4, 1270, 1160, 1040, 1100, 1220};
        rows[5] = new int[]{6, 1220, 1110, 1000, 1050, 1165};
        return rows;
    }
}
