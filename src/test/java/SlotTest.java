import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class SlotTest {

    @Test
    public void saveThenLoadCarriesTheBoardThroughASlot() {
        LifeCanvas canvas = Phone.board();
        // cells at the cursor (10, 10), at (11, 11) and at the last column a slot row holds (44, 12)
        Phone.press(Phone.SELECT, Phone.RIGHT, Phone.DOWN, Phone.SELECT);
        // This cell is set directly because the cursor path does not reach it.
        canvas.board[44][12] = true;
        boolean[][] saved = Phone.copy(canvas.board);
        // '4' opens the slot screen for saving (state 10); selecting a slot saves and returns to
        // the board.
        Phone.press('4');
        assertEquals(10, canvas.state);
        Phone.press(Phone.RIGHT, Phone.DOWN, Phone.SELECT);
        assertEquals(8, canvas.state);
        Phone.press('*');
        Phone.assertBoard(new boolean[80][80]);

        // '3' opens the same screen for loading, and the same moves pick the same slot.
        Phone.press('3', Phone.RIGHT, Phone.DOWN, Phone.SELECT);
        Phone.assertBoard(saved);
        // Loading recounts the population: three cells.
        assertEquals(3, canvas.population);
    }

    @Test
    public void presetSlotLoadsExactlyItsCells() throws Exception {
        LifeCanvas canvas = Phone.board();
        // d0: a section count, five 16-bit lengths, then the first preset: 32 rows of 4 bytes
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/d0"));
        // The first byte is the section count, 5.
        assertEquals(5, in.read());
        // This skips the five 2-byte lengths, 10 bytes.
        in.skipBytes(10);
        // 32 rows of 4 bytes make 128 bytes, with one bit per cell.
        byte[] preset = new byte[128];
        in.readFully(preset);
        boolean[][] expected = new boolean[80][80];
        int cells = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // slot rows 6..37 hold the preset; slot (x, y) loads to board (x + 5, y + 6)
                expected[x + 5][y + 12] = (preset[y * 4 + x / 8] & 1 << x % 8) != 0;
                cells += expected[x + 5][y + 12] ? 1 : 0;
            }
        }
        assertTrue(cells > 0);

        // One step right from the starting slot is the first preset.
        Phone.press('3', Phone.RIGHT, Phone.SELECT);
        Phone.assertBoard(expected);
        assertEquals(cells, canvas.population);
    }
}
