import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartPassesIntroAndSplashToTheMenuAndCreatesTheRecord() throws Exception {
        LifeCanvas canvas = Phone.start();
        assertEquals(0, canvas.state);
        // past the intro song's start (picture 1); the first key turns the intro back, the
        // second skips to the splash before the intro ends by itself and the key starts the menu
        for (int i = 0; i < 60 && canvas.introFrame < 2; i++) {
            Phone.frames(1);
        }
        // Both presses go straight to keyPressed with no release or wait between them.
        canvas.keyPressed(Phone.SELECT);
        canvas.keyPressed(Phone.SELECT);
        assertEquals(2, canvas.state);
        Phone.press(Phone.SELECT);
        assertEquals(3, canvas.state);
        assertArrayEquals(new String[] {"Play", "Info", "Settings", "Exit"}, canvas.menuLabels);

        // record 1 in the layout saveState writes
        RecordStore store = RecordStore.openRecordStore("adb0", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        in.readLong(); // seed, stored before start2 draws it
        assertEquals(canvas.vibrationOn, in.readBoolean());
        assertEquals(canvas.soundOn, in.readBoolean());
        // Ten player names, each defaulting to "NONAME".
        for (int i = 0; i < 10; i++) {
            assertEquals("NONAME", in.readUTF());
        }
        // Ten longs follow, each starting at 1.
        for (int i = 0; i < 10; i++) {
            assertEquals(1L, in.readLong());
        }
        assertEquals(0, in.readByte());
        assertEquals(0, in.readByte());
        assertEquals(true, in.readBoolean());
        assertEquals(2400, in.skip(2400));
        // The record must end exactly after the 2400 bytes.
        assertEquals(0, in.available());
        store.closeRecordStore();
    }
}
