/*
 * Builds every frame table once, when the class loads, from two factories: sheet makes a drawing
 * table of any frame count, and anims makes animation rows for a range of ids. Each public field
 * gets its own outer array, so the tables are separate objects even where their contents match.
 * The one exception is the frame-part row: it is the single PART array, shared by every frame of
 * every sheet. Static fields are set in the order they are written, so FRAMES, PART and BOX must
 * stay above the tables; otherwise sheet would read PART and BOX while they are still null.
 */
package com.telrano.entity;

/**
 * Frame tables of the animated sprites, as short[][]. A sheet is what AnimRenderer draws from: row 0
 * lists source rectangles (x, y, width, height), row 1 holds eight values per frame (body box, then
 * hit box, as corner pairs), and row f + 2 lists the parts of frame f (rectangle number, transform,
 * x offset, y offset). An animation table has one row per animation id: {id, next id, frame ids...}.
 * The art is placeholder, so every frame is the 32 x 32 square at the image's corner standing on the
 * drawing point, and every animation steps through frames 0 to FRAMES - 1, which passes each frame
 * id the entities fire or hit on (the highest is 41), but for the boss's shot 2400, whose animation
 * 21 shows three frames and leads to 10, the beam that tutorial step 460 waits for. Walk poses 61,
 * 63, 65 and 67 loop; the attack poses 62-68 and the alternate poses 69-72 return to the walk pose
 * of their facing (69 and 62 to 61, 70 and 64 to 63, 71 and 66 to 65, 72 and 68 to 67); other ids
 * loop. A sheet has FRAMES frames unless its users draw higher ones.
 */
public class SpriteFrames {
    /**
     * With 42 frames, frame ids 0 to 41 exist. A sheet of FRAMES frames therefore has 44 rows, and
     * every row built by anims is 44 long: id, next id, then the 42 frame ids.
     */
    private static final int FRAMES = 42;
    /**
     * Rectangle 0, transform 0, and offsets (-16, -32). The 32 x 32 square's top-left corner lands
     * 16 left of and 32 above the anchor, so the square is centred across the anchor and its
     * bottom edge sits on it.
     */
    private static final short[] PART = {0, 0, -16, -32};
    /**
     * Body box and hit box are the same corner pair, (-16, -32) to (16, 0), which matches exactly
     * the square PART draws.
     */
    private static final short[] BOX = {-16, -32, 16, 0, -16, -32, 16, 0};

