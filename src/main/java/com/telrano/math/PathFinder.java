package com.telrano.math;

import com.telrano.geom.Cell;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shortest paths on the stage grid that StageScreen.buildGrid fills, indexed [row][column].
 * Only cells holding -1 can be entered, and each step goes up, down, left or right.
 */
public class PathFinder {

    /** row and column steps, tried in the order up, down, left, right */
    static final int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

    /** kept by reference, so later changes to the grid apply to later searches */
    int[][] grid;

    public PathFinder(int[][] grid) {
        this.grid = grid;
    }

    /**
     * Breadth-first search from the start cell to the goal cell. Returns the cells of one
     * shortest path in order, start and goal included (only the start when both are the same
     * cell), or null when either cell lies off the grid or no path reaches the goal. The start
     * cell itself need not hold -1.
     */
    public ArrayList<Cell> findPath(int fromRow, int fromCol, int toRow, int toCol) {
        if (!inGrid(fromRow, fromCol) || !inGrid(toRow, toCol)) {
            return null;
        }
        int cols = grid[0].length;
        int goal = toRow * cols + toCol;
        // previous cell on the path for each reached cell; -2 not reached, -1 the start
        int[] previous = new int[grid.length * cols];
        Arrays.fill(previous, -2);
        int start = fromRow * cols + fromCol;
        previous[start] = -1;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            int cell = queue.poll();
            if (cell == goal) {
                ArrayList<Cell> path = new ArrayList<>();
                for (int c = goal; c != -1; c = previous[c]) {
                    path.add(0, new Cell(c / cols, c % cols));
                }
                return path;
            }
            for (int[] step : steps) {
                int row = cell / cols + step[0];
                int col = cell % cols + step[1];
                if (inGrid(row, col) && grid[row][col] == -1 && previous[row * cols + col] == -2) {
                    previous[row * cols + col] = cell;
                    queue.add(row * cols + col);
                }
            }
        }
        return null;
    }

    boolean inGrid(int row, int col) {
        return row >= 0 && row < grid.length && col >= 0 && col < grid[row].length;
    }
}
