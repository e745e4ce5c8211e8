package com.telrano.render;

import com.badlogic.gdx.utils.StreamUtils;
import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.entity.Monster;
import com.telrano.resource.ImageNames;
import java.io.DataInputStream;

/**
 * Tile map data loaded from the map binary files, together with the
 * collision queries on it.
 */
public class TileMap2 {

    /** map height and width in pixels, taken from the last loaded map file */
    public static int mapHeight;
    public static int mapWidth;

    /**
     * Cells default to 60 x 60 px until loadMapFile reads the real sizes from the file header.
     */
    public TileMap2() {
        this.cellHeight = 60;
        this.cellWidth = 60;
        this.mapSize = new int[2];
    }

    // -- layer and flag storage --------------------------------------------

    /** flat tile grid (mapSize[0] columns, mapSize[1] rows) */
    public short[] tiles;

    /** the two tile layers, one value per grid cell */
    public short[][] layers;

    /** per-cell flags, sized mapSize[0] x mapSize[1] */
    byte[][] flags;

    // -- cached tile rects and derived geometry ----------------------------

    /** texture ids used to size the tile grid; tilesetId is the tile set's image */
    public int tilesetId;
    public int mapIdB;

    /** tiles per row/column of the tile texture; fixed to 8 after loading */
    int tileRows;
    int tileCols;

    /** cell size in pixels: cellWidth horizontal, cellHeight vertical */
    public short cellWidth;
    public short cellHeight;

    /** map size in cells: {columns, rows} */
    public int[] mapSize;

    /** name of the currently loaded map file without the extension (e.g. "1") */
    String mapFileName;

    /** kind of map chosen from the level number (1 or 78) */
    int mapKind;

    // -- constants ----------------------------------------------------------

    public final int layerCount = 2;
    public final int baseIndex = 0;
    public final int stepValue = 1;

    /**
     * Chooses and loads the map of the current level and sets up the grid.
     */
    public void loadTiles() {
        chooseMapFile();
        loadMapFile(mapFileName, true);
        tileRows = SpriteQueue.getTexture(tilesetId).getWidth() / GameState.scale / cellWidth;
        tileCols = SpriteQueue.getTexture(mapIdB).getWidth() / GameState.scale / cellWidth;
        // Both counts end up as 8, whatever the texture widths are.
        tileRows = tileCols = 8; // 宫格大小 
        int[] size = { mapSize[0], mapSize[1] };
        // Indexed [column][row]. The array is fresh on every loadTiles, so flags from the previous
        // map never carry over.
        this.flags = new byte[size[0]][size[1]]; // 格子数量
    }

