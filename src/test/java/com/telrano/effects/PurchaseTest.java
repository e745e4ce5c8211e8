/*
 * Checks that purchase attempts made in the game end unpaid, and that only a success callback
 * arriving while the shop or the offer is open grants rewards and saves them. The test writes a
 * returning player's progress straight into the tank.db store and visits the shop (45) and the
 * after-clear offer (93). It then calls onSuccessful on the activity with a Response from paid()
 * and reads the results back from the store, SaveManager.saveData and the private file "tank".
 */
package com.telrano.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ninegame.payment.sdk.Response;
import com.telrano.database.GameDatabaseHelper;
import com.telrano.MenuTest;
import com.telrano.host.GameHost;
import com.telrano.save.SaveManager;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** Purchases (job 10): tried in the game they end unpaid; a paid one grants and saves its reward. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Product ids sent back in a success response, indexed in the same order as the adds checked
     * below.
     */
    static final String[] PRODUCTS = {"4e28ff54a5d240bd8b750fef6a441c65", "bebfa13589664c81bd547545aab0222a",
            "3ff7a19f75064c2a9d5f485038b3a7e6", "649f1f2b78a241568741d6c6e2b48375"};

    @Test
    public void purchasesEndUnpaidAndOnlyAPaidOneGrants() throws Exception {
        // A returning player: tutorials done, stage 0 cleared, stage 1 open.
        GameDatabaseHelper store = new GameDatabaseHelper(RuntimeEnvironment.getApplication(), "tank.db", 1);
        // TeachStep 1600 and isFirstPlayGame 1 skip the tutorials. Mission1 1 opens stage 1 beside
        // the cleared stage 0.
        store.writeEntry(1, "isFirstPlayGame", "1");
        store.writeEntry(1, "TeachStep", "1600");
        store.writeEntry(1, "Mission0", "5");
        store.writeEntry(1, "Mission1", "1");
        GameHost host = MenuTest.menu();
        host.tap(218, 249);
        // (750,440) on the stage select opens the shop.
        host.tap(750, 440);
        assertEquals(45, GameState.state);
        // Tapping a pack only records the request: no coins arrive and Money is never written.
        host.tap(400, 210);
        assertTrue(TalkingDataGA.events.contains("chargeRequest Gold pack 2.0"));
        assertEquals(0, GameState.money);
        assertNull(store.readEntry(1, "Money"));
        host.tap(750, 50);

        host.tap(275, 140);
        assertEquals(7, GameState.state);
        // Stands in for beating stage 1's boss.
        GameState.stageScreen.missionKind = 1;
        GameState.killCount = 999;
        // Frames run while the stage is still playing, capped at 400.
        for (int i = 0; i < 400 && GameState.state == 7; i++) {
            host.frame();
        }
        host.tap(400, 380);
        assertEquals("not activated: the offer", 93, GameState.state);
        host.tap(400, 340);
        assertEquals(93, GameState.state);
        host.tap(750, 50);
        host.tap(400, 140);
        // Without activation, (400,140) on the stage select shows this toast and stays at 84.
        assertEquals("Not activated !", ShadowToast.getTextOfLatestToast());
        assertEquals(84, GameState.state);
        // A success arriving outside the shop and the offer leaves saveData[0] unset.
        host.activity.onSuccessful(0, paid(0));
        assertNotEquals("paid only counts in the shop or the offer", 1, SaveManager.saveData[0]);

        host.tap(750, 440);
        // Coins added per product index. Money read back from the store must equal the previous
        // money plus the add, so each grant is saved at once; the first starts from 0 and gives
        // "1000".
        int[] adds = {1000, 30000, 100000, 8888};
        for (int p = 0; p < 4; p++) {
            int money = GameState.money;
            host.activity.onSuccessful(0, paid(p));
            assertEquals(money + adds[p] + "", store.readEntry(1, "Money"));
        }
        // saveData[0] becomes 1, and that value is the first byte of the file "tank".
        assertEquals(1, SaveManager.saveData[0]);
        try (InputStream in = host.activity.openFileInput("tank")) {
            assertEquals(1, in.read());
        }
        // Besides coins, the paid products also saved an item count of 3, opened Mission2 and
        // marked paid item 24.
        assertEquals("3", store.readEntry(1, "ItemNum0"));
        assertEquals("1", store.readEntry(1, "Mission2"));
        assertEquals("2", store.readEntry(1, "isPayItem24"));
        assertEquals(1, SaveManager.saveData[5]);
        assertTrue(TalkingDataGA.events.contains("chargeSuccess CP_ORDER_ID"));
        // Tapping an owned purchase again only shows this toast.
        host.tap(400, 370);
        assertEquals("Already purchased!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a success response with code 101 and a JSON body carrying the product id under
     * PRO_ID.
     */
    static Response paid(int product) {
        return new Response(101, "{\"PRO_ID\":\"" + PRODUCTS[product] + "\"}");
    }
}
