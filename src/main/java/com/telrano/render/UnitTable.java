package com.telrano.render;

/**
 * Base stats of the enemy unit types 500-517, one row per type (row = type - 500).
 */
public class UnitTable {

    /**
     * Columns: 0 type, 2 step size in px per move, 4 attack damage, 6 health, 8 armour, 10 dodge
     * chance, 12 hit chance, 14 critical bonus percent, 15 critical chance, 16 attack cycle in
     * ticks (above 20). Columns 1, 3, 5, 7, 9, 11 and 13 are not read and hold 0.
     */
    static final int[][] baseStats = {
            {500, 0, 2, 0, 20, 0, 100, 0, 5, 0, 5, 0, 85, 0, 50, 5, 100},
            {501, 0, 2, 0, 25, 0, 120, 0, 8, 0, 5, 0, 85, 0, 50, 5, 100},
            {502, 0, 2, 0, 30, 0, 180, 0, 12, 0, 5, 0, 85, 0, 50, 5, 110},
            {503, 0, 1, 0, 45, 0, 300, 0, 25, 0, 0, 0, 90, 0, 50, 10, 140},
            {504, 0, 3, 0, 30, 0, 160, 0, 10, 0, 10, 0, 85, 0, 50, 5, 100},
            {505, 0, 2, 0, 35, 0, 150, 0, 10, 0, 5, 0, 90, 0, 50, 5, 100},
            {506, 0, 2, 0, 35, 0, 200, 0, 15, 0, 5, 0, 85, 0, 50, 5, 110},
            {507, 0, 2, 0, 40, 0, 220, 0, 15, 0, 5, 0, 85, 0, 50, 10, 120},
            {508, 0, 1, 0, 50, 0, 320, 0, 30, 0, 0, 0, 90, 0, 50, 10, 140},
            {509, 0, 2, 0, 25, 0, 150, 0, 10, 0, 0, 0, 90, 0, 50, 5, 120},
            {510, 0, 2, 0, 40, 0, 250, 0, 20, 0, 5, 0, 90, 0, 50, 10, 120},
            {511, 0, 3, 0, 10, 0, 60, 0, 0, 0, 10, 0, 80, 0, 50, 5, 100},
            {512, 0, 1, 0, 60, 0, 3000, 0, 40, 0, 0, 0, 95, 0, 50, 10, 150},
            {513, 0, 1, 0, 70, 0, 3500, 0, 45, 0, 0, 0, 95, 0, 50, 10, 150},
            {514, 0, 1, 0, 80, 0, 4000, 0, 50, 0, 0, 0, 95, 0, 50, 10, 150},
            {515, 0, 1, 0, 60, 0, 3000, 0, 40, 0, 0, 0, 95, 0, 50, 10, 150},
            {516, 0, 1, 0, 80, 0, 5000, 0, 50, 0, 0, 0, 95, 0, 50, 10, 160},
            {517, 0, 1, 0, 80, 0, 5000, 0, 50, 0, 0, 0, 95, 0, 50, 10, 160},
    };

    /** the stats in use, a copy of baseStats laid out the same way */
    public static int[][] stats;

    static {
        reset();
    }

    /** puts every row back to its base values; run at the start of each stage */
    public static void reset() {
        stats = new int[baseStats.length][];
        for (int i = 0; i < baseStats.length; i++) {
            stats[i] = baseStats[i].clone();
        }
    }
}
