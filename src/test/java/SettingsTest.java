import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void selectMarksRightSoftAppliesAllTabsLeftSoftLeaves() {
        LifeCanvas canvas = Phone.menu();
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertEquals(4, canvas.state);
        // The rule tab opens on option 0, "Classic".
        assertEquals("Classic", canvas.optionLabels[0][canvas.optionValues[0]]);
        // rule tab: up wraps to the last rule; colour tab: the second scheme; sound tab (left wraps): off
        Phone.press(Phone.UP, Phone.SELECT, Phone.RIGHT, Phone.DOWN, Phone.SELECT, Phone.LEFT, Phone.LEFT,
                Phone.DOWN, Phone.SELECT);
        assertEquals(2, canvas.settingsTab);
        // Left soft leaves without applying anything, so all three settings keep their defaults.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(3, canvas.state);
        assertEquals(0, canvas.rule);
        assertEquals(0, canvas.colorScheme);
        assertTrue(canvas.soundOn);

        // settings open on the tab left last (sound); right wraps to the rule tab
        Phone.press(Phone.SELECT);
        assertEquals(0, canvas.optionValues[2]);
        Phone.press(Phone.RIGHT, Phone.UP, Phone.SELECT, Phone.RIGHT, Phone.DOWN, Phone.SELECT, Phone.RIGHT,
                Phone.DOWN, Phone.SELECT, Phone.RIGHT_SOFT);
        assertEquals(3, canvas.state);
        // Up from rule 0 wraps to rule 2, the last.
        assertEquals(2, canvas.rule);
        assertEquals(1, canvas.colorScheme);
        assertEquals(false, canvas.soundOn);
    }
}