    /**
     * chooses the map file from the current level number
     */
    void chooseMapFile() {
        // Levels come in blocks of 15 per data folder, and the file name counts from 1 within the
        // block. For example, level 20 loads mapdata/2/6.bin and level 45 loads mapdata/4/1.bin.
        if (GameState.stage <= 14) {
            AssetLoader.basePath = "mapdata/1/";
            mapFileName = new StringBuilder(String.valueOf(GameState.stage + 1)).toString();
            mapKind = 1;

        } else if (GameState.stage > 14 && GameState.stage <= 29) {

            AssetLoader.basePath = "mapdata/2/";
            mapFileName = new StringBuilder(String.valueOf((GameState.stage - 15) + 1)).toString();
            mapKind = 78;
        } else if (GameState.stage > 29 && GameState.stage <= 44) {

            AssetLoader.basePath = "mapdata/3/";
            mapFileName = new StringBuilder(String.valueOf((GameState.stage - 30) + 1)).toString();
            mapKind = 78;
        } else if (GameState.stage > 44 && GameState.stage <= 59) {

            // Only this block of levels sets tilesetId and mapIdB. Every other level keeps the ids
            // already stored, and loadTiles then uses them to read texture widths.
            tilesetId = 52;
            mapIdB = 52;

            AssetLoader.basePath = "mapdata/4/";
            mapFileName = new StringBuilder(String.valueOf((GameState.stage - 45) + 1)).toString();
            mapKind = 78;
        } else {
            // This switch only sets mapKind: 1 for levels 70, 71, 75, 76 and 78, and 78 for the
            // rest of 60..89. Any other level keeps the previous mapKind.
            switch (GameState.stage) {
                case 60: {
                    mapKind = 78;
                    break;
                }
                case 66: {
                    mapKind = 78;
                    break;
                }
                case 67: {
                    mapKind = 78;
                    break;
                }
                case 68: {
                    mapKind = 78;
                    break;
                }
                case 69: {
                    mapKind = 78;
                    break;
                }
                case 61: {
                    mapKind = 78;
                    break;
                }
                case 62: {
                    mapKind = 78;
                    break;
                }
                case 63: {
                    mapKind = 78;
                    break;
                }
                case 64: {
                    mapKind = 78;
                    break;
                }
                case 65: {
                    mapKind = 78;
                    break;
                }
                case 87: {
                    mapKind = 78;
                    break;
                }
                case 81: {
                    mapKind = 78;
                    break;
                }
                case 82: {
                    mapKind = 78;
                    break;
                }
                case 84: {
                    mapKind = 78;
                    break;
                }
                case 88: {
                    mapKind = 78;
                    break;
                }
                case 72: {
                    mapKind = 78;
                    break;
                }
                case 79: {
                    mapKind = 78;
                    break;
                }
                case 80: {
                    mapKind = 78;
                    break;
                }
                case 77: {
                    mapKind = 78;
                    break;
                }
                case 78: {
                    mapKind = 1;
                    break;
                }
                case 83: {
                    mapKind = 78;
                    break;
                }
                case 85: {
                    mapKind = 78;
                    break;
                }
                case 86: {
                    mapKind = 78;
                    break;
                }
                case 89: {
                    mapKind = 78;
                    break;
                }
                case 70: {
                    mapKind = 1;
                    break;
                }
                case 75: {
                    mapKind = 1;
                    break;
                }
                case 76: {
                    mapKind = 1;
                    break;
                }
                case 71: {
                    mapKind = 1;
                    break;
                }
                case 73: {
                    mapKind = 78;
                    break;
                }
                case 74: {
                    mapKind = 78;
                    break;
                }
                default:
                    break;
            }
        }

        // Levels 60..89 get their folder and file here, after the switch. A level above 89 leaves
        // basePath and mapFileName as the previous call set them.
        if (GameState.stage > 59 && GameState.stage <= 74) { // 第5关
            AssetLoader.basePath = "mapdata/5/";
            mapFileName = new StringBuilder(String.valueOf((GameState.stage - 60) + 1)).toString();

        } else if (GameState.stage > 74 && GameState.stage <= 89) { // 第6关
            AssetLoader.basePath = "mapdata/6/";
            mapFileName = new StringBuilder(String.valueOf((GameState.stage - 75) + 1)).toString();

        }

        SpriteQueue.getTexture(tilesetId);
        SpriteQueue.getTexture(mapIdB);

    }

