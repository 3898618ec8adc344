/*
 * Saves a board to a slot and changes settings and a player name, then leaves through the exit
 * question. A second midlet started in the same JVM must read back the same settings, name and
 * slot bytes from the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitSavesAndTheNextStartRestores() throws Exception {
        LifeCanvas canvas = Phone.board();
        Phone.put(10, 10, "OOO");
        // Key 4 opens the slot screen, SELECT saves there, and the left soft key goes on to the
        // menu, where the following keys open the settings.
        Phone.press('4', Phone.SELECT, Phone.LEFT_SOFT);
        // settings: rule 1, colour scheme 2, sound off
        Phone.press(Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT, Phone.RIGHT, Phone.DOWN, Phone.DOWN,
                Phone.SELECT, Phone.RIGHT, Phone.DOWN, Phone.SELECT, Phone.RIGHT_SOFT);
        canvas.playerNames[3] = "ALICE";
        // The slots are copied before exit so that the restored ones can be compared byte for
        // byte.
        byte[][] slots = new byte[6][];
        for (int i = 0; i < 6; i++) {
            slots[i] = canvas.slots[i].clone();
        }

        // The left soft key asks the exit question (state 6), the right soft key confirms it
        // (state 7).
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(6, canvas.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(7, canvas.state);
        Phone.press('5');

        // A new instance started by hand has to load everything from the store written on exit.
        Life4Mobile next = new Life4Mobile();
        next.startApp();
        LifeCanvas restored = next.gameScreen;
        assertEquals(1, restored.rule);
        assertEquals(2, restored.colorScheme);
        assertFalse(restored.soundOn);
        assertEquals("ALICE", restored.playerNames[3]);
        assertFalse(restored.slotsUnloaded);
        assertArrayEquals(slots, restored.slots);
    }
}
