package com.sollafen.dungeonascendance;

import java.util.Random;

/**
 * Holds the random number generator shared by the game and the level generators.
 */
public class Game {

	public static final Random RNG = new Random();
}