    /**
     * loads a map from its binary file: header, name table, tile grid and
     * the two layers
     *
     * @param isBgMap not used
     */
    public void loadMapFile(String fileName, boolean isBgMap) {
        // File layout, read in this order with DataInputStream (big-endian): short rows, short
        // columns, byte cell height, byte cell width, short entry count, four length-prefixed
        // UTF-8 strings per entry, then one short per cell for the tile grid, layer 0 and layer 1.
        DataInputStream mapIos = null;
        try {
            int[] tableSize;
            String[][] nameTable;

            // Cleared first, so a load that fails before the grids are allocated leaves layers
            // null. The collision queries treat that as no map: isBlocked answers true, the others
            // false.
            this.layers = null;

            tableSize = new int[2];

            mapIos = new DataInputStream(AssetLoader.open(AssetLoader.basePath + fileName + ".bin"));

            mapHeight = mapIos.readShort();
            mapWidth = mapIos.readShort();
            // These are signed bytes, so cell sizes must be 1..127; a zero size makes tileIndexAt
            // divide by zero.
            cellHeight = mapIos.readByte();
            cellWidth = mapIos.readByte();

            mapSize[0] = mapWidth;
            mapSize[1] = mapHeight;
            // mapSize keeps the size in cells while the statics become pixels, e.g. 20 columns of
            // 60 px give mapWidth 1200.
            mapHeight *= cellHeight;
            mapWidth *= cellWidth;

            tableSize[0] = mapIos.readShort();
            // Each name-table entry has four strings: [0] is a numeric id and [1] a name.
            tableSize[1] = 4;

            nameTable = new String[tableSize[0]][tableSize[1]];

            for (int i = 0; i < nameTable.length; i++) {
                byte[] byteTemp;

                byteTemp = new byte[mapIos.readShort()];
                mapIos.readFully(byteTemp);
                nameTable[i][0] = new String(byteTemp, "utf-8");

                byteTemp = new byte[mapIos.readShort()];
                mapIos.readFully(byteTemp);
                nameTable[i][1] = new String(byteTemp, "utf-8");

                byteTemp = new byte[mapIos.readShort()];
                mapIos.readFully(byteTemp);
                nameTable[i][2] = new String(byteTemp, "utf-8");

                byteTemp = new byte[mapIos.readShort()];
                mapIos.readFully(byteTemp);
                nameTable[i][3] = new String(byteTemp, "utf-8");

            }

            this.layers = new short[layerCount][mapSize[0] * mapSize[1]];
            tiles = new short[mapSize[0] * mapSize[1]];

            int specialTileId = findSpecialTileId(nameTable);
            int cellCount = tiles.length;

            for (int i = 0; i < cellCount; i++) {
                tiles[i] = mapIos.readShort();

                // Non-positive values mark an empty cell as -1. Others are made relative to the
                // "shuxingkuai" entry id, e.g. raw 159 with id 100 becomes 59; the offset is 0
                // when no such entry exists.
                if (tiles[i] <= 0) {
                    tiles[i] = -1;
                } else {
                    tiles[i] -= specialTileId;
                }
            }

            cellCount = layers[0].length;
            for (int i = 0; i < cellCount; i++) {
                layers[0][i] = mapIos.readShort();
                // The layers keep their raw encoded values (see decodeTile); only empty cells
                // become -1.
                if (layers[0][i] <= 0) {
                    layers[0][i] = -1;
                }
            }

            cellCount = layers[1].length;
            for (int i = 0; i < cellCount; i++) {
                layers[1][i] = mapIos.readShort();
                if (layers[1][i] <= 0) {
                    layers[1][i] = -1;
                }
            }
            int[] mapEntry = findMapIndex(nameTable, layers[1]);
            int mapId = mapEntry[0];
            int mapName = mapEntry[1];

        } catch (Exception e) {

            // Read and parse failures are only logged. The caller carries on with whatever fields
            // were set before the failure.
            e.printStackTrace();

            System.out.println("load map error");

        } finally {
            // The asset stream is closed whether the load succeeded or failed.
            StreamUtils.closeQuietly(mapIos);
        }

    }

    /**
     * returns the id of the last name table entry whose name contains
     * "shuxingkuai", or 0 if there is none
     */
    int findSpecialTileId(String[][] entries) {
        // This is a substring match, and when several entries match, the last one wins. A
        // non-numeric id throws NumberFormatException.
        int ret = 0;
        for (int k = 0; k < entries.length; k++) {
            if (entries[k][1].indexOf("shuxingkuai") != -1) {
                ret = Integer.parseInt(entries[k][0]);
            }

        }
        return ret;
    }