    // Player
    public static final short[][] playerSheet = sheet(753);
    /**
     * Each of these eight FRAMES sheets has 44 rows, and frames 0 to 41 all draw the same square.
     */
    public static final short[][] chargeSheet = sheet(FRAMES);
    public static final short[][] bladeSheet = sheet(FRAMES);
    public static final short[][] shieldSheet = sheet(FRAMES);
    public static final short[][] orbitSheet = sheet(FRAMES);
    public static final short[][] healSheet = sheet(FRAMES);
    public static final short[][] pulseSheet = sheet(FRAMES);
    public static final short[][] shockSheet = sheet(FRAMES);
    public static final short[][] arrowSheet = sheet(FRAMES);
    /**
     * Twelve rows, one for each id from 61 to 72, in that order. The row for 64, for example, is
     * {64, 63, 0, 1, ..., 41}.
     */
    public static final short[][] hullAnims = anims(61, 72);
    public static final short[][] leftGunAnims = anims(61, 72);
    public static final short[][] rightGunAnims = anims(61, 72);
    public static final short[][] leftGunTopAnims = anims(61, 72);
    public static final short[][] rightGunTopAnims = anims(61, 72);
    public static final short[][] bottomGunAnims = anims(61, 72);
    public static final short[][] extraAnims = anims(61, 72);
    public static final short[][] dishSheet = sheet(FRAMES);
    public static final short[][] dishAnims = anims(61, 72);
    public static final short[][] sawSheet = sheet(FRAMES);
    public static final short[][] sawAnims = anims(61, 72);
    public static final short[][] lightCannonSheet = sheet(FRAMES);
    public static final short[][] lightCannonAnims = anims(61, 72);
    public static final short[][] propellerSheet = sheet(FRAMES);
    public static final short[][] propellerAnims = anims(61, 72);
    public static final short[][] laserSheet = sheet(FRAMES);
    public static final short[][] laserAnims = anims(61, 72);
    /**
     * Lower and upper tables for five stages, 0 to 4. Their contents match, but each is a separate
     * array.
     */
    public static final short[][] stage0LowerAnims = anims(61, 72);
    public static final short[][] stage0UpperAnims = anims(61, 72);
    public static final short[][] stage1LowerAnims = anims(61, 72);
    public static final short[][] stage1UpperAnims = anims(61, 72);
    public static final short[][] stage2LowerAnims = anims(61, 72);
    public static final short[][] stage2UpperAnims = anims(61, 72);
    public static final short[][] stage3LowerAnims = anims(61, 72);
    public static final short[][] stage3UpperAnims = anims(61, 72);
    public static final short[][] stage4LowerAnims = anims(61, 72);
    public static final short[][] stage4UpperAnims = anims(61, 72);
    /**
     * Six wing sets, 0 to 5, each with four parts. That makes 24 tables, all built by the same
     * anims(61, 72) call.
     */
    public static final short[][] wing0FrontAnims = anims(61, 72);
    public static final short[][] wing0RearAnims = anims(61, 72);
    public static final short[][] wing0SideAnims = anims(61, 72);
    public static final short[][] wing0TipAnims = anims(61, 72);
    public static final short[][] wing1FrontAnims = anims(61, 72);
    public static final short[][] wing1RearAnims = anims(61, 72);
    public static final short[][] wing1SideAnims = anims(61, 72);
    public static final short[][] wing1TipAnims = anims(61, 72);
    public static final short[][] wing2FrontAnims = anims(61, 72);
    public static final short[][] wing2RearAnims = anims(61, 72);
    public static final short[][] wing2SideAnims = anims(61, 72);
    public static final short[][] wing2TipAnims = anims(61, 72);
    public static final short[][] wing3FrontAnims = anims(61, 72);
    public static final short[][] wing3RearAnims = anims(61, 72);
    public static final short[][] wing3SideAnims = anims(61, 72);
    public static final short[][] wing3TipAnims = anims(61, 72);
    public static final short[][] wing4FrontAnims = anims(61, 72);
    public static final short[][] wing4RearAnims = anims(61, 72);
    public static final short[][] wing4SideAnims = anims(61, 72);
    public static final short[][] wing4TipAnims = anims(61, 72);
    public static final short[][] wing5FrontAnims = anims(61, 72);
    public static final short[][] wing5RearAnims = anims(61, 72);
    public static final short[][] wing5SideAnims = anims(61, 72);
    public static final short[][] wing5TipAnims = anims(61, 72);
    /**
     * Five cannon tables, one per cannon stage from 0 to 4.
     */
    public static final short[][] cannon0Anims = anims(61, 72);
    public static final short[][] cannon1Anims = anims(61, 72);
    public static final short[][] cannon2Anims = anims(61, 72);
    public static final short[][] cannon3Anims = anims(61, 72);
    public static final short[][] cannon4Anims = anims(61, 72);

