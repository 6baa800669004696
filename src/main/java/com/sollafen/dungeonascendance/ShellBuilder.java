/*
 * A MapBuilder that returns a terrain grid and its size as they were passed in, without generating
 * anything itself.
 */
package com.sollafen.dungeonascendance;

public class ShellBuilder extends MapBuilder {
    private int height;
    private int width;
    private TerrainTypes[][] map;

    public ShellBuilder(int height, int width, TerrainTypes[][] map){
        super();
        this.height = height;
        this.width = width;
        this.map = map;
    }

    public int GetHeight() { return height; }
    public TerrainTypes[][] GetMap() { return map; }
    /**
     * Always returns null; this builder supplies no start location.
     */
    public Coordinate GetPCStartLocation() { return null; }
    public int GetWidth() { return width; }
}
