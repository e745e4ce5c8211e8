/*
 * Covers the daily gift in two ways. The first test starts the game fresh: state 86 with five item
 * images and today's box lit. A tap on another box leaves one gift pending, a tap on today's box
 * opens it, and close goes to the menu. A restart the same day then skips the gift. The second
 * test drives GiftState directly on a "gift" prefs file with fixed Calendar days. It checks that
 * the run goes on across a month's end and starts over after a skipped day.
 */
package com.telrano.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.telrano.effects.GameState;
import com.telrano.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The daily gift (job 14): shown at start, today's box opens once, close goes to the menu. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void todaysGiftOpensOnceAndCloseGoesToTheMenu() throws Exception {
        GameHost host = GameHost.start();
        List<String> shown = host.frame();
        assertEquals(86, GameState.state);
        assertEquals(5, Collections.frequency(shown, "item.png"));
        assertTrue("today's box lit", shown.contains("xiaobaxin.png"));
        // A box other than today's, so pendingCount must stay at 1.
        host.tap(308, 305);
        assertEquals("not today's box", 1, GameState.giftState.pendingCount);
        host.tap(205, 305);
        assertEquals(0, GameState.giftState.pendingCount);
        assertTrue("today's box open", host.frame().contains("dabaxin.png"));
        host.tap(40, 40);
        assertEquals(2, GameState.state);

        host.controller.pause().stop().destroy();
        // A new process: start() runs again only without a stageScreen.
        GameState.stageScreen = null;
        host = GameHost.start();
        host.frame();
        assertEquals("opened today: no gift at start", 2, GameState.state);
    }

    @Test
    public void theRunGoesOnNextDayAndStartsAgainAfterAGap() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gift", 0);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 31);
        // Each GiftState gets its own clone, so moving day afterwards cannot alter a calendar an
        // earlier state was given.
        new GiftState(prefs, (Calendar) day.clone()).openGift(1);
        // January 31 plus one day is February 1, so the run must carry across the month: dayIndex
        // 2.
        day.add(Calendar.DAY_OF_MONTH, 1);
        GiftState gift = new GiftState(prefs, (Calendar) day.clone());
        assertEquals(2, gift.dayIndex);
        assertEquals(1, gift.pendingCount);
        // Box 1 was opened the day before, so opening it again leaves one gift pending.
        gift.openGift(1);
        assertEquals(1, gift.pendingCount);
        gift.openGift(2);
        // February 1 plus two days is February 3, skipping a day, so the run starts again at
        // dayIndex 1.
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(1, new GiftState(prefs, (Calendar) day.clone()).dayIndex);
    }
}
