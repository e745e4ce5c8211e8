package com.telrano.geom;

/**
 * One cell of the stage grid, by row and column, as PathFinder returns it.
 */
public class Cell {

    private final int row;
    private final int col;

    public Cell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
