/*
 * Checks that each name the code lists for images, sounds and music exists as a file under
 * src/main/assets, a path relative to the working directory, as do the two hanzi font files. Each
 * entry of AssetIndex.imageNames is looked up in regionTable, whose rows hold a start index, an
 * end index and an atlas name. An entry no row covers must be a loose file under other/. Otherwise
 * its name minus the extension must be a region in that atlas.
 */
package com.telrano.render;

import static org.junit.Assert.assertTrue;

import com.telrano.resource.ImageNames;
import com.telrano.resource.MusicNames;
import com.telrano.resource.SoundNames;
import com.zaldarel.cache.AssetIndex;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Every image, atlas region, sound and track the code names is shipped in the assets. */
public class AssetsTest {
    private static final Path ASSETS = Paths.get("src/main/assets");

    private static void shipped(String path) {
        // The path is the failure message, so a failing run names the missing file.
        assertTrue(path, Files.isRegularFile(ASSETS.resolve(path)));
    }

    @Test
    public void everyNamedAssetIsShipped() throws Exception {
        for (String name : ImageNames.names) {
            shipped("images/" + name);
        }
        for (String name : SoundNames.names) {
            shipped("sound/" + name);
        }
        for (String name : MusicNames.names) {
            shipped("music/" + name);
        }
        shipped("data/hanzi.fnt");
        shipped("data/hanzi.png");
        for (int i = 0; i < AssetIndex.imageNames.length; i++) {
            String atlas = null;
            for (String[] row : AssetIndex.regionTable) {
                // The first row whose range holds i wins, the end excluded. A row {"0", "10", "a"}
                // covers indices 0 to 9.
                if (atlas == null && i >= Integer.parseInt(row[0]) && i < Integer.parseInt(row[1])) {
                    atlas = row[2];
                }
            }
            if (atlas == null) {
                shipped("other/" + AssetIndex.imageNames[i]);
            } else {
                // Drops the last four characters, as in "tank.png" to "tank".
                String region = AssetIndex.imageNames[i].substring(0, AssetIndex.imageNames[i].length() - 4);
                String text = new String(Files.readAllBytes(ASSETS.resolve("pack/" + atlas + ".atlas")), "UTF-8");
                // The newline on each side makes the region match a whole line, not the start or
                // end of a longer name.
                assertTrue(atlas + " holds " + region, text.contains("\n" + region + "\n"));
            }
        }
    }
}
