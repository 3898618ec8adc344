import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    @Test
    public void introAndGameAskForTheirSongsOnlyWithSoundOn() {
        LifeCanvas canvas = Phone.start();
        // the intro song starts on the intro's second picture
        for (int i = 0; i < 60 && Phone.midlet.player == null; i++) {
            Phone.frames(1);
        }
        Player intro = Phone.midlet.player;
        assertNotNull(intro);
        assertEquals(0, canvas.state);
        for (int i = 0; i < 5 && canvas.state != 3; i++) {
            Phone.press(Phone.SELECT);
        }
        // Leaving the intro for the menu stops its song.
        assertNull(Phone.midlet.player);

        Phone.press(Phone.SELECT);
        assertEquals(8, canvas.state);
        assertNotNull(Phone.midlet.player);
        // The game asks for a new player rather than reusing the intro's.
        assertNotSame(intro, Phone.midlet.player);
        // without an audio device the host's player plays nothing, and the game goes on
        Phone.press(Phone.SELECT, '1');
        assertEquals(1, canvas.generation);
        Phone.press(Phone.LEFT_SOFT);
        // Going back from the board to the menu stops the game song.
        assertNull(Phone.midlet.player);

        // sound off (settings tab 2), then play: no song
        Phone.press(Phone.DOWN, Phone.SELECT, Phone.LEFT, Phone.DOWN, Phone.SELECT, Phone.RIGHT_SOFT);
        assertEquals(false, canvas.soundOn);
        // Up from Settings (entry 2) reaches Play (entry 0) on the grid.
        Phone.press(Phone.UP, Phone.SELECT);
        assertEquals(8, canvas.state);
        assertNull(Phone.midlet.player);
    }
}
