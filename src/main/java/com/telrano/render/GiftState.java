package com.telrano.render;

import android.content.SharedPreferences;
import android.util.Log;
import com.telrano.effects.GameState;

import java.util.Calendar;

/**
 * The daily gift: five boxes for days 1 to 5 of opening on following days, and a close button.
 * lastOpenYear to lastOpenDate hold the date of the last opening, todayYear to todayDate today's.
 */
public class GiftState {

    int dayIndex;
    boolean opened;
    int giftIndex;
    boolean claimed;
    int lastOpenYear;
    int lastOpenMonth;
    int lastOpenDate;
    int todayYear;
    int todayMonth;
    int todayDate;
    SharedPreferences prefs;
    Long lastOpenTime;
    String prefKeyGiftTime;
    String prefKeyDay;
    String prefKeyOpened;
    String prefKeyYear;
    String prefKeyMonth;
    String prefKeyDate;
    public int pendingCount;
    Long todayTime;

    /**
     * Reads the last opening from prefs and works out today's box: the next day of the run after
     * an opening yesterday, day 1 after a gap. A gift is pending until today's box is opened.
     */
    public GiftState(SharedPreferences prefs, Calendar now) {
        this.prefs = prefs;
        prefKeyGiftTime = "giftTime";
        prefKeyDay = "giftDay";
        prefKeyOpened = "giftOpened";
        prefKeyYear = "giftYear";
        prefKeyMonth = "giftMonth";
        prefKeyDate = "giftDate";
        lastOpenTime = prefs.getLong(prefKeyGiftTime, 0);
        dayIndex = prefs.getInt(prefKeyDay, 0);
        opened = prefs.getBoolean(prefKeyOpened, false);
        lastOpenYear = prefs.getInt(prefKeyYear, 0);
        lastOpenMonth = prefs.getInt(prefKeyMonth, 0);
        lastOpenDate = prefs.getInt(prefKeyDate, 0);
        todayTime = now.getTimeInMillis();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH);
        todayDate = now.get(Calendar.DAY_OF_MONTH);
        if (lastOpenYear != todayYear || lastOpenMonth != todayMonth || lastOpenDate != todayDate) {
            now.add(Calendar.DAY_OF_MONTH, -1);
            boolean yesterday = lastOpenYear == now.get(Calendar.YEAR) && lastOpenMonth == now.get(Calendar.MONTH)
                    && lastOpenDate == now.get(Calendar.DAY_OF_MONTH);
            dayIndex = yesterday ? dayIndex + 1 : 1;
            opened = false;
        }
        pendingCount = opened ? 0 : 1;
    }

    public void reset() {
    }

    /** The five boxes, today's lit and an opened one starred, and the close button at the top left. */
    public void draw() {
        Renderer.drawRegion(84, 400, 240, new int[] { 0, 0, 800, 480 }, 2, 0, 1000, 0);
        for (int i = 1; i <= 5; i++) {
            Renderer.drawRegion(53, 102 + i * 103, 305, new int[] { 0, 0, 80, 150 }, 2, 0, 1100, 0);
            if (i == Math.min(dayIndex, 5)) {
                Renderer.drawRegion(opened ? 28 : 153, 102 + i * 103, 305, new int[] { 0, 0, 60, 60 }, 2, 0, 1200, 0);
            }
        }
        Renderer.drawRegion(108, 40, 40, new int[] { 186, 11, 59, 58 }, 2, 0, 1200, 0);
    }

    /**
     * These are the same six rects as in handleTouch; keep the two lists in step, since
     * hitResult holds the index found here.
     */
    public void setHitLayout(int x, int y) {
        final int[][] rects = new int[6][];
        final int[] firstRect = new int[4];
        firstRect[2] = 80;
        firstRect[3] = 80;
        rects[0] = firstRect;
        rects[1] = new int[] { 165, 230, 80, 150 };
        rects[2] = new int[] { 268, 230, 80, 150 };
        rects[3] = new int[] { 371, 230, 80, 150 };
        rects[4] = new int[] { 474, 230, 80, 150 };
        rects[5] = new int[] { 577, 230, 80, 150 };
        GameState.hitResult = HitTest.hitIndex(rects, x, y);
    }

    public void handleTouch(int x, int y) {
        final int[][] rects = new int[6][];
        final int[] firstRect = new int[4];
        firstRect[2] = 80;
        firstRect[3] = 80;
        rects[0] = firstRect;
        rects[1] = new int[] { 165, 230, 80, 150 };
        rects[2] = new int[] { 268, 230, 80, 150 };
        rects[3] = new int[] { 371, 230, 80, 150 };
        rects[4] = new int[] { 474, 230, 80, 150 };
        rects[5] = new int[] { 577, 230, 80, 150 };
        // The press mark is cleared on every release, whether or not anything is hit. Index 0
        // switches to state 2, 1..5 try to open a gift, and anything else is ignored.
        GameState.hitResult = -1;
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
        int todayGift;
        // Only the gift for the current day opens, with every day past 5 mapping to gift 5. It
        // opens only once while opened is set.
        if (day <= 5) {
            todayGift = day;
        } else {
            todayGift = 5;
        }
        if (giftNum != todayGift) {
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
        this.lastOpenTime = this.todayTime;
        this.lastOpenYear = this.todayYear;
        this.lastOpenMonth = this.todayMonth;
        this.lastOpenDate = this.todayDate;
        this.prefs.edit().putInt(this.prefKeyDay, this.dayIndex).commit();
        // todayTime must be non-null, because the (long) cast unboxes it. Each commit writes on
        // its own, so a failure partway leaves the earlier values stored.
        this.prefs.edit().putLong(this.prefKeyGiftTime, (long) this.lastOpenTime).commit();
        this.prefs.edit().putInt(this.prefKeyYear, this.lastOpenYear).commit();
        this.prefs.edit().putInt(this.prefKeyMonth, this.lastOpenMonth).commit();
        this.prefs.edit().putInt(this.prefKeyDate, this.lastOpenDate).commit();
        this.prefs.edit().putBoolean(this.prefKeyOpened, this.opened).commit();
    }
}
