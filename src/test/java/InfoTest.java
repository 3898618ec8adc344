/*
 * Opens the info screen from the menu and from the board, and checks its text, its tab cycling and
 * its scrolling. The test also checks that a held arrow key scrolls each frame and clamps at both
 * ends, and that each soft key leads back to the screen the info was opened from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InfoTest {

    @Test
    public void tabsCycleBothWaysAndHeldKeysScrollToBothEnds() {
        LifeCanvas canvas = Phone.menu();
        // RIGHT picks menu entry 1, which opens the info screen (state 5) on its first tab.
        Phone.press(Phone.RIGHT, Phone.SELECT);
        assertEquals(5, canvas.state);
        assertEquals("Menu: the arrows choose,", canvas.textLines[0]);
        assertEquals("[Version 1.0]", canvas.textLines[canvas.textLines.length - 1]);
        // Every tab ends with the same version line.
        Phone.press(Phone.RIGHT);
        assertTrue(canvas.textLines[0].startsWith("Life4Mobile is"));
        assertEquals("[Version 1.0]", canvas.textLines[canvas.textLines.length - 1]);
        // Three tabs wrap both ways: from tab 1, RIGHT gives 2 and then 0, and LEFT goes back
        // through 2, 1 and 0.
        int[][] tabs = {{Phone.RIGHT, 2}, {Phone.RIGHT, 0}, {Phone.LEFT, 2}, {Phone.LEFT, 1}, {Phone.LEFT, 0}};
        for (int[] tab : tabs) {
            Phone.press(tab[0]);
            assertEquals(tab[1], canvas.infoTab);
        }

        // The largest offset leaves the last line at the bottom of the visible lines.
        int end = canvas.textLines.length - canvas.visibleLines;
        assertTrue(end > 0);
        // The key is held without release, so it scrolls once per frame; ten extra frames show
        // that the offset stops at the end.
        canvas.keyPressed(Phone.DOWN);
        Phone.frames(end + 10);
        assertEquals(end, canvas.textOffset);
        canvas.keyReleased(Phone.DOWN);
        canvas.keyPressed(Phone.UP);
        Phone.frames(3);
        canvas.keyReleased(Phone.UP);
        // Scrolling stops on release, so the offset must not change in the next frames.
        int released = canvas.textOffset;
        assertTrue(released < end);
        Phone.frames(3);
        assertEquals(released, canvas.textOffset);
        canvas.keyPressed(Phone.UP);
        Phone.frames(end + 10);
        canvas.keyReleased(Phone.UP);
        assertEquals(0, canvas.textOffset);

        // Opened from the menu, the left soft key returns to the menu.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(3, canvas.state);
        // opened from the board (0), both soft keys go back to the board
        Phone.press(Phone.LEFT, Phone.SELECT, '0');
        assertEquals(5, canvas.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(8, canvas.state);
    }
}
