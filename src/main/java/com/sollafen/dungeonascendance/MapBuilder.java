package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * Base of the map builders (DigBuilder, ShellBuilder, StripesBuilder). MapLevel.BuildMap takes the
 * terrain and size from a builder, and the puzzle generators take the suggested player start from
 * it. Serializable because MultilevelPuzzleGenerator keeps its builder in a field.
 */
public abstract class MapBuilder implements Serializable {

	private static final long serialVersionUID = -3184729443467020775L;

	/**
	 * The terrain grid, indexed [x][y].
	 */
	public abstract TerrainTypes[][] GetMap();

	public abstract int GetWidth();

	public abstract int GetHeight();

	/**
	 * The suggested player start, or null when the builder has none. Callers then pick a free
	 * floor square themselves.
	 */
	public abstract Coordinate GetPCStartLocation();
}