    /**
     * finds the name table entry matching the last non-empty tile of the
     * given layer; returns {entry id, index of its name in ImageNames.names}
     */
    int[] findMapIndex(String[][] entries, short[] layer) {
        int length = layer.length;
        int[] entryIds = new int[entries.length];
        int[] decodedTiles = new int[length];
        for (int i = 0; i < length; i++) {
            // Decodes layer 0 at every index; layer only supplies the count.
            decodedTiles[i] = (short) decodeTile(0, i)[0];
        }
        int position = 0;
        for (int j = 0; j < entryIds.length; j++) {
            entryIds[j] = Integer.parseInt(entries[j][0]);
        }

        // position ends as the last non-zero decoded value. Empty cells decode to -1, so they
        // count too.
        for (int i = 0; i < length; i++) {
            if (decodedTiles[i] != 0) {
                position = decodedTiles[i];
            }
        }

        int mapId = 0;
        int mapName = 0;
        // Every entry with id <= position overwrites the result, so the last such entry in table
        // order wins, not the largest id. mapName is not reset per entry and stays 0 only if no
        // qualifying entry's name is found in ImageNames.names.
        for (int j = 0; j < entryIds.length; j++) {
            if (position >= entryIds[j]) {
                mapId = entryIds[j];
                String mapNameStr = entries[j][1];
                int imageCount = ImageNames.names.length;
                for (int k = 0; k < imageCount; k++) {
                    if (mapNameStr.equals(ImageNames.names[k])) {
                        System.out.println("mapName:" + ImageNames.names[k]);
                        mapName = k;
                    }
                }
            }
        }
        return new int[] { mapId, mapName };
    }

    // -- block/grid helpers --------------------------------------------------

    /**
     * maps a world position in pixels to its cell index
     *
     * @param x the x
     * @param y the y
     * @return the cell index, or -1 when it lies outside the grid
     */
    public int tileIndexAt(int x, int y) {
        // x is shifted 50 px right before dividing; y is not. With 60 px cells and 20 columns,
        // (10, 130) gives column 1, row 2, index 41. Only the flat index is range-checked, so a
        // column past either edge can wrap into a neighbouring row instead of giving -1.
        x = (x + 50) / cellWidth;
        y = (y + 0) / cellHeight;
        x += y * mapSize[0];
        if (x < 0 || x >= mapSize[0] * mapSize[1])
            return -1;
        return x;
    }

    /**
     * whether (x, y) lies within the loaded map's pixel area, with x shifted 50 px right as in
     * tileIndexAt: 0 <= x + 50 < mapWidth and 0 <= y < mapHeight
     */
    public boolean isOnMap(int x, int y) {
        return x + 50 >= 0 && x + 50 < mapWidth && y >= 0 && y < mapHeight;
    }

    /**
     * decodes the raw tile value of (layer, cellIndex)
     */
    // decoded[0] = tile value with the thousands range removed
    // decoded[1] = variant 0..3 given by the range
    // decoded[2] = 1 for the ranges 1000, 4000, 6000 and 7000, else 0
    int[] decodeTile(int layer, int cellIndex) {
        // Ranges are tested from the highest down, so each value lands in exactly one band: 6012
        // gives {12, 2, 1} and 5012 gives {12, 1, 0}. Values of 8000 and above stay at 1000 or
        // more after subtracting 7000. Values under 1000, including -1, come back unchanged as {v,
        // 0, 0}.
        boolean isVerticallyFlipped = false;
        short variant = 0;
        int[] decoded = new int[3];
        short value = layers[layer][cellIndex];
        if (value >= 7000) {
            variant = 1;
            isVerticallyFlipped = true;
            value = (short) (value - 7000);
        } else if (value >= 6000) {
            variant = 2;
            isVerticallyFlipped = true;
            value = (short) (value - 6000);
        } else if (value >= 5000) {
            variant = 1;
            value = (short) (value - 5000);
        } else if (value >= 4000) {
            variant = 0;
            isVerticallyFlipped = true;
            value = (short) (value - 4000);
        } else if (value >= 3000) {
            variant = 3;
            value = (short) (value - 3000);
        } else if (value >= 2000) {
            variant = 2;
            value = (short) (value - 2000);
        } else if (value >= 1000) {
            variant = 3;
            isVerticallyFlipped = true;
            value = (short) (value - 1000);

        }
        decoded[0] = value;
        decoded[1] = variant;
        decoded[2] = isVerticallyFlipped ? 1 : 0;
        return decoded;
    }