    // Soldier
    public static final short[][] walkSheet = sheet(FRAMES);
    public static final short[][] summonSheet = sheet(FRAMES);
    public static final short[][] cheerSheet = sheet(FRAMES);
    public static final short[][] buffSheet = sheet(FRAMES);
    public static final short[][] effectSheet = sheet(FRAMES);
    public static final short[][] sheet500 = sheet(FRAMES);
    public static final short[][] frames500 = anims(61, 72);
    public static final short[][] sheet501 = sheet(FRAMES);
    public static final short[][] frames501 = anims(61, 72);
    public static final short[][] sheet502 = sheet(FRAMES);
    public static final short[][] frames502 = anims(61, 72);
    public static final short[][] sheet503 = sheet(FRAMES);
    public static final short[][] frames503 = anims(61, 72);
    public static final short[][] sheet504 = sheet(FRAMES);
    public static final short[][] frames504 = anims(61, 72);
    public static final short[][] sheet505 = sheet(FRAMES);
    public static final short[][] frames505 = anims(61, 72);
    public static final short[][] sheet506 = sheet(FRAMES);
    public static final short[][] frames506 = anims(61, 72);
    public static final short[][] sheet507 = sheet(FRAMES);
    public static final short[][] frames507 = anims(61, 72);
    public static final short[][] sheet508 = sheet(FRAMES);
    public static final short[][] frames508 = anims(61, 72);
    public static final short[][] sheet509 = sheet(FRAMES);
    public static final short[][] frames509 = anims(61, 72);
    public static final short[][] sheet510 = sheet(FRAMES);
    public static final short[][] frames510 = anims(61, 72);
    public static final short[][] sheet511 = sheet(FRAMES);
    public static final short[][] frames511 = anims(61, 72);
    public static final short[][] sheet512 = sheet(FRAMES);
    public static final short[][] frames512 = anims(61, 72);
    public static final short[][] sheet513 = sheet(FRAMES);
    public static final short[][] frames513 = anims(61, 72);
    public static final short[][] sheet514 = sheet(FRAMES);
    public static final short[][] frames514 = anims(61, 72);
    public static final short[][] sheet515 = sheet(FRAMES);
    public static final short[][] frames515 = anims(61, 72);
    public static final short[][] sheet516 = sheet(FRAMES);
    public static final short[][] frames516 = anims(61, 72);
    /**
     * The only number in this group given an animation table without a sheet of its own here.
     */
    public static final short[][] frames517 = anims(61, 72);

    // Enemy
    public static final short[][] sheet2000 = sheet(FRAMES);
    /**
     * anims(21, 21) gives one row, {21, 21, 0, ..., 41}. Since 21 is below 62, its next id is
     * itself and the animation loops.
     */
    public static final short[][] anim2000 = anims(21, 21);
    public static final short[][] sheet2010 = sheet(FRAMES);
    public static final short[][] anim2010 = anims(21, 21);
    public static final short[][] sheet2020 = sheet(FRAMES);
    public static final short[][] anim2020 = anims(21, 21);
    public static final short[][] anim2030 = anims(21, 21);
    public static final short[][] sheet2039 = sheet(FRAMES);
    public static final short[][] anim2039 = anims(21, 21);
    public static final short[][] anim2040 = anims(21, 21);
    public static final short[][] sheet2050 = sheet(FRAMES);
    public static final short[][] anim2050 = anims(21, 21);
    public static final short[][] anim2060 = anims(21, 21);
    public static final short[][] sheet2070 = sheet(FRAMES);
    public static final short[][] anim2070 = anims(21, 21);
    public static final short[][] anim2080 = anims(21, 21);
    public static final short[][] sheet2090 = sheet(FRAMES);
    public static final short[][] anim2090 = anims(21, 21);
    public static final short[][] sheet2100 = sheet(FRAMES);
    public static final short[][] anim2100 = anims(21, 21);
    public static final short[][] sheet2110 = sheet(FRAMES);
    /**
     * Four tables, one for each direction 0 to 3, all with the same single looping row for id 21.
     */
    public static final short[][] anim2110Dir0 = anims(21, 21);
    public static final short[][] anim2110Dir1 = anims(21, 21);
    public static final short[][] anim2110Dir2 = anims(21, 21);
    public static final short[][] anim2110Dir3 = anims(21, 21);
    public static final short[][] sheet2120 = sheet(FRAMES);
    public static final short[][] anim2120 = anims(21, 21);
    public static final short[][] sheet2130 = sheet(FRAMES);
    public static final short[][] anim2130 = anims(21, 21);
    public static final short[][] sheet2140 = sheet(FRAMES);
    public static final short[][] anim2140Dir0 = anims(21, 21);
    public static final short[][] anim2140Dir1 = anims(21, 21);
    public static final short[][] anim2140Dir2 = anims(21, 21);
    public static final short[][] anim2140Dir3 = anims(21, 21);
    public static final short[][] sheet2190 = sheet(FRAMES);
    public static final short[][] anim2190 = anims(21, 21);
    public static final short[][] sheet2210 = sheet(FRAMES);
    public static final short[][] anim2210 = anims(21, 21);
    public static final short[][] sheet2220 = sheet(FRAMES);
    public static final short[][] anim2220 = anims(21, 21);
    public static final short[][] sheet2250 = sheet(FRAMES);
    public static final short[][] anim2250 = anims(21, 21);
    public static final short[][] sheet2260 = sheet(FRAMES);
    public static final short[][] anim2260 = anims(21, 21);
    public static final short[][] sheet2301 = sheet(FRAMES);
    public static final short[][] anim2301 = anims(21, 21);
    /**
     * These four direction tables for 2310 come without a sheet under that number.
     */
    public static final short[][] anim2310Dir0 = anims(21, 21);
    public static final short[][] anim2310Dir1 = anims(21, 21);
    public static final short[][] anim2310Dir2 = anims(21, 21);
    public static final short[][] anim2310Dir3 = anims(21, 21);
    public static final short[][] sheet2312 = sheet(FRAMES);
    public static final short[][] anim2312 = anims(21, 21);
    public static final short[][] sheet2320 = sheet(FRAMES);
    public static final short[][] anim2320 = anims(21, 21);
    public static final short[][] anim2330 = anims(21, 21);
    public static final short[][] sheet2331 = sheet(FRAMES);
    public static final short[][] anim2331 = anims(21, 21);
    public static final short[][] anim2331Alt = anims(21, 21);
    public static final short[][] sheet2332 = sheet(FRAMES);
    public static final short[][] anim2332 = anims(21, 21);
    public static final short[][] sheet2340 = sheet(FRAMES);
    public static final short[][] anim2340 = anims(21, 21);
    public static final short[][] anim2350 = anims(21, 21);
    public static final short[][] anim2361 = anims(21, 21);
    public static final short[][] sheet2390 = sheet(FRAMES);
    public static final short[][] anim2390 = anims(21, 21);
    public static final short[][] sheet2400 = sheet(FRAMES);
    /**
     * The first row is only five entries long: id 21, next id 10, then frames 0, 1 and 2. The
     * second row is the full looping row for id 10 from anims(10, 10).
     */
    public static final short[][] anim2400 = {{21, 10, 0, 1, 2}, anims(10, 10)[0]};
    public static final short[][] anim2410 = anims(21, 21);
    public static final short[][] anim2420 = anims(21, 21);
    public static final short[][] anim2430 = anims(21, 21);

