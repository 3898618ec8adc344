/*
 * Checks how the midlet wraps text in font 1 against a limit of exactly four letter widths.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class WrapTextTest {

    @Test
    public void breaksAtSpaceHyphenAndTildeOnlyPastTheLimit() {
        LifeCanvas canvas = Phone.start();
        Life4Mobile midlet = Phone.midlet;
        // Four 'a' widths fit on a line, so a fifth character forces a break.
        int limit = 4 * canvas.charWidths[1]['a'];
        // A space at the break is dropped, and a hyphen stays at the end of the first line.
        assertArrayEquals(new String[] {"aaaa", "aaaa"}, midlet.wrapText("aaaa aaaa", limit, 1));
        assertArrayEquals(new String[] {"aaaa-", "aaaa"}, midlet.wrapText("aaaa-aaaa", limit, 1));
        // A tilde at a break becomes a hyphen; if no break is needed, the tilde disappears.
        assertArrayEquals(new String[] {"aaaa-", "aaaa"}, midlet.wrapText("aaaa~aaaa", limit, 1));
        assertArrayEquals(new String[] {"aaaa"}, midlet.wrapText("aa~aa", limit, 1));
        // A carriage return and line feed always break the line, even below the limit.
        assertArrayEquals(new String[] {"ab", "cd"}, midlet.wrapText("ab\r\ncd", limit, 1));
    }
}
