package com.telrano.render;

import android.content.SharedPreferences;
import android.util.Log;
import com.telrano.effects.GameState;

public class GiftState {

    int dayIndex;
    boolean opened;
    int giftIndex;
    boolean claimed;
    int lastDayA;
    int lastDayB;
    int lastDayC;
    int lastDayD;
    int lastDayE;
    int lastDayF;
    SharedPreferences prefs;
    Long lastOpenTime;
    String prefKeyGiftTime;
    String prefKeyDay;
    String prefKeyOpened;
    String prefKeyGift1;
    String prefKeyGift2;
    String prefKeyGift3;
    public int pendingCount;
    Long nextOpenTime;

    public void reset() {
    }

    /**
     * These are the same six rects as in handleTouch; keep the two lists in step, since
     * pressedButton holds the index found here.
     */
    public void setHitLayout(int x, int y) {
        final int[][] rects = new int[6][];
        final int firstIndex = 0;
        final int[] firstRect = new int[4];
        firstRect[2] = 80;
        firstRect[3] = 80;
        rects[firstIndex] = firstRect;
        rects[1] = new int[] { 165, 230, 80, 150 };
        rects[2] = new int[] { 268, 230, 80, 150 };
        rects[3] = new int[] { 371, 230, 80, 150 };
        rects[4] = new int[] { 474, 230, 80, 150 };
        rects[5] = new int[] { 577, 230, 80, 150 };
        GameState.pressedButton = HitTest.hitIndex(rects, x, y);
    }

    public void handleTouch(int x, int y) {
        final int[][] rects = new int[6][];
        final int firstIndex = 0;
        final int[] firstRect = new int[4];
        firstRect[2] = 80;
        firstRect[3] = 80;
        rects[firstIndex] = firstRect;
        rects[1] = new int[] { 165, 230, 80, 150 };
        rects[2] = new int[] { 268, 230, 80, 150 };
        rects[3] = new int[] { 371, 230, 80, 150 };
        rects[4] = new int[] { 474, 230, 80, 150 };
        rects[5] = new int[] { 577, 230, 80, 150 };
        // The press mark is cleared on every release, whether or not anything is hit. Index 0
        // switches to state 2, 1..5 try to open a gift, and anything else is ignored.
        GameState.pressedButton = -1;
        final int hit = HitTest.hitIndex(rects, x, y);
        switch (hit) {
            case 0: {
                GameState.changeState((byte) 2);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                this.openGift(hit);
                break;
            }
        }
    }

    public void openGift(int giftNum) {
        final int day = this.dayIndex;
        int dayIndex;
        // Only the gift for the current day opens, with every day past 5 mapping to gift 5. It
        // opens only once while opened is set.
        if (day <= 5) {
            dayIndex = day;
        } else {
            dayIndex = 5;
        }
        if (giftNum != dayIndex) {
            return;
        }
        if (this.opened) {
            return;
        }
        this.pendingCount = 0;
        this.claimed = true;
        this.giftIndex = giftNum;
        this.opened = true;
        // prefs must be set before any gift opens.
        this.prefs.edit().putBoolean(this.prefKeyOpened, this.opened).commit();
        switch (giftNum) {
            case 1: {
                Log.i("openGift", "1;");
                break;
            }
            case 2: {
                Log.i("openGift", "2;");
                break;
            }
            case 3: {
                Log.i("openGift", "3;");
                break;
            }
            case 4: {
                Log.i("openGift", "4;");
                break;
            }
            case 5: {
                Log.i("openGift", "5;");
                break;
            }
            case 6: {
                Log.i("openGift", "6;");
                break;
            }
            case 7: {
                Log.i("openGift", "7;");
                break;
            }
        }
        // The saved fields take the pending values before being persisted.
        this.lastOpenTime = this.nextOpenTime;
        this.lastDayA = this.lastDayD;
        this.lastDayB = this.lastDayE;
        this.lastDayC = this.lastDayF;
        this.prefs.edit().putInt(this.prefKeyDay, this.dayIndex).commit();
        // nextOpenTime must be non-null, because the (long) cast unboxes it. Each commit writes on
        // its own, so a failure partway leaves the earlier values stored.
        this.prefs.edit().putLong(this.prefKeyGiftTime, (long) this.lastOpenTime).commit();
        this.prefs.edit().putInt(this.prefKeyGift1, this.lastDayA).commit();
        this.prefs.edit().putInt(this.prefKeyGift2, this.lastDayB).commit();
        this.prefs.edit().putInt(this.prefKeyGift3, this.lastDayC).commit();
        this.prefs.edit().putBoolean(this.prefKeyOpened, this.opened).commit();
    }
}
