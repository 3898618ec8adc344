/*
 * Exercises the pattern browser opened with key 2 on the board and the placement that follows. It
 * checks the browsing order and the fields shown for each pattern. It also drops the loaf
 * unturned, turned and mirrored against a coordinate map, cancels a placement, and turns a pattern
 * while the board is being recounted.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PatternTest {

    @Test
    public void browsingShowsCategoryNameAndDescriptionAndWrapsBothWays() {
        LifeCanvas canvas = Phone.board();
        // The browser (state 9) opens on the loaf in the still lifes. Field 2 is "1" here and "2"
        // for the blinker; field 3 is the loaf's seven cells.
        Phone.press('2');
        assertEquals(9, canvas.state);
        assertEquals("Still lifes", canvas.categoryName);
        assertEquals("Loaf", canvas.patternInfo[0]);
        assertEquals("Seven cells; a beehive with one corner pushed in.", String.join(" ", canvas.descriptionLines));
        assertEquals("1", canvas.patternInfo[2]);
        assertEquals("7", canvas.patternInfo[3]);

        // Patterns wrap within a category: three steps left from the loaf reach the ship-tie, and
        // one step right from it gives the block.
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        assertEquals("Ship-tie", canvas.patternInfo[0]);
        Phone.press(Phone.RIGHT);
        assertEquals("Block", canvas.patternInfo[0]);

        // Categories wrap too: UP from still lifes gives soups, and two DOWNs pass still lifes on
        // the way to oscillators.
        Phone.press(Phone.UP);
        assertEquals("Soups", canvas.categoryName);
        assertEquals("Soup 1", canvas.patternInfo[0]);
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals("Oscillators", canvas.categoryName);
        assertEquals("Blinker", canvas.patternInfo[0]);
        assertEquals("2", canvas.patternInfo[2]);
    }

    /** Confirms the loaf, presses the key (9 does nothing), drops it and compares the board with the loaf moved by the map. */
    private static void placeWith(int key, int[][] map) {
        LifeCanvas canvas = Phone.board();
        // Confirming returns to the board (state 8) in placing mode with the cursor at (16, 16).
        Phone.press('2', Phone.SELECT);
        assertTrue(canvas.placingPattern);
        assertEquals(8, canvas.state);
        assertEquals(16, canvas.cursorX);
        assertEquals(16, canvas.cursorY);
        // The loaf occupies columns 32 to 47 of the preview, which are copied as a 16x16 box.
        boolean[][] loaf = new boolean[16][16];
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                loaf[x][y] = canvas.patternPreview[x + 32][y];
            }
        }
        // The key turns or mirrors the pattern being placed, and SELECT drops it onto the board.
        Phone.press(key, Phone.SELECT);
        assertFalse(canvas.placingPattern);
        boolean[][] expected = new boolean[80][80];
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // map: the new x, then the new y, as {x, y, 1} weights
                int newX = map[0][0] * x + map[0][1] * y + map[0][2];
                int newY = map[1][0] * x + map[1][1] * y + map[1][2];
                // The box lands at the cursor plus the view offset; with key 1, loaf cell (0, 0)
                // maps to (0, 15), so it lands at (16 + viewX, 31 + viewY).
                expected[newX + 16 + canvas.viewX][newY + 16 + canvas.viewY] = loaf[x][y];
            }
        }
        Phone.assertBoard(expected);
        // The loaf keeps its seven cells whatever the turn.
        assertEquals(7, canvas.population);
    }

    @Test
    public void confirmedPatternStartsAt16And16AndDropsRotatedOrMirrored() {
        placeWith('9', new int[][] {{1, 0, 0}, {0, 1, 0}});
        // Key 1 maps (x, y) to (y, 15 - x): the top right corner goes to the top left, a quarter
        // turn anticlockwise on the screen.
        placeWith('1', new int[][] {{0, 1, 0}, {-1, 0, 15}});
        // Key 2 maps (x, y) to (15 - y, x), the quarter turn the other way.
        placeWith('2', new int[][] {{0, -1, 15}, {1, 0, 0}});
        // Key 5 mirrors top to bottom and key 8 mirrors left to right.
        placeWith('5', new int[][] {{1, 0, 0}, {0, -1, 15}});
        placeWith('8', new int[][] {{-1, 0, 15}, {0, 1, 0}});
    }

    @Test
    public void cancellingLeavesTheBoardAsItWas() {
        LifeCanvas canvas = Phone.board();
        // One cell is set at the cursor before browsing, so a cancel must leave exactly that cell.
        Phone.press(Phone.SELECT);
        boolean[][] before = Phone.copy(canvas.board);
        // Leaving the browser with the left soft key returns to the board, and so does cancelling
        // a confirmed and turned pattern.
        Phone.press('2', Phone.LEFT_SOFT);
        assertEquals(8, canvas.state);
        Phone.press('2', Phone.SELECT, '1', Phone.LEFT_SOFT);
        assertFalse(canvas.placingPattern);
        Phone.assertBoard(before);
        assertEquals(1, canvas.population);
    }

    @Test
    public void turningWhileTheCanvasRecountsKeepsThePattern() {
        LifeCanvas canvas = Phone.board();
        Phone.press('2', Phone.SELECT);
        // The whole preview is saved so that the columns holding the pattern can be compared at
        // the end.
        boolean[][] loaf = Phone.copy(canvas.patternPreview);
        String lastError = canvas.lastError;
        for (int x = 0; x < 80; x++) {
            // A full board makes every recount give 80 x 80 = 6400, whenever it runs.
            Arrays.fill(canvas.board[x], true);
        }
        Phone.press('9');
        // each key asks the canvas thread for a recount, which runs while the next keys turn
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            for (int turn = 0; turn < 4; turn++) {
                // Four quarter turns bring the pattern back to where it started, so the preview
                // must match the saved copy after each round.
                canvas.keyPressed('1');
            }
            assertEquals(6400, canvas.population);
        }
        // No error may be recorded while the turns and recounts overlap.
        assertEquals(lastError, canvas.lastError);
        for (int x = 32; x < 48; x++) {
            assertArrayEquals(loaf[x], canvas.patternPreview[x]);
        }
    }
}