    /**
     * whether the tile at the given cell index has the given value
     */
    boolean hasTileValue(int cellIndex, int value) {
        // There is no bounds check, so cellIndex must be a valid cell index.
        return this.tiles[cellIndex] == value;
    }

    /**
     * whether (x, y) is blocked: off the grid, or on a cell whose tile is not one of the open
     * values -1 (empty), 59, 60, 51, 61 and 62, or under a monster of type 67 with variant 1 or 3.
     *
     * @param x a x
     * @param y a y
     * @return a boolean
     */
    public boolean isBlocked(int x, int y) {
        boolean returns = false;
        // No map is loaded yet, or the last load failed early, so everything counts as blocked.
        if (this.layers == null) {
            returns = true;
            return returns;
        }
        int mapIndex = tileIndexAt(x, y);

        if (mapIndex == -1) {
            returns = true;
            return returns;
        }

        // These tile values are the ones after the offset applied in loadMapFile. Any other value
        // is an object standing on the cell.
        if (!(tiles[mapIndex] == -1 || tiles[mapIndex] == 0x3b ||
                tiles[mapIndex] == 0x3c || tiles[mapIndex] == 0x33 || tiles[mapIndex] == 0x3d || tiles[mapIndex] == 0x3e)) {
            returns = true;
            return returns;
        }

        // Every element of StageScreen.tiles is cast to Monster. A monster of type 0x43 (67) with
        // variant 1 or 3 on the cell makes it blocked.
        for (int i = 0; i < StageScreen.tiles.size(); i++) {
            Monster monster = (Monster) StageScreen.tiles.get(i);
            if (monster.cellIndex == mapIndex && monster.type == 0x43 && (monster.variant == 1 || monster.variant == 3)) {
                returns = true;
                return returns;
            }
        }

        return returns;
    }

    /**
     * whether (x, y) lies on an open tile that no monster of type 67
     * with variant 1 or 3 occupies.
     *
     * @param x a x
     * @param y a y
     * @return a boolean
     */
    public boolean isOpen(int x, int y) {
        // Returns exactly the negation of isBlocked for every input, including the no-map case.
        boolean returns = false;
        if (this.layers == null) {
            return returns;
        }
        int mapIndex = tileIndexAt(x, y);

        if (mapIndex == -1 || !(tiles[mapIndex] == -1
                || tiles[mapIndex] == 0x3b || tiles[mapIndex] == 0x3c || tiles[mapIndex] == 0x33 || tiles[mapIndex] == 0x3d || tiles[mapIndex] == 0x3e)) {
            return returns;
        }

        for (int i = 0; i < StageScreen.tiles.size(); i++) {
            Monster monster = (Monster) StageScreen.tiles.get(i);
            if (monster.cellIndex == mapIndex && monster.type == 0x43 && (monster.variant == 1 || monster.variant == 3)) {
                return returns;
            }
        }

        returns = true;

        return returns;
    }

    /**
     * whether (x, y) lies on a tile that is neither empty nor one of the
     * excluded tile values.
     *
     * @param x a x
     * @param y a y
     * @return a boolean
     */
    public boolean isFreeTile(int x, int y) {
        // Unlike isOpen, this treats the open values as not free and ignores monsters.
        boolean returns = false;
        if (this.layers == null) {
            return returns;
        }
        int cellIndex = tileIndexAt(x, y);

        if (cellIndex == -1 || this.tiles[cellIndex] == -1
                || tiles[cellIndex] == 59
                || tiles[cellIndex] == 0x3c
                || tiles[cellIndex] == 0x33
                || tiles[cellIndex] == 0x3d
                || tiles[cellIndex] == 0x3e
                || tiles[cellIndex] == 0x27
                || tiles[cellIndex] == 40
                || tiles[cellIndex] == 0x43
                || tiles[cellIndex] == 0x39
                || tiles[cellIndex] == 0x3a
                || tiles[cellIndex] == 0x35
                || tiles[cellIndex] == 0x36) {
            return returns;
        }

        if (hasTileValue(cellIndex, -1)) {
            return returns;
        }

        returns = true;

        return returns;
    }
}
