/*
 * Moves the main menu selection and opens each entry, then checks where each soft key leads back
 * to.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void arrowsWrapOnTheGridAndEachEntryOpensItsScreen() {
        LifeCanvas canvas = Phone.menu();
        // LEFT and RIGHT step through all four entries with wrap-around (0 LEFT gives 3), while UP
        // and DOWN jump by two (1 to 3 and back).
        int[][] moves = {{Phone.RIGHT, 1}, {Phone.RIGHT, 2}, {Phone.LEFT, 1}, {Phone.LEFT, 0}, {Phone.LEFT, 3},
                {Phone.UP, 1}, {Phone.UP, 3}, {Phone.DOWN, 1}, {Phone.DOWN, 3}, {Phone.RIGHT, 0}};
        for (int[] move : moves) {
            Phone.press(move[0]);
            assertEquals(move[1], canvas.menuIndex);
        }
        // Entry to state: 0 board (8), 1 info (5), 2 settings (4), 3 exit question (6); entry 2 is
        // opened with the right soft key instead of SELECT.
        int[][] entries = {{0, 8}, {1, 5}, {2, 4}, {3, 6}};
        for (int[] entry : entries) {
            canvas.menuIndex = entry[0];
            Phone.press(entry[0] == 2 ? Phone.RIGHT_SOFT : Phone.SELECT);
            assertEquals(entry[1], canvas.state);
            Phone.press(Phone.LEFT_SOFT);
            assertEquals(3, canvas.state);
        }
        // The left soft key on the menu itself opens the exit question.
        canvas.menuIndex = 0;
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(6, canvas.state);
        assertEquals("Do you really want to exit?", canvas.messageText);
    }
}