    // Projectile
    public static final short[][] itemSheet = sheet(208);
    public static final short[][] anim2500 = anims(21, 21);
    public static final short[][] anim2510 = anims(21, 21);
    public static final short[][] anim2520 = anims(21, 21);
    public static final short[][] anim2530 = anims(21, 21);
    public static final short[][] anim2540 = anims(21, 21);
    public static final short[][] anim2542 = anims(21, 21);
    public static final short[][] anim2550 = anims(21, 21);
    public static final short[][] anim2560 = anims(21, 21);
    public static final short[][] anim2570 = anims(21, 21);
    public static final short[][] anim2580 = anims(21, 21);
    public static final short[][] anim2590 = anims(21, 21);
    public static final short[][] anim2600 = anims(21, 21);
    public static final short[][] anim2610 = anims(21, 21);
    public static final short[][] anim2630 = anims(21, 21);
    public static final short[][] anim2640 = anims(21, 21);
    /**
     * The second projectile sheet holds the usual FRAMES frames.
     */
    public static final short[][] smallItemSheet = sheet(FRAMES);
    public static final short[][] anim2650 = anims(21, 21);
    public static final short[][] anim2660 = anims(21, 21);
    public static final short[][] anim2670 = anims(21, 21);

    // Monster
    public static final short[][] pairFrames = sheet(FRAMES);
    public static final short[][] floorFrames = sheet(FRAMES);
    public static final short[][] directionFrames = sheet(FRAMES);

    // Monster2
    public static final short[][] monsterFrames = sheet(FRAMES);
    /**
     * Twelve rows for ids 61 to 72, built the same way as the player's part tables.
     */
    public static final short[][] monsterAnimations = anims(61, 72);

    // Effect
    public static final short[][] effectFrames = sheet(FRAMES);

    // Badge
    public static final short[][] badgeFrames = sheet(755);

