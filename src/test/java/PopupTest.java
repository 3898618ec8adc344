/*
 * Opens the board's popup menu with the right soft key and selects its rows one after another. The
 * helper moves down from the row chosen last, so each call with 1 takes the next row, and each row
 * must act like the key it stands for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PopupTest {

    /** Opens the popup, moves down the given rows from where it was left, and selects. */
    private static void popup(int rowsDown) {
        // The popup opens from the board and must close after a row is selected.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.canvas.popupOpen);
        for (int i = 0; i < rowsDown; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        assertFalse(Phone.canvas.popupOpen);
    }

    @Test
    public void eachRowForwardsItsKey() {
        LifeCanvas canvas = Phone.board();
        Phone.put(10, 10, "OOO");
        // Row 0 starts the automatic run, like key #.
        popup(0);
        assertTrue(canvas.autoRun);
        // The run is stopped so that the next row adds exactly one generation.
        Phone.press('#');
        int generation = canvas.generation;
        popup(1);
        assertEquals(generation + 1, canvas.generation);
        // Row 2 opens the pattern browser (state 9), and the left soft key returns to the board
        // before the next row.
        popup(1);
        assertEquals(9, canvas.state);
        Phone.press(Phone.LEFT_SOFT);
        // Row 3 opens the slot screen for loading, and row 4 opens it for saving.
        popup(1);
        assertEquals(10, canvas.state);
        assertTrue(canvas.loadMode);
        Phone.press(Phone.LEFT_SOFT);
        popup(1);
        assertEquals(10, canvas.state);
        assertFalse(canvas.loadMode);
        Phone.press(Phone.LEFT_SOFT);
        // Row 5 clears the board.
        popup(1);
        Phone.assertBoard(new boolean[80][80]);
        // Row 6 opens the info screen, and the popup keeps that row as its position.
        popup(1);
        assertEquals(5, canvas.state);
        assertEquals(6, canvas.popupIndex);
    }
}
