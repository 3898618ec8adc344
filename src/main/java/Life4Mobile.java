/*
 * Runs a MIDlet game shell around a LifeCanvas: startApp restores settings, high scores and six
 * 400-byte save slots from record store "adb0", or writes the current values as a new record when
 * reading fails, then hands the display to the canvas. saveState writes the same fields in the
 * same order that startApp reads them, so the two must change together. The helpers load strings
 * and byte grids from sectioned resources and cache images on first use. Text is drawn one glyph
 * at a time by clipping it out of a font sheet, and the MIDI players are started and released
 * here.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class Life4Mobile extends MIDlet{
	public Display display;
	public LifeCanvas gameScreen;
	public Random random;

	private DataInputStream dataIn = null;
	private RecordStore recordStore;
	public byte[] recordBytes;

	public Image images[];

	public boolean started = false;
	Player player;
	boolean imageLoading = false;

	/**
	 * Filled by loadLanguage from resource "/t", one entry per zero-terminated string, and read
	 * back by getString.
	 */
	String languageStrings[] = new String[100];

	protected final void startApp() throws MIDletStateChangeException {
		// startApp can be called again when the MIDlet resumes, so this guard keeps it from
		// recreating the canvas and reloading storage.
		if (started)
			return;

		//start everything
		display = Display.getDisplay(this);
		images = new Image[26];

		//init a new random generator with the current datetime as the seed
		random = new Random(System.currentTimeMillis());

		//init array for (as of yet) unloaded images
		for (int i = 0; i < 26; i++)
			images[i] = null;

		//load texts from files
		loadLanguage();

		//create the game
		gameScreen = new LifeCanvas();
		
		try {
			// Passing false means a missing store throws, which lands in the catch below and
			// creates the record.
			recordStore = RecordStore.openRecordStore("adb0", false);
			recordBytes = recordStore.getRecord(1);
			dataIn = new DataInputStream(new ByteArrayInputStream(recordBytes));
			//load the actual values
			gameScreen.lastError = "loading from RMS:";
			// Fields are read in exactly the order saveState writes them: seed, two flags, ten UTF
			// names, ten longs, two bytes, a flag, then 6×400 slot bytes.
			gameScreen.seed = dataIn.readLong();
			//sound and vibration settings
			gameScreen.vibrationOn = dataIn.readBoolean();
			gameScreen.lastError += "want_vibra => " + gameScreen.vibrationOn;
			gameScreen.soundOn = dataIn.readBoolean();
			gameScreen.lastError += "want_sound => " + gameScreen.soundOn;
			//names
			for (int i = 0; i < 10; i++)
				gameScreen.playerNames[i] = dataIn.readUTF();
			gameScreen.lastError += "hs_names => " + gameScreen.playerNames;
			//points
			for (int i = 0; i < 10; i++)
				gameScreen.playerScores[i] = dataIn.readLong();
			gameScreen.lastError += "hs_points => " + gameScreen.playerScores;
			//skin and ruleset
			gameScreen.colorScheme = dataIn.readByte();
			gameScreen.lastError += "life_skin => " + gameScreen.colorScheme;
			gameScreen.rule = dataIn.readByte();
			gameScreen.lastError += "life_ruleset => " + gameScreen.rule;
			//firstRun
			gameScreen.slotsUnloaded = dataIn.readBoolean();
			gameScreen.lastError += "first_run => " + gameScreen.slotsUnloaded;
			//savefield
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 400; j++)
					gameScreen.slots[i][j] = dataIn.readByte();
			gameScreen.lastError += "savefield => " + gameScreen.slots;
			recordStore.closeRecordStore();	//just read values
		} catch (Exception e) {	//no stored data yet => create the record
			// Values read before a failure stay in gameScreen, and the new record is built from
			// whatever gameScreen holds now.
			saveState(true);
		}

		//initialize the canvas
		gameScreen.start2(this);

		//switch to game screen
		display.setCurrent(gameScreen);
		started = true;
	}

	public final void playSong(int i) {
		try {
			// The player is realized before asking for controls, because MMAPI players expose
			// controls only once realized.
			player = Manager.createPlayer(this.getClass().getResourceAsStream("0.mid"), "audio/midi");
			player.realize();
			VolumeControl vc;
			if ((vc = (VolumeControl) player.getControl("VolumeControl")) != null) {
				// Level is on MMAPI's 0–100 scale, so 50 is half volume; without a VolumeControl
				// the default level stays.
				vc.setLevel(50);
			}
			player.prefetch();
			// setLoopCount must come before start, since a started player rejects it; 1 plays the
			// song once.
			player.setLoopCount(1);
			player.start();
		} catch (Exception e) {
			gameScreen.lastError = "--3:" + e.toString();
		}
	}

	public final void stopSong() {
		// If no player exists, the call on null throws and is caught, so stopping twice does
		// nothing.
		try {
			player.stop();
			player.deallocate();
			player.close();
			player = null;
		} catch (Exception e) {
		}
	}

	public final void saveState(boolean firstRun) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dataOut = new DataOutputStream(baos);
		try {
			recordStore = RecordStore.openRecordStore("adb0", true);
			//write the actual values
			dataOut.writeLong(gameScreen.seed);
			//sound and vibration settings
			dataOut.writeBoolean(gameScreen.vibrationOn);
			dataOut.writeBoolean(gameScreen.soundOn);
			//names
			for (int i = 0; i < 10; i++)
				dataOut.writeUTF(gameScreen.playerNames[i]);
			//points
			for (int i = 0; i < 10; i++)
				dataOut.writeLong(gameScreen.playerScores[i]);
			//skin and ruleset
			dataOut.writeByte(gameScreen.colorScheme);
			dataOut.writeByte(gameScreen.rule);
			//firstRun
			dataOut.writeBoolean(gameScreen.slotsUnloaded);
			//savefield
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 400; j++)
					dataOut.writeByte(gameScreen.slots[i][j]);

			recordBytes = baos.toByteArray();
			// A first run appends the record, which in a fresh store gets id 1, the id every later
			// setRecord and the read in startApp use.
			if (firstRun)
				recordStore.addRecord(recordBytes, 0, recordBytes.length);
			else
				recordStore.setRecord(1, recordBytes, 0,	recordBytes.length);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			gameScreen.lastError += e.toString();
			// A failed write still closes the store it opened.
			try {
				recordStore.closeRecordStore();
			} catch (Exception e2) {
			}
		}
	}

	public final int randomInt(int modulo) {
		// The absolute value keeps the result in 0..modulo-1; for example nextInt() = -7 with
		// modulo 5 gives 7 % 5 = 2.
		return Math.abs(random.nextInt()) % modulo;
	}

	/**
	 * Resource "/d<fileId>" starts with a section count byte, then a little-endian 16-bit
	 * length per section, then the section bodies.
	 */
	public final String[] loadTextTable(int fileId, int offset, int rx, int ro, int sectionId) {
		String[] retStr = new String[50];
		try {

			InputStream ins;
			int numSections = (ins = this.getClass().getResourceAsStream("/d" + fileId)).read();
			int filePos = 0;
			int nextLength = 0;
			// Reads the 16-bit lengths of sections 0..sectionId, summing in filePos the lengths
			// before the wanted one; for lengths 10, 20, 30 and sectionId 1 this ends with filePos
			// 10 and nextLength 20.
			for (int i = 0; i <= sectionId; i++) {
				filePos += nextLength;
				nextLength  = ins.read();
				nextLength |= ins.read() << 8;
			}
			// Skips the length entries not yet read (two bytes each), then the earlier sections,
			// then offset more bytes.
			ins.skip(filePos + (numSections - sectionId - 1) * 2 + offset);

			String tmpStr = "";
			int i = 0;
			for (int j = 0; j < nextLength; j++) {
				int tmpInt;
				// A zero byte ends a string, so a section holding "ab\0cd" yields "ab" and "cd".
				if ((tmpInt = ins.read()) == 0) {
					retStr[i] = tmpStr;
					tmpStr = "";
					i++;
					continue;
				}
				tmpStr += (char) tmpInt;
			}
			retStr[i] = tmpStr;
			ins.close();
		} catch (Exception e) {
		}
		return retStr;
	}

	public final int[][] loadByteTable(int xl, int yl, int fileId, int sectionId) {

		int[][] bytes = new int[xl][yl];

		try {
			InputStream ins;
			int numSections = (ins = this.getClass().getResourceAsStream("/d" + fileId)).read();
			int filePos = 0;
			int nextLength = 0;
			for (int i = 0; i <= sectionId; i++) {
				filePos += nextLength;
				nextLength  = ins.read();
				nextLength |= ins.read() << 8;
			}
			// Same header walk as loadTextTable, without an extra offset.
			ins.skip(filePos + (numSections - sectionId - 1) * 2);

			for (int j = 0; j < yl; j++)
				for (int k = 0; k < xl; k++)
					bytes[k][j] = ins.read();
			ins.close();
		} catch (Exception e) {
			// On failure the array is returned with any cells not yet read left at zero.
			gameScreen.lastError = e.toString();
			// A failed load sets debugMode as well as recording the error.
			gameScreen.debugMode = true;
		}
		return bytes;
	}

	public final Image getImage(int id) {
		// While a load is in progress a nested call returns null instead of loading the same sheet
		// twice.
		if (imageLoading)
			return null;
		else
			if (images[id] == null) {
				//load the image now
				try {
					imageLoading = true;
					System.out.println("loading IMAGE " + id);
					// Image ids index the 26-slot cache and name resources "/0" to "/25"; a failed
					// load leaves the slot null so the next call retries.
					images[id] = Image.createImage("/" + id);
				} catch (Exception e) {
					System.out.println("!!!FATAL: Image Resource Problems when loading IMAGE " + id + " " + "\n" + e);
					e.printStackTrace();
				}
			}
		imageLoading = false;
		return images[id];
	}

	public final void drawSprite(Graphics g, int imageID, int x, int y, int w, int h, int xStart, int yStart) {
		g.setClip(x, y, w, h);
		// Shifting the whole sheet left and up by xStart and yStart puts that sheet point at x,y,
		// and the clip shows only w×h of it; the caller's clip is replaced.
		g.drawImage(getImage(imageID), x - xStart, y - yStart, Graphics.TOP|Graphics.LEFT);
	}

	public final void drawTextCentered(String txt, int x, int y, Graphics g, int font) {
		try {
			int txtW = 0;
			for (int j = 0; j < txt.length(); j++) { 
				txtW += gameScreen.charWidths[font][txt.charAt(j)];
			}
			// Moves the start left by half the measured width; glyph widths 6, 8 and 6 give 20, so
			// x = 100 starts drawing at 90.
			x = x - txtW / 2;
			int xx = x;
			int yy = y;
			for (int j = 0; j < txt.length(); j++) {
				g.setClip(xx, yy, gameScreen.charWidths[font][txt.charAt(j)], gameScreen.fontHeights[font]);
				// Each glyph is clipped to its cell while the font sheet is offset so that glyph's
				// column and row land at xx,yy.
				g.drawImage(getImage(gameScreen.fontImages[font]), xx - gameScreen.charColumnX[font][txt.charAt(j)], yy - gameScreen.charRowY[font][txt.charAt(j)], Graphics.TOP|Graphics.LEFT);
				xx = xx + gameScreen.charWidths[font][txt.charAt(j)];
			}
		} catch (Exception e) {
		}
	}

	public final void drawTextWrapped(String txt, int xAlign, int yAlign, Graphics g, int font) {
		try {
			int xx;
			// The first line starts a tenth of the font height left of xAlign, so a 20-pixel font
			// starts 2 pixels left; lines after a newline start at xAlign itself.
			xx = xAlign - gameScreen.fontHeights[font] / 10;
			int yy = yAlign;
			for (int j = 0; j < txt.length(); j++) {
				if (txt.charAt(j) == '\n') {
					xx = xAlign;
					// Lines are a fixed 16 pixels apart regardless of the font height.
					yy += 16;
				}
				g.setClip(xx, yy, gameScreen.charWidths[font][txt.charAt(j)], gameScreen.fontHeights[font]);
				g.drawImage(getImage(gameScreen.fontImages[font]), xx - gameScreen.charColumnX[font][txt.charAt(j)], yy - gameScreen.charRowY[font][txt.charAt(j)], Graphics.TOP|Graphics.LEFT);
				xx = xx + gameScreen.charWidths[font][txt.charAt(j)];
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Splits text into lines no wider than limit, breaking at the last space or hyphen or at a '~'
	 * soft-hyphen mark. Text with none of these before the limit runs on past it.
	 */
	public final String[] wrapText(String txt, int limit, int font) {
		Vector paragraphs =  new Vector();
		int width = 0;
		int compromise = -1;
		String paragraph = "";
		for (int i = 0; i < txt.length(); i++) {
			// Carriage returns are dropped, and each newline closes a paragraph and restarts the
			// width count.
			if (txt.charAt(i) == '\r') {}
			else if (txt.charAt(i) == '\n') {
				paragraphs.addElement(paragraph);
				width = 0;
				paragraph = "";
			} else {
				// The break is only taken on a non-space character, so a space that crosses the
				// limit is still appended to the line.
				if (width > limit && txt.charAt(i) != ' ') {
					int eat;
					String hyphen = "";
					// Picks whichever of the last space or last hyphen comes later; a hyphen break
					// keeps the hyphen on the line.
					if ((eat = paragraph.lastIndexOf(' ')) < paragraph.lastIndexOf('-')) {
						eat = paragraph.lastIndexOf('-');
						hyphen = "-";
					}
					// A '~' mark later than both wins and adds a hyphen where the mark stood.
					if (eat < compromise) {
						eat = compromise;
						hyphen = "-";
					}
					if (eat > 0) {
						// Rewinds i so the loop's increment resumes just after the break point;
						// "hello world" breaking at index 5 drops the space and re-reads "world"
						// for the next line.
						i = i - paragraph.length() + eat + (eat == compromise ? -1 : 0);
						paragraphs.addElement(paragraph.substring(0, eat) + hyphen);
						paragraph = "";
						width = 0;
						compromise = -1;
					} else {
						// With nowhere to break, the line runs on: the width is lowered and the
						// same character is read again, so no character is lost.
						width -= 10;
						i--;
					}
				} else {
					if (txt.charAt(i) == '~')
						compromise = paragraph.length();
					else {
						paragraph += txt.charAt(i);
						width += (gameScreen.charWidths[font][txt.charAt(i)]);
					}
				}
			}
		}
		// The last paragraph is always added, so empty text yields one empty string.
		paragraphs.addElement(paragraph);
		String[] arr = new String[paragraphs.size()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = (String) paragraphs.elementAt(i);
		return arr;
	}

	public final String getString(int id) {
		return languageStrings[id];
	}

	public final void loadLanguage() {
		try {
			InputStream ins = this.getClass().getResourceAsStream("/t");
			// Reads with the platform's default character encoding; text after the last zero is
			// not stored.
			InputStreamReader isr = new InputStreamReader(ins);
			int i = 0;
			String tmpStr = "";
			int tmpInt;
			while ((tmpInt = isr.read()) != -1) {
				if (tmpInt == 0) {
					languageStrings[i] = tmpStr;
					tmpStr = "";
					i++;
					continue;
				}
				tmpStr += (char) tmpInt;
			}
			isr.close();
		} catch (Exception e) {
			gameScreen.lastError = "Problems with language File";
		}
	}

	public final void exitApp(){
		//finish game
		saveState(false);
		notifyDestroyed();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void playSongLooped(int i, int loops) {
		try {
			// The old player is released in separate steps so that one failing call does not skip
			// the others.
			player.stop();
		}catch (Exception e) {
		}
		try {
			player.close();
		} catch (Exception e) {
		}
		try {
			player.deallocate();
		} catch (Exception e) {
		}
		player = null;
		try {
			// Song i plays resource (i + 1).mid, so i = 0 plays "1.mid".
			player = Manager.createPlayer(this.getClass().getResourceAsStream((i + 1) + ".mid"), "audio/midi");
			player.realize();
			VolumeControl vc;
			if ((vc = (VolumeControl) player.getControl("VolumeControl")) != null) {
				vc.setLevel(50);
			}
			player.prefetch();
			// Passes loops to MMAPI, where -1 repeats until stopped.
			player.setLoopCount(loops);
			player.start();
		} catch (MediaException me) {
			// Media errors are tagged "--2:" and any other failure "--3:", matching the tag in
			// playSong.
			gameScreen.lastError = "--2:" + me.toString();
		} catch (Exception e) {
			gameScreen.lastError = "--3:" + e.toString();
		}
	}
}
