/*
 * Checks the two stores saved progress uses. A GameDatabaseHelper on "tank.db" keeps the last
 * value written under a name, takes a name containing an apostrophe, and returns null for a name
 * never written. SaveManager.loadFile reads the "tank" file, written here through
 * MainActivity.instance, into saveData. A 20-byte file replaces every byte, while a 3-byte file
 * overwrites only the first three and leaves the other seventeen as they were.
 */
package com.telrano.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrano.database.GameDatabaseHelper;
import com.telrano.game.tank.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The key-value store and the "tank" flag file that saved progress rests on. */
@RunWith(RobolectricTestRunner.class)
public class SaveRulesTest {

    @Test
    public void storeKeepsTheLastValueOfANameAndNothingForAMissingOne() {
        GameDatabaseHelper store = new GameDatabaseHelper(RuntimeEnvironment.getApplication(), "tank.db", 1);
        store.writeEntry(1, "Money", "100");
        store.writeEntry(1, "Money", "250");
        store.writeEntry(1, "it's", "x");
        assertEquals("250", store.readEntry(1, "Money"));
        assertEquals("x", store.readEntry(1, "it's"));
        assertNull(store.readEntry(1, "Mission7"));
    }

    @Test
    public void loadFileTakesTheBytesThereAreAndLeavesTheRest() throws Exception {
        // The activity is built but not taken through its lifecycle; the static instance is what
        // write below opens the file through.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        byte[] full = new byte[20];
        // One nonzero byte among zeros, so the compare shows the file's exact bytes replaced the
        // 7s.
        full[5] = 1;
        write(full);
        Arrays.fill(SaveManager.saveData, (byte) 7);
        SaveManager.loadFile();
        assertArrayEquals("an unactivated save stays unactivated", full, SaveManager.saveData);

        write(new byte[] {1, 2, 3});
        // Filling with -1 first shows which bytes a short file leaves alone: here indices 3 to 19.
        Arrays.fill(SaveManager.saveData, (byte) -1);
        SaveManager.loadFile();
        byte[] expected = new byte[20];
        Arrays.fill(expected, (byte) -1);
        expected[0] = 1;
        expected[1] = 2;
        expected[2] = 3;
        assertArrayEquals(expected, SaveManager.saveData);
    }

    private static void write(byte[] bytes) throws Exception {
        // Mode 0 is MODE_PRIVATE without append, so each call replaces the whole file.
        try (FileOutputStream out = MainActivity.instance.openFileOutput("tank", 0)) {
            out.write(bytes);
        }
    }
}
