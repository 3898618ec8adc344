/*
 * Checks the birth and survival counts of rules 0, 1 and 2 on the centre cell of a 3x3 block.
 * Before each step the board is cleared, the block is placed at (20, 20) and the rule field is set
 * directly, so the centre is board cell (21, 21).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleTest {

    /** The centre of the 3x3 rows after one generation (key 1) under the rule. */
    private static boolean centreAfterStep(int rule, String... rows) {
        // The clear makes the neighbour count of the centre come from the block alone.
        Phone.press('*');
        Phone.put(20, 20, rows);
        Phone.canvas.rule = (byte) rule;
        Phone.press('1');
        return Phone.canvas.board[21][21];
    }

    @Test
    public void ruleOneFlipsOnSixAndRuleTwoKeepsOnOneTwoFourAndFlipsOnSeven() {
        Phone.board();
        // Three, two and one cells give a dead centre six neighbours: rule 0 leaves it dead, and
        // rule 1 brings it to life.
        String[] deadWithSix = {"OOO", "O.O", "O.."};
        assertEquals(false, centreAfterStep(0, deadWithSix));
        assertEquals(true, centreAfterStep(1, deadWithSix));
        // A live centre with six neighbours dies under rules 0 and 1.
        String[] liveWithSix = {"OOO", "OOO", "O.."};
        assertEquals(false, centreAfterStep(0, liveWithSix));
        assertEquals(false, centreAfterStep(1, liveWithSix));

        // The live centre has one, two and four neighbours: rule 0 keeps it only with two, and
        // rule 2 keeps it in all three cases.
        String[][] liveWithOneTwoFour = {{"O..", ".O.", "..."}, {"O.O", ".O.", "..."}, {"O.O", ".O.", "O.O"}};
        boolean[] ruleZero = {false, true, false};
        for (int i = 0; i < 3; i++) {
            assertEquals(ruleZero[i], centreAfterStep(0, liveWithOneTwoFour[i]));
            assertEquals(true, centreAfterStep(2, liveWithOneTwoFour[i]));
        }
        // Three, two and two cells make seven neighbours: rule 2 brings the dead centre to life,
        // and a live centre with seven dies.
        String[] deadWithSeven = {"OOO", "O.O", "OO."};
        assertEquals(false, centreAfterStep(0, deadWithSeven));
        assertEquals(true, centreAfterStep(2, deadWithSeven));
        String[] liveWithSeven = {"OOO", "OOO", "OO."};
        assertEquals(false, centreAfterStep(0, liveWithSeven));
        assertEquals(false, centreAfterStep(2, liveWithSeven));
    }
}
