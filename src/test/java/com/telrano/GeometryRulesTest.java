/*
 * Pins down the pure helpers the stage rests on by feeding them small hand-picked inputs. The
 * helpers cover integer distance and circle membership, screen angles, rectangle overlap,
 * first-hit lookup over button rectangles and grid path finding. Each test builds its inputs
 * inline and shares no state with the others, so the tests can run in any order.
 */
package com.telrano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrano.geom.Cell;
import com.telrano.math.Angles;
import com.telrano.math.Geometry;
import com.telrano.math.PathFinder;
import com.telrano.render.Collision;
import com.telrano.render.HitTest;

import org.junit.Test;

import java.util.ArrayList;

/** The rules the stage rests on: distance, the stick's angles, overlap, button hits, paths. */
public class GeometryRulesTest {

    @Test
    public void distanceAndCircleCountTheRim() {
        // A 3-4-5 triangle gives an exact 5. A point at that same distance 5 counts as inside the
        // radius-5 circle below, so the rim is included.
        assertEquals(5, Geometry.distance(0, 0, 3, 4));
        // The diagonal of a unit square is about 1.41, and the helper returns it as the whole
        // number 1.
        assertEquals(1, Geometry.distance(0, 0, 1, 1));
        assertTrue(Geometry.inCircle(3, 4, 0, 0, 5));
        // (4,4) lies about 5.66 from the centre, past the rim of radius 5, so it is outside.
        assertFalse(Geometry.inCircle(4, 4, 0, 0, 5));
    }

    @Test
    public void anglesAreScreenDegreesWithUpAtNinety() {
        assertEquals(0, Angles.angle(100, 100, 200, 100));
        // Screen y grows downward, so a target with a smaller y lies straight up at 90, and a
        // larger y lies straight down at 270.
        assertEquals(90, Angles.angle(100, 100, 100, 0));
        assertEquals(180, Angles.angle(100, 100, 0, 100));
        assertEquals(270, Angles.angle(100, 100, 100, 200));
        // dx 1000 and dy 997 downward put the target just under the down-right diagonal, in the
        // 270 to 360 range. The exact 316 pins the helper's own rounding.
        assertEquals(316, Angles.angle(0, 0, 1000, 997));
    }

    @Test
    public void rectanglesOverlapOnlyWhenTheyShareArea() {
        // Each rectangle is x, y, width, height. Spans [0,10) and [9,19) share the 1x1 square at
        // (9,9).
        assertTrue(Collision.rectOverlap(0, 0, 10, 10, 9, 9, 10, 10));
        // The second rectangle starts at x 10, exactly where the first ends, so touching edges do
        // not count as overlap.
        assertFalse(Collision.rectOverlap(0, 0, 10, 10, 10, 0, 10, 10));
    }

    @Test
    public void hitIndexFindsTheFirstRectangleHalfOpen() {
        // Each row is x, y, width, height. The third row covers the whole 800x480 screen and so
        // also contains the first two.
        int[][] rects = {{0, 0, 160, 100}, {160, 0, 160, 100}, {0, 0, 800, 480}};
        // (159,99) is the last pixel inside the first rectangle.
        assertEquals(0, HitTest.hitIndex(rects, 159, 99));
        // x 160 is past the first rectangle's excluded right edge and is the first pixel of the
        // second.
        assertEquals(1, HitTest.hitIndex(rects, 160, 0));
        // Neither of the first two reaches x 500, so the full-screen entry answers. Where entries
        // overlap, the earlier index wins.
        assertEquals(2, HitTest.hitIndex(rects, 500, 100));
        // x 800 is past every right edge, so -1 means no hit. The same -1 comes back for an empty
        // array.
        assertEquals(-1, HitTest.hitIndex(rects, 800, 0));
        assertEquals(-1, HitTest.hitIndex(new int[0][], 1, 1));
    }

    @Test
    public void pathGoesAroundWallsAndFailsWhenClosed() {
        // Cells holding 53 block and cells holding -1 can be walked. The wall fills column 1 in
        // rows 0 and 1, so only row 2 joins the two sides.
        int[][] grid = {
                {-1, 53, -1},
                {-1, 53, -1},
                {-1, -1, -1}};
        ArrayList<Cell> path = new PathFinder(grid).findPath(0, 0, 0, 2);
        // The way around is (0,0),(1,0),(2,0),(2,1),(2,2),(1,2),(0,2): seven cells counting start
        // and goal, with the gap (2,1) at index 3.
        assertEquals(7, path.size());
        int[][] cells = new int[path.size()][];
        for (int i = 0; i < path.size(); i++) {
            cells[i] = new int[] {path.get(i).getRow(), path.get(i).getCol()};
        }
        assertArrayEquals(new int[] {0, 0}, cells[0]);
        assertArrayEquals(new int[] {2, 1}, cells[3]);
        assertArrayEquals(new int[] {0, 2}, cells[6]);
        // Walling the only gap closes every route, and the finder then returns null rather than an
        // empty list.
        grid[2][1] = 53;
        assertNull(new PathFinder(grid).findPath(0, 0, 0, 2));
        // A goal outside the 3x3 grid also yields null.
        assertNull(new PathFinder(grid).findPath(0, 0, 5, 5));
    }
}
