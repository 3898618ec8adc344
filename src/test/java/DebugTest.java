/*
 * Checks the key code * 4 2 that switches debug mode, and the debug keys available while it is on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DebugTest {

    @Test
    public void codeStarFourTwoSwitchesDebugModeAndItsKeys() {
        LifeCanvas canvas = Phone.menu();
        // A wrong digit in the code leaves debug mode off, and a fresh * starts the code again.
        Phone.press('*', '4', '1', '2');
        assertFalse(canvas.debugMode);
        Phone.press('*', '4', '2');
        assertTrue(canvas.debugMode);

        // Key 0 blanks the screen, and the frame counter must stay put while it is blank.
        Phone.press('0');
        assertTrue(canvas.blankScreen);
        int frame = canvas.frame;
        Phone.frames(3);
        assertEquals(frame, canvas.frame);
        Phone.press('0');
        assertFalse(canvas.blankScreen);

        canvas.lastError = "error";
        Phone.press('2');
        assertEquals("cleared", canvas.lastError);
        canvas.lastError = "error";
        // Key -8 clears the error as key 2 does, and the canvas stays on the menu (state 3).
        Phone.press(-8);
        assertEquals("cleared", canvas.lastError);
        assertEquals(3, canvas.state);

        // Key * leaves debug mode and resets the code position.
        Phone.press('*');
        assertFalse(canvas.debugMode);
        assertEquals(0, canvas.debugCodeIndex);
    }
}
