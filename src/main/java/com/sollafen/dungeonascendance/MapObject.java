/*
 * Base for things placed on the map: keeps a grid location that starts at (0,0) and a level
 * number, asks each subclass for an icon id through Representation, and defaults the drawing
 * colour to black.
 */
package com.sollafen.dungeonascendance;

import android.graphics.Color;

import java.io.Serializable;

/*
 * Things like monsters and map objects on the map.
 */

public abstract class MapObject implements  Serializable {

    protected int levelNo;
    protected Coordinate mapLocation = new Coordinate(0,0);

    public Coordinate MapLocation() { return mapLocation; }

    public int DungeonLevelNo() { return levelNo; }

    public abstract int Representation();

    public void SetMapLocation (Coordinate freeSpace) { mapLocation = freeSpace; }
    public void SetLevelNo(int levelNo){ this.levelNo = levelNo; }

    public int RepresentationColor() {
        return Color.BLACK;
    }

    private static final long serialVersionUID = 768351007905838643L;
}
