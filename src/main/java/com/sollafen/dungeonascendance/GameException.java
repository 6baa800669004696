package com.sollafen.dungeonascendance;

/**
 * Runtime exception for Dungeon Ascendance
 */
public class GameException extends RuntimeException {
	
	/**
	 * Unchecked because it extends RuntimeException, so methods can throw it without declaring it.
	 */
	private static final long serialVersionUID = -3430284296919907827L;

	/** Constructs an <tt>GameException</tt> with no
     * detail message.
     */
    public GameException() {
        super();
    }

    /** Constructs an <tt>GameException</tt> with the
     * specified detail message.
     *
     * @param   s   the detail message.
     */
    public GameException(String s) {
        super(s);
    }
}