    // Indicator
    public static final short[][] indicatorAnim = anims(9, 9);

    // EffectScheduler
    public static final short[][] sparkFrames = sheet(FRAMES);
    /**
     * Every effect sheet here is a plain FRAMES sheet, 44 rows each.
     */
    public static final short[][] fireFrames = sheet(FRAMES);
    public static final short[][] splashFrames = sheet(FRAMES);
    public static final short[][] smokeFrames = sheet(FRAMES);
    public static final short[][] puffFrames = sheet(FRAMES);
    public static final short[][] starFrames = sheet(FRAMES);
    public static final short[][] mistFrames = sheet(FRAMES);
    public static final short[][] wispFrames = sheet(FRAMES);
    public static final short[][] thunderFrames = sheet(FRAMES);
    public static final short[][] pulseFrames = sheet(FRAMES);
    public static final short[][] boss515SlideFrames = sheet(FRAMES);
    public static final short[][] boss516SlideFrames = sheet(FRAMES);
    public static final short[][] lightningFrames = sheet(FRAMES);
    public static final short[][] shockFrames = sheet(FRAMES);
    public static final short[][] bladeFrames = sheet(FRAMES);
    public static final short[][] stormFrames = sheet(FRAMES);
    public static final short[][] iceFrames = sheet(FRAMES);
    public static final short[][] windFrames = sheet(FRAMES);
    public static final short[][] blazeFrames = sheet(FRAMES);
    public static final short[][] boss512FallFrames = sheet(FRAMES);
    public static final short[][] boss513FallFrames = sheet(FRAMES);
    public static final short[][] boss514FallFrames = sheet(FRAMES);
    public static final short[][] rainFrames = sheet(FRAMES);

    // StageScreen
    public static final short[][] bigFrames = sheet(FRAMES);
    /**
     * The second of the two StageScreen sheets. It has the same 44-row layout as the first.
     */
    public static final short[][] smallFrames = sheet(FRAMES);

    /** A sheet of the given number of frames, each the one part PART. */
    private static short[][] sheet(int frames) {
        // Two header rows come first, then one row per frame. A sheet(0) call gives just the
        // rectangle row and an empty box row.
        short[][] sheet = new short[frames + 2][];
        // The sole source rectangle is the 32 x 32 square at (0, 0), and PART names it as
        // rectangle 0.
        sheet[0] = new short[] {0, 0, 32, 32};
        // Eight values per frame, so frame f's boxes sit at f × 8 to f × 8 + 7. Frame 3, for
        // example, uses indices 24 to 31.
        sheet[1] = new short[frames * BOX.length];
        for (int f = 0; f < frames; f++) {
            // Copying BOX gives each sheet a box row that is its own array, so a change to one
            // sheet's boxes leaves the other sheets alone.
            System.arraycopy(BOX, 0, sheet[1], f * BOX.length, BOX.length);
            // Every frame row of every sheet is this same array, not a copy. A write into one
            // frame's parts would change every frame everywhere.
            sheet[f + 2] = PART;
        }
        return sheet;
    }

    /** One row for each id from first to last. */
    private static short[][] anims(int first, int last) {
        // Row id - first belongs to id. For example, anims(61, 72) makes 12 rows, with row 3 for
        // id 64, and each row holds FRAMES + 2 shorts.
        short[][] rows = new short[last - first + 1][FRAMES + 2];
        for (int id = first; id <= last; id++) {
            short[] row = rows[id - first];
            // The cast to short keeps the id as-is, since every id passed in here is far below
            // 32767.
            row[0] = (short) id;
            // Ids from 69 up map to 61 + 2 × (id - 69), so 69 gives 61 and 72 gives 67. Even ids
            // from 62 to 68 step back by one, so 66 gives 65. Every other id, such as 61, 65, 21
            // or 9, names itself and loops.
            row[1] = (short) (id >= 69 ? 61 + (id - 69) * 2 : id >= 62 && id % 2 == 0 ? id - 1 : id);
            for (int f = 0; f < FRAMES; f++) {
                // Frames run in order from 0 to 41, so the row passes through every frame id an
                // entity fires or hits on.
                row[f + 2] = (short) f;
            }
        }
        return rows;
    }
}
