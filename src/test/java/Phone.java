import static org.junit.Assert.assertEquals;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Life4Mobile in MicroEmulator's headless host, as the phone does, and presses its keys.
 * Each start is a new phone; each test class runs in a JVM of its own (pom.xml), so it also
 * begins with a new in-memory record store.
 */
final class Phone {
    /**
     * These are the key codes as the canvas receives them: negative for arrows and soft keys, and
     * characters for '0'..'9', '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Life4Mobile midlet;
    static LifeCanvas canvas;

    static LifeCanvas start() {
        Headless.main(new String[] {"--usesystemclassloader", "Life4Mobile"});
        midlet = (Life4Mobile) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameScreen;
        return canvas;
    }

    /** Presses and releases each key, then leaves the canvas thread a few frames. */
    static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
            // Three frames let the canvas thread handle the key before the next one arrives.
            frames(3);
        }
    }

    static void frames(int count) {
        try {
            // One frame is taken as 66 ms, so frames(3) waits about 0.2 s.
            Thread.sleep(66L * count);
        } catch (InterruptedException e) {
            // The interrupt becomes an unchecked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A new phone, past the intro and the splash, on the main menu. */
    static LifeCanvas menu() {
        start();
        // This presses at most five times and stops as soon as the menu (state 3) shows.
        for (int i = 0; i < 5 && canvas.state != 3; i++) {
            press(SELECT);
        }
        return canvas;
    }

    /** A new phone on the game board (menu entry 0). */
    static LifeCanvas board() {
        menu();
        press(SELECT);
        return canvas;
    }

    /** Sets the cells marked 'O' in the rows, with the first row's first cell at (x, y). */
    static void put(int x, int y, String... rows) {
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length(); column++) {
                // 'O' sets a cell and any other character clears it. The column adds to x and the
                // row adds to y, and cells past 80 throw.
                canvas.board[x + column][y + row] = rows[row].charAt(column) == 'O';
            }
        }
    }

    static boolean[][] copy(boolean[][] board) {
        boolean[][] copy = new boolean[board.length][];
        for (int x = 0; x < board.length; x++) {
            // Each column is cloned so the copy shares no row with the board.
            copy[x] = board[x].clone();
        }
        return copy;
    }

    /** Compares the whole 80x80 board, cell by cell. */
    static void assertBoard(boolean[][] expected) {
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                // The message names the first cell that differs.
                assertEquals("cell " + x + "," + y, expected[x][y], canvas.board[x][y]);
            }
        }
    }
}
