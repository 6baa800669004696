package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * A square on the map, x across and y down. Two coordinates are equal when x and y match;
 * add, subtract and scale return new objects.
 */
public class Coordinate implements Serializable {

	private static final long serialVersionUID = 4526806912465308121L;

	public int x;
	public int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Coordinate add(Coordinate other) {
		return new Coordinate(x + other.x, y + other.y);
	}

	public Coordinate subtract(Coordinate other) {
		return new Coordinate(x - other.x, y - other.y);
	}

	public Coordinate scale(int factor) {
		return new Coordinate(x * factor, y * factor);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Coordinate))
			return false;
		Coordinate other = (Coordinate) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
