/*
 * Drives the game board through key presses and checks the cells, generation and population the
 * canvas keeps. The first test builds a three-cell row with the cursor, steps it, runs and stops
 * the automatic run, clears the board and checks that a run on an empty board halts. The second
 * checks that placing, turning and clearing a soup leaves nothing behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

    @Test
    public void toggledBlinkerTurnsRunsStopsAndClears() {
        LifeCanvas canvas = Phone.board();
        // The cursor starts at (10, 10): cells (10, 10), (11, 10) and (12, 10) are switched on,
        // and the second SELECT on (12, 10) switches it off again, leaving two.
        Phone.press(Phone.SELECT, Phone.RIGHT, Phone.SELECT, Phone.RIGHT, Phone.SELECT, Phone.SELECT);
        assertFalse(canvas.board[12][10]);
        assertEquals(2, canvas.population);
        Phone.press(Phone.SELECT);
        assertEquals(3, canvas.population);

        // Key 1 steps one generation, so the horizontal row at y 10 becomes the vertical row at x
        // 11, y 9 to 11.
        Phone.press('1');
        boolean[][] vertical = new boolean[80][80];
        vertical[11][9] = vertical[11][10] = vertical[11][11] = true;
        Phone.assertBoard(vertical);
        assertEquals(1, canvas.generation);
        assertEquals(3, canvas.population);

        // Key # toggles the automatic run; each frame waits 66 ms, so five frames must give more
        // than two generations.
        Phone.press('#');
        assertTrue(canvas.autoRun);
        Phone.frames(5);
        int running = canvas.generation;
        assertTrue(running > 2);
        Phone.press('#');
        int stopped = canvas.generation;
        Phone.frames(5);
        assertEquals(stopped, canvas.generation);

        // Key * clears the board and resets both counters to zero.
        Phone.press('*');
        Phone.assertBoard(new boolean[80][80]);
        assertEquals(0, canvas.generation);
        assertEquals(0, canvas.population);

        // a lone cell dies in the first generation, and the run stops on the empty board
        Phone.press(Phone.SELECT, '#');
        Phone.frames(5);
        assertFalse(canvas.autoRun);
        assertEquals(0, canvas.population);
        stopped = canvas.generation;
        Phone.frames(5);
        assertEquals(stopped, canvas.generation);
    }

    @Test
    public void placementScratchLeavesNoCellsAfterClearAndStep() {
        LifeCanvas canvas = Phone.board();
        // soups fill their whole 16x16 box, top row and left column included
        Phone.press('2', Phone.UP, Phone.SELECT, '1', Phone.SELECT, '*', '1');
        // After the clear, one step must not bring back any cell left by the placement or the
        // turn.
        Phone.assertBoard(new boolean[80][80]);
        assertEquals(0, canvas.population);
    }
}
