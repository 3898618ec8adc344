/*
 * Runs a cellular-automaton game on one full-screen canvas: intro animation, splash, a four-icon
 * menu, settings, scrolling info and message pages, the playing field, a pattern picker and a
 * six-slot load/save screen. start2 connects the owning midlet and starts a thread that loops
 * forever in run(), which advances the current screen, repaints and then sleeps out the rest of a
 * 66 ms frame. keyPressed arrives on the platform's event thread and mostly sets fields, flags or
 * calls setState; run() acts on flags such as stepPending, clearRequested or patternReload on its
 * next frame, so many key effects appear one frame later. setState must be used to enter a screen,
 * because it fills that screen's labels and layout values before the state field changes. Strings,
 * images, sprites, stored tables and sound all come through the midlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Single canvas driving every screen of the game. state selects the screen, run() advances it
 * roughly every 66 ms, paint() draws it and keyPressed() handles input. run() and paint() share
 * the loop-counter fields below; keyPressed() keeps its own.
 */
public final class LifeCanvas extends Canvas implements Runnable {

    /**
     * When above zero, the next run() frame vibrates the display for this many milliseconds,
     * sleeps as long, then resets it to 0.
     */
    int vibrateMillis = 0;
    /**
     * Owner set by start2; setState, run() and paint() all dereference it, so start2 must come
     * before any of them.
     */
    Life4Mobile midlet;
    /**
     * Screen number: 0 intro, 2 splash, 3 menu, 4 settings, 5 info, 6 message, 7 exit screen, 8
     * game, 9 pattern select, 10 load/save; setState(-2) quits. Only setState writes it, after its
     * preparation succeeds.
     */
    int state;
    /**
     * Counts paint calls, not run() frames; intro pacing (every 4th paint), the menu highlight
     * flicker (frame % 4) and every blinking cursor (hidden when frame % 5 is 0) follow it.
     */
    int frame = 0;
    /**
     * -1 marks a seed not yet drawn; start2 replaces it once with a random long.
     */
    long seed = -1L;
    /**
     * One entry per font, in the same order as the rows of the glyph tables below and fontHeights.
     */
    int[] fontImages = {13, 8};
    // glyph widths, one row per font
    int[][] charWidths = {{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 5, 3,
            5, 9, 5, 8, 9, 3, 5, 5, 6, 7, 4, 4, 4, 7, 8, 5, 7, 6, 8, 7, 8, 7, 8, 7, 4, 4, 6, 7, 7, 6, 11, 9, 8, 9, 9, 7,
            8, 10, 9, 4, 7, 8, 7, 11, 9, 9, 8, 10, 8, 7, 9, 8, 9, 13, 9, 9, 8, 5, 5, 5, 5, 8, 5, 8, 7, 7, 8, 8, 5, 7, 8,
            4, 5, 7, 4, 11, 7, 8, 7, 8, 5, 6, 5, 8, 7, 11, 7, 7, 7, 5, 5, 5, 5, 13, 5, 5, 5, 5, 5, 9, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 5, 5, 5, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 5, 9, 5, 5, 8, 5, 5, 5, 5, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10,
            5, 5, 10, 5, 5, 5, 8, 5, 8, 5, 5, 7, 8, 8, 8, 5, 8, 5, 5, 8, 8, 8, 8, 5, 3, 4, 5, 5, 5, 6, 8, 8, 8, 5, 9, 5,
            5, 8, 8, 8, 8, 5, 5},
            {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 6, 6,
            10, 5, 11, 10, 4, 6, 6, 7, 9, 6, 6, 6, 7, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 4, 9, 9, 9, 7, 13, 11, 10, 10,
            10, 9, 9, 11, 11, 4, 9, 10, 9, 12, 11, 11, 9, 11, 10, 8, 10, 11, 10, 14, 10, 10, 9, 5, 5, 5, 5, 9, 5, 9, 9,
            9, 9, 9, 7, 9, 9, 5, 6, 9, 4, 14, 9, 10, 9, 9, 7, 7, 6, 9, 8, 14, 8, 8, 9, 5, 5, 5, 5, 13, 5, 5, 5, 5, 5, 9,
            5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 14, 5, 5, 5, 5, 6, 5, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 10, 5, 5, 11, 5, 5, 5, 5, 8, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 11, 5, 5, 11, 5, 5, 5, 11, 5, 11, 5, 5, 9, 9, 9, 9, 5, 9, 5, 5, 9, 9, 10, 9, 5, 4, 4, 5,
            5, 5, 7, 9, 9, 9, 5, 10, 5, 5, 8, 8, 8, 9, 5, 5}};
    // glyph row positions in the font images
    int[][] charRowY = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
            15, 15, 15, 15, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 45, 45, 45, 45, 45, 45, 45, 0,
            45, 0, 45, 0, 45, 45, 45, 45, 45, 45, 45, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
            60, 60, 75, 0, 0, 0, 0, 75, 0, 0, 0, 0, 0, 75, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 75, 0, 0, 0, 0, 75, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 75, 75, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 75, 0, 75, 0, 0, 75, 0, 0, 0, 0, 75, 0, 0, 0, 0, 0, 0, 0, 0, 0, 75, 0, 0, 75, 0, 0, 0, 75, 0, 75, 0,
            0, 75, 90, 90, 90, 0, 90, 0, 0, 90, 90, 90, 90, 0, 90, 90, 0, 0, 0, 90, 90, 90, 90, 0, 90, 0, 0, 90, 90,
            105, 105, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 46, 46,
            46, 46, 46, 46, 46, 46, 46, 46, 46, 46, 46, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 92, 92, 92, 0,
            92, 0, 92, 0, 92, 92, 92, 92, 92, 92, 92, 92, 92, 92, 92, 115, 115, 115, 115, 115, 115, 115, 115, 115, 115,
            115, 115, 115, 115, 138, 0, 0, 0, 0, 138, 0, 0, 0, 0, 0, 138, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 138, 0, 0, 0, 0, 138, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 138, 138, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 138, 0, 138, 0, 0, 138, 0, 0, 0, 0, 138, 0, 0, 0, 0, 0, 0, 0, 0, 0, 138, 0, 0,
            138, 0, 0, 0, 161, 0, 161, 0, 0, 161, 161, 161, 161, 0, 161, 0, 0, 161, 161, 161, 161, 0, 161, 161, 0, 0, 0,
            161, 161, 184, 184, 0, 184, 0, 0, 184, 184, 184, 184, 0, 0}};
    // glyph column positions in the font images
    int[][] charColumnX = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9, 14,
            17, 22, 0, 31, 39, 48, 51, 56, 61, 67, 74, 78, 82, 86, 93, 101, 106, 113, 119, 0, 7, 15, 22, 30, 37, 41, 45,
            51, 58, 65, 71, 82, 91, 99, 108, 117, 0, 8, 18, 27, 31, 38, 46, 53, 64, 73, 82, 90, 100, 108, 115, 0, 8, 17,
            30, 39, 48, 56, 0, 61, 0, 66, 0, 74, 82, 89, 96, 104, 112, 117, 0, 8, 12, 17, 24, 28, 39, 46, 54, 61, 69,
            74, 80, 85, 93, 100, 111, 118, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 29, 0, 0, 0, 0, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 45, 50, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 55, 0, 61, 0, 0, 70, 0, 0, 0, 0, 78, 0, 0, 0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 95, 0,
            0, 0, 105, 0, 113, 0, 0, 121, 0, 8, 16, 0, 24, 0, 0, 32, 40, 48, 56, 0, 64, 67, 0, 0, 0, 71, 77, 85, 93, 0,
            101, 0, 0, 110, 118, 0, 8, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 8, 13, 19,
            25, 0, 35, 46, 56, 60, 66, 72, 79, 88, 94, 100, 106, 113, 0, 9, 18, 27, 36, 45, 54, 63, 72, 81, 87, 91, 100,
            109, 118, 0, 13, 24, 34, 44, 54, 63, 72, 83, 94, 98, 107, 117, 0, 12, 23, 34, 43, 54, 64, 72, 82, 93, 103,
            117, 0, 10, 19, 0, 24, 0, 29, 0, 38, 47, 56, 65, 74, 83, 90, 99, 108, 113, 119, 0, 4, 18, 27, 37, 46, 55,
            62, 69, 75, 84, 92, 106, 114, 0, 0, 0, 0, 0, 9, 0, 0, 0, 0, 0, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 31, 0, 0, 0, 0, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 51, 58, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 64, 0, 71, 0, 0, 81, 0, 0, 0, 0, 92, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 111, 0,
            0, 0, 0, 0, 11, 0, 0, 22, 31, 40, 49, 0, 58, 0, 0, 67, 76, 85, 95, 0, 104, 108, 0, 0, 0, 112, 119, 0, 9, 0,
            18, 0, 0, 28, 36, 44, 52, 0, 0}};
    /**
     * Line heights of font 0 and font 1; the glyph row positions above are whole multiples of them
     * (15 and 23), and text layouts here use font 1's 23 as line pitch, e.g. 224 px of info text
     * gives 224 / 23 = 9 lines.
     */
    int[] fontHeights = {15, 23};
    /**
     * Incremented once per run() frame on the menu, settings, info, message and exit screens; tick
     * % 27 slides the top band by one pixel per frame.
     */
    int tick = 0;
    /**
     * Rule index for the game step, 0, 1 or 2, taken from settings tab 0; any other value writes
     * nothing into nextBoard.
     */
    byte rule = 0;
    /**
     * Wrapped description of the centre pattern in the picker; paint draws its first three
     * entries.
     */
    String[] descriptionLines = new String[4];
    /**
     * Extra gap around the 2x2 menu grid; paint sets 7, putting the icons at x 45 and 127, y 85
     * and 167.
     */
    int menuSpacing = 10;
    /**
     * Index of the first text line shown on the info and message screens.
     */
    int textOffset = 0;
    /**
     * Paint loop counter for board rows and popup rows; cellX is its column partner.
     */
    int cellY = 5;
    /**
     * Has three meanings by screen: a board column on the game screen (kept in viewX .. viewX +
     * boardWidth - 1), a view-relative column while a pattern is placed (-15 .. boardWidth - 1),
     * and the thumbnail column 0..2 on load/save.
     */
    int cursorX = 5;
    /**
     * Table bank for the current picker category, category + 1, so 1..6; passed to both
     * loadByteTable and loadTextTable.
     */
    int patternBank = 0;
    /**
     * Settings tab shown, cycled 0..2 by the -3/-4 keys; it indexes optionValues, optionCounts,
     * optionLabels and tabTitles.
     */
    int settingsTab = 0;
    /**
     * Highlighted popup row 0..6; it is kept when the popup closes and reopens.
     */
    int popupIndex = 0;
    /**
     * Set by any key on the splash screen; run() sees it on its next frame and moves to the menu.
     */
    boolean startClicked = false;
    /**
     * Length in 4 px segments of the lower part of the scroll bar; the code keeps scrollThumbPos +
     * scrollThumb equal to scrollTrack.
     */
    int scrollThumb = 9;
    /**
     * Row partner of cursorX with the same three meanings; on load/save it is 0 or 1.
     */
    int cursorY = 5;
    /**
     * True when the load/save screen's select key loads a slot into the board, false when it saves
     * the board; game keys 3 and 4 set it.
     */
    boolean loadMode = true;
    /**
     * HUD scratch: first the x of each top-bar slice, then the number whose digits are being
     * drawn.
     */
    int hudValue = 0;
    /**
     * Intro sprite frame 0..3; reaching -1 while reversing ends the intro.
     */
    int introFrame = 0;
    int countedCells = 0;
    /**
     * Live cells over the whole 80x80 board, recounted only when recountNeeded is set; the HUD
     * shows its last four digits.
     */
    int population = 0;
    int drawIndex = 0;
    /**
     * Loop counter over stored slots 1..5 in setState(8); slot 0 is never filled from tables.
     */
    int slot = 0;
    int optionRow = 0;
    /**
     * Starts true so the first game frame wipes the board; the clear keys set it again.
     * setState(8) leaves it alone, so returning to the game keeps the cells.
     */
    boolean clearRequested = true;
    /**
     * Picker category 0..5, wrapped by the -1/-2 keys; it selects bank, pattern count and category
     * name.
     */
    int patternCategory = 0;
    /**
     * When set, the next game frame computes one generation; it stays set while autoRun is on.
     */
    boolean stepPending = true;
    /**
     * Pixel height of the text area: 320 minus textTop minus 39 for the bottom bar.
     */
    int textAreaHeight = 100;
    /**
     * Patterns in the current bank; it is set from the category before the picker's modulo uses it
     * as a divisor.
     */
    int patternCount = 0;
    int patternIndex = 0;
    /**
     * Vibration setting, tab 3 of settings, stored there as 0 for on.
     */
    boolean vibrationOn = true;
    /**
     * Rows returned by loadByteTable; element 0 of each row carries one byte.
     */
    int[][] tableData = new int[32][1];
    String[] textLines = {"This is a test"};
    /**
     * Whole-board snapshot, one bit per cell, 10 bytes per row for 80 rows; indexes stay below
     * 800.
     */
    byte[] savedBoard = new byte[1000];
    /**
     * Runs one generation per frame while true; starting a game, opening the picker and an empty
     * board turn it off.
     */
    boolean autoRun = true;
    /**
     * When set, a game frame whose population equals the previous frame's gets random extra cells,
     * and the cell cursor is hidden; the menu's play entry and setState for 8 and 9 clear it.
     */
    boolean randomRefill = true;
    /**
     * Option texts per settings tab, up to 4 tabs of up to 4 options.
     */
    String[][] optionLabels = new String[4][4];
    /**
     * Options per tab, set to 3, 3, 2, 2; the settings cursor wraps within this count.
     */
    byte[] optionCounts = new byte[4];
    /**
     * Y of the first text line: 57 on info, 77 on message, below the 48 px icon.
     */
    int textTop = 69;
    /**
     * Frame index in the 30 px wide soft-key strip of sprite 16; source x is index * 120 / 4.
     */
    int leftSoftIcon = 0;
    /**
     * Frame counter for the game, picker and load/save screens; % 8 picks the 33 px HUD animation
     * frame.
     */
    int animCounter = 0;
    long[] playerScores = {1L, 1L, 1L, 1L, 1L, 1L, 1L, 1L, 1L, 1L};
    /**
     * Live cells indexed [x][y]; only a window of the 80x80 grid is stepped and drawn.
     */
    boolean[][] board = new boolean[80][80];
    /**
     * Lets setState(8) read the stored slots from tables only the first time; later saves stay in
     * memory in slots.
     */
    boolean slotsUnloaded = true;
    int[] tabIcons = new int[4];
    /**
     * Asks the picker's next frame to rebuild the category name, the five previews and the centre
     * pattern's text; every picker key sets it.
     */
    boolean patternReload = true;
    /**
     * Game popup shown; while open, keys move through and pick from it instead of acting on the
     * board.
     */
    boolean popupOpen = false;
    /**
     * Intro steps the last frame is held before the intro plays backwards; setState(0) sets 10.
     */
    int introLoops = 0;
    int loopX = 0;
    /**
     * Target of each generation; keyPressed also uses its [0..15][0..15] corner as scratch for
     * rotating and mirroring a pattern.
     */
    boolean[][] nextBoard = new boolean[80][80];
    /**
     * Visible board columns: 34 on the game screen, 34 * 7 = 238 px of the 240 px width; each step
     * computes up to boardWidth + 10.
     */
    int boardWidth = 5;
    /**
     * Soft-key frame for the right key; the game shows 3 while the board has the keys and 1 while
     * the popup or placement has them.
     */
    int rightSoftIcon = 1;
    int loopY = 5;
    String[] playerNames = {"NONAME", "NONAME", "NONAME", "NONAME", "NONAME", "NONAME", "NONAME", "NONAME", "NONAME", "NONAME"};
    /**
     * Tabs on the info screen; the -3/-4 keys wrap infoTab within it.
     */
    int tabCount = 3;
    /**
     * Generations stepped since the game screen was entered or cleared; drawn as the last four
     * digits of its absolute value.
     */
    int generation = 0;
    /**
     * Board column of the leftmost visible cell; nothing in this class reassigns it, so with viewY
     * the view stays at (5, 5).
     */
    int viewX = 5;
    /**
     * Scroll bar length in 4 px segments, (textAreaHeight - 12) / 4; -1 means no bar. Example: the
     * 204 px message area gives 48.
     */
    int scrollTrack = 0;
    /**
     * Visible rows: 45 on the game screen, 315 px of 320.
     */
    int boardHeight = 5;
    /**
     * Set when a pattern is chosen; the game screen then moves the pattern outline instead of the
     * cell cursor until it is dropped or cancelled.
     */
    boolean placingPattern = false;
    /**
     * Board colours from settings tab 1: 0 uses a white background, others black, and it also
     * picks the live-cell sprite frame.
     */
    byte colorScheme = 0;
    /**
     * Highlighted option in the current settings tab; switching tab moves it to that tab's stored
     * value.
     */
    byte optionCursor = 0;
    String[] tabTitles = new String[4];
    /**
     * Selected menu entry as a 2x2 grid: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    int menuIndex = 0;
    int viewY = 5;
    /**
     * Unbounded picker position that may go negative; the centre card shows pattern (patternScroll
     * + 2) mod patternCount.
     */
    int patternScroll = 0;
    boolean recountNeeded = false;
    /**
     * Asks the info screen's next frame to recompute the scroll bar; every info key sets it.
     */
    boolean scrollDirty = true;
    /**
     * Population on the previous game frame, compared for random refill.
     */
    int previousPopulation = 5;
    int digit = 0;
    /**
     * Slide direction in the picker: true after a -4 move, false after -3.
     */
    boolean slideForward = true;
    int previewX = 0;
    /**
     * Number of 4 px segments drawn before the thumb part of the scroll bar.
     */
    int scrollThumbPos = 18;
    /**
     * Makes the info screen's next frame rebuild textLines for the current tab.
     */
    boolean infoTextDirty = true;
    /**
     * Screen entered by key -6 on the info and message screens.
     */
    int backState = 0;
    /**
     * Screen entered by key -7 on the info and message screens.
     */
    int confirmState = 0;
    /**
     * Live-neighbour count, 0..8, of the cell being stepped.
     */
    int neighbours = 5;
    /**
     * When set, the next game frame replaces the board with savedBoard and clears the flag.
     */
    boolean loadSnapshot = false;
    /**
     * Five 16x16 previews side by side in columns 0-15, 16-31, 32-47, 48-63 and 64-79; block 32-47
     * is the selected pattern, the one rotated, drawn while placing and dropped.
     */
    boolean[][] patternPreview = new boolean[80][16];
    int previewY = 0;
    /**
     * Six stored boards of 40 columns by 80 rows: column x of row y is bit x % 8 of byte y * 5 + x
     * / 8. Slot k is thumbnail column k % 3, row k / 3.
     */
    byte[][] slots = new byte[6][400];
    String categoryName = "";
    boolean saveSnapshot = false;
    /**
     * Info tab 0..2: tabs 0 and 1 show wrapped text, tab 2 an image with no scroll bar.
     */
    int infoTab = 0;
    /**
     * Working copy of the settings per tab: rule, colour scheme, sound (0 on), vibration (0 on);
     * applied only by key -7.
     */
    byte[] optionValues = new byte[4];
    int visibleLines = 100;
    boolean soundOn = true;
    /**
     * Text fields of the centre pattern: paint shows entry 0 as its name line, entry 1 is wrapped
     * into descriptionLines, entries 2 and 3 fill the p: and a: line.
     */
    String[] patternInfo = new String[2];
    /**
     * Pixel shift of the picker strip; a move sets it to plus or minus one 116 px card and run()
     * eases it back to 0.
     */
    int slideOffset = 5;
    int cellX = 5;
    /**
     * Width of one digit in HUD image 14, where digit d starts at x d * 11.
     */
    int digitWidth = 11;
    /**
     * When set, the next game frame ORs savedBoard into the board and clears the flag.
     */
    boolean mergeSnapshot = false;
    /**
     * Lines moved per frame on info and message, -1, 0 or 1; set on key press and cleared on
     * release, so a held key scrolls one line per frame.
     */
    int scrollStep = 0;
    boolean introReversing = false;
    /**
     * Frame of the 48 px message icon in sprite 19.
     */
    int messageIcon = 0;
    String messageText = "";
    String[] menuLabels = new String[4];
    /**
     * Text of the last caught exception, or a note from the debug keys.
     */
    String lastError = "no last error";
    boolean debugMode = false;
    /**
     * Toggled by key 0 while debug mode is on; paint then only fills the screen white.
     */
    boolean blankScreen = false;
    // key sequence that switches the debug mode on
    byte[] debugCode = {KEY_STAR, KEY_NUM4, KEY_NUM2};
    /**
     * Number of debugCode keys matched so far.
     */
    byte debugCodeIndex = 0;

    public LifeCanvas() {
        String[] screenNames = {
        "small_intro", "LOAD_BLUE_STANRES", "splash", "IconMenu", "SETTINGS", "INFO_DUAL_TEXT",
        "IconMessage", "extro",  "LIFE", "LIFE_PATTERNSELECT","LIFE_LOADSAVE"};
    }

    /**
     * Sets the owner, turns on full-screen mode, enters the intro and then starts a thread running
     * run(); each call starts another such thread.
     */
    public final void start2(Life4Mobile life4Mobile) {
        this.midlet = life4Mobile;

        setFullScreenMode(true);
        // Only a seed still holding -1 is replaced, so a later call keeps the first seed.
        if(seed == -1L) {
            seed = this.midlet.random.nextLong();
        }
        // The intro state and its introLoops are set before the thread starts, so the first frame
        // already runs the intro.
        setState(0);

        (new Thread(this)).start();

    }

    /**
     * Prepares the target screen, then records it, clears entries 0..25 of midlet.images and
     * requests garbage collection. Any exception inside, for example from getString or
     * loadByteTable, is caught and printed; because state is assigned after the switch, the screen
     * then stays unchanged and the images are not cleared. Quitting with -2 calls exitApp and
     * still stores -2.
     */
    public final void setState(int state) {

        try {
            switch(state) {
            case -2: // quit
                midlet.exitApp();
                break;

            case 0: // intro
                introLoops = 10;
                break;

            case 2: // splash
                startClicked = false;
                break;

            case 3: // main menu
                rightSoftIcon = 1;
                // Label i is drawn under grid entry i, so this order must match what keyPressed
                // does for each menuIndex: play, info, settings, exit.
                menuLabels[0] = midlet.getString(10);
                menuLabels[1] = midlet.getString(2);
                menuLabels[2] = midlet.getString(0);
                menuLabels[3] = midlet.getString(9);
                break;

            case 4: // settings
                // Fills four tabs: rule with 3 options, colour scheme with 3, sound with 2 and
                // vibration with 2; option row i stands for stored value i.
                optionCounts[0] = 3;
                tabTitles[0] = midlet.getString(18);
                tabIcons[0] = 0;
                optionLabels[0][0] = midlet.getString(12);
                optionLabels[0][1] = midlet.getString(23);
                optionLabels[0][2] = midlet.getString(1);
                optionCounts[1] = 3;
                tabIcons[1] = 1;
                tabTitles[1] = midlet.getString(8);
                optionLabels[1][0] = midlet.getString(22);
                optionLabels[1][1] = midlet.getString(15);
                optionLabels[1][2] = midlet.getString(11);
                optionCounts[2] = 2;
                tabIcons[2] = 2;
                tabTitles[2] = midlet.getString(20);
                optionLabels[2][0] = midlet.getString(24);
                optionLabels[2][1] = midlet.getString(3);
                optionCounts[3] = 2;
                tabIcons[3] = 3;
                tabTitles[3] = midlet.getString(19);
                optionLabels[3][0] = midlet.getString(24);
                optionLabels[3][1] = midlet.getString(3);
                // Working values start from the live settings; sound and vibration store 0 for on
                // and 1 for off.
                optionValues[0] = rule;
                optionValues[1] = colorScheme;
                optionValues[2] = (byte)(soundOn ? 0 : 1);
                optionValues[3] = (byte)(vibrationOn ? 0 : 1);
                break;

            case 5: // info
                // Starts with a wrapped empty text; run() replaces it on its next frame because
                // infoTextDirty is set below.
                textLines = midlet.wrapText("", 212, 1);
                tabTitles[0] = midlet.getString(14);
                tabIcons[0] = 4;
                tabTitles[1] = midlet.getString(4);
                tabIcons[1] = 5;
                tabTitles[2] = midlet.getString(6);
                tabIcons[2] = 1;
                textOffset = 0;
                textTop = 57;
                // 320 - 57 - 39 = 224 px, so 9 lines of 23 px fit.
                textAreaHeight = 320 - textTop - 39;
                visibleLines = textAreaHeight / fontHeights[1];
                infoTextDirty = true;
                scrollDirty = true;
                break;

            case 6: // message
                // Message layout: text below the icon, 320 - 77 - 39 = 204 px tall, 204 / 23 = 8
                // lines.
                textLines = midlet.wrapText(messageText, 212, 1);
                textOffset = 0;
                textTop = 77;
                textAreaHeight = 320 - textTop - 39;
                visibleLines = textAreaHeight / fontHeights[1];
                // A scroll bar appears only when the text has more lines than fit, which also
                // keeps textLines.length non-zero in the division below.
                if(textLines.length > visibleLines) {
                    scrollStep = 0;
                    scrollTrack = (textAreaHeight - 12) / 4;
                    // Example: 12 lines, 8 visible, offset 0: track 48, 100 * 48 / 12 = 400, (12 -
                    // 8 - 0) * 400 / 100 = 16, so scrollThumbPos is 32 and scrollThumb 16; the two
                    // always add up to scrollTrack.
                    scrollThumbPos = scrollTrack - (textLines.length - visibleLines - textOffset) * (100 * scrollTrack / textLines.length) / 100;
                    scrollThumb = scrollTrack - scrollThumbPos;
                    break;
                }
                // -1 tells paint to centre the lines and draw no bar.
                scrollTrack = -1;
                break;

            case 8: // game
                // Resets size, counters, cursor and run flags but not the board, so coming back
                // from info, picker or load/save keeps the cells.
                boardWidth = 34;
                boardHeight = 45;
                population = 0;
                generation = 0;
                cursorX = 10;
                cursorY = 10;
                randomRefill = false;
                autoRun = false;
                stepPending = false;

                // the stored slots are loaded only once
                if(slotsUnloaded) {
                    for(slot = 1; slot < 6; slot++) {
                        // boardHeight is set above first because the row offset depends on it.
                        // Each table has 128 rows, 32 picture rows of 4 bytes, so 32 columns;
                        // picture row y lands on slot row (45 - 32) / 2 + y = 6 + y, bytes 0..3.
                        // Slot k comes from table index k - 1.
                        tableData = midlet.loadByteTable(128, 1, 0, slot - 1);
                        for(loopY = 0; loopY < 32; loopY++) {
                            slots[slot][((boardHeight - 32) / 2 + loopY) * 5] = (byte)tableData[loopY * 4][0];
                            slots[slot][((boardHeight - 32) / 2 + loopY) * 5 + 1] = (byte)tableData[loopY * 4 + 1][0];
                            slots[slot][((boardHeight - 32) / 2 + loopY) * 5 + 2] = (byte)tableData[loopY * 4 + 2][0];
                            slots[slot][((boardHeight - 32) / 2 + loopY) * 5 + 3] = (byte)tableData[loopY * 4 + 3][0];
                        }
                    }
                    slotsUnloaded = false;
                }
                break;

            case 9: // pattern select
                randomRefill = false;
                autoRun = false;
                stepPending = false;
                // Stops the game running and makes the picker's first frame load its previews.
                patternReload = true;
                rightSoftIcon = 1;
                break;

            case 10: // load / save
                // The load/save cursor starts on slot 0, top-left.
                cursorX = 0;
                cursorY = 0;
                rightSoftIcon = 1;
                break;

            default:
                break;
            }

            this.state = state;

            // Runs at every screen change, even when re-entering the same screen.
            for (int i = 0; i < 26; i++) {
                midlet.images[i] = null;
            }
            System.gc();

        } catch (Exception ex) {
            System.out.println("Problem in INIT ");
        }
    }

    /**
     * Each frame advances the current screen, repaints, optionally vibrates and sleeps; it never
     * returns.
     */
    public final void run() {
        long timeMillis;

        for (; ;) {
            timeMillis = System.currentTimeMillis();

            switch(state) {
            case 0: // intro
                // Steps once every 4 paints. introFrame climbs 0 to 3; each further step bumps it
                // to 4, clamps it back to 3 and spends one of introLoops, so with 10 loops the
                // last frame is held 10 steps. Then it counts down, and reaching -1 moves to the
                // splash screen.
                if(frame % 4 == 3) {
                    if(!introReversing) {
                        introFrame++;
                        // The song starts only on the forward step to frame 1, which happens once.
                        if(soundOn && introFrame == 1) {
                            midlet.playSong(10);
                        }
                    }
                    else {
                        introFrame--;
                    }

                    if(introFrame == 4) {
                        introFrame = 3;
                        introLoops--;
                        if(introLoops == 0) {
                            introReversing = true;
                        }
                    }
                    if(introFrame == -1) {
                        introFrame = 0;
                        setState(2);
                    }
                }
                break;

            case 2: // splash
                // Set by keyPressed; the screen change is made here on the frame thread.
                if(startClicked) {
                    if(soundOn) {
                        midlet.stopSong();
                    }
                    setState(3);
                }
                break;

            case 3:
                tick++;
                break;

            case 4:
                tick++;
                break;

            case 5: // info
                // Moves one line per frame while a scroll key is held; a step that would show past
                // either end is ignored, but the bar is still marked dirty. Example: 20 lines, 9
                // visible, offset 11: moving down needs 11 + 9 + 1 <= 20, which fails.
                if(scrollStep != 0) {
                    if(textOffset + scrollStep >= 0 && textOffset + visibleLines + scrollStep <= textLines.length) {
                        textOffset += scrollStep;
                    }
                    scrollDirty = true;
                }

                // Tabs 0 and 1 get their text with a bracketed version suffix; tab 2 shows an
                // image and leaves textLines as it was.
                if(infoTextDirty) {
                    switch(infoTab) {
                    case 0:
                        textLines = midlet.wrapText(midlet.getString(7) + "\n[" + midlet.getString(13) + "1.0" + "]", 212, 1);
                        break;

                    case 1:
                        textLines = midlet.wrapText(midlet.getString(5) + "\n[" + midlet.getString(13) + "1.0" + "]", 212, 1);
                        break;

                    default:
                        break;
                    }
                }
                infoTextDirty = false;

                // textLines must not be empty, because its length is a divisor. Text shorter than
                // the view pushes the position past the track: 3 lines, 9 visible, track 53 gives
                // 100 * 53 / 3 = 1766, (3 - 9) * 1766 / 100 = -105, so 158, clamped to 53, leaving
                // scrollThumb 0.
                if(scrollDirty) {
                    scrollThumbPos = 0;
                    scrollTrack = (textAreaHeight - 12) / 4;
                    switch(infoTab) {
                    case 0:
                    case 1:
                        scrollThumbPos = scrollTrack - (textLines.length - visibleLines - textOffset) * (100 * scrollTrack / textLines.length) / 100;
                        if(scrollThumbPos > scrollTrack) {
                            scrollThumbPos = scrollTrack;
                        }
                        break;

                    case 2:
                        // The image tab has no bar; -1 hides it in paint.
                        scrollThumbPos = -1;
                        scrollTrack = -1;
                        break;

                    default:
                        break;
                    }
                    scrollThumb = scrollTrack - scrollThumbPos;
                    scrollDirty = false;
                }
                tick++;
                break;

            case 6: // message
                if(scrollStep != 0) {
                    // Unlike the info screen, an out-of-range step clears scrollStep, so the key
                    // must be pressed again to move.
                    if(textOffset + scrollStep >= 0 && textLines.length >= textOffset + visibleLines + scrollStep) {
                        scrollThumbPos = 0;
                        textOffset += scrollStep;
                        scrollTrack = (textAreaHeight - 12) / 4;
                        scrollThumbPos = scrollTrack - (textLines.length - visibleLines - textOffset) * (100 * scrollTrack / textLines.length) / 100;
                        scrollThumb = scrollTrack - scrollThumbPos;
                    }
                    else {
                        scrollStep = 0;
                    }
                }
                tick++;
                break;

            case 7: // exit screen
                tick++;
                break;

            case 8: // game
                // Wipes the whole 80x80 grid; the clear keys zero generation themselves.
                if(clearRequested) {
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            board[loopX][loopY] = false;
                        }
                    }
                    clearRequested = false;
                }

                // generation counts up before the cells change, so after this frame it equals the
                // number of completed steps.
                if(stepPending) {
                    generation++;
                    // Updates columns 1..boardWidth+10 and rows 1..boardHeight+10, i.e. 1..44 and
                    // 1..55. Neighbour reads reach index 56 at most, inside the 80-cell arrays.
                    // Row and column 0 are never computed; the copy below clears them.
                    for(loopX = 1; loopX <= boardWidth + 10; loopX++) {
                        for(loopY = 1; loopY <= boardHeight + 10; loopY++) {
                            // Sums the eight surrounding cells without wrapping; the window keeps
                            // every index between 0 and 56.
                            neighbours = (board[loopX - 1][loopY - 1] ? 1 : 0) + (board[loopX][loopY - 1] ? 1 : 0) + (board[loopX + 1][loopY - 1] ? 1 : 0)
                                    + (board[loopX - 1][loopY] ? 1 : 0) + (board[loopX + 1][loopY] ? 1 : 0)
                                    + (board[loopX - 1][loopY + 1] ? 1 : 0) + (board[loopX][loopY + 1] ? 1 : 0)
                                    + (board[loopX + 1][loopY + 1] ? 1 : 0);

                            // Rule 0 is B3/S23: below 2 or above 3 neighbours the cell dies, 3
                            // makes it live, 2 keeps its state.
                            switch(this.rule) {
                            case 0:
                                if(neighbours < 2) {
                                    nextBoard[loopX][loopY] = false;
                                    break;
                                }
                                if(neighbours > 3) {
                                    nextBoard[loopX][loopY] = false;
                                    break;
                                }
                                if(neighbours == 3) {
                                    nextBoard[loopX][loopY] = true;
                                    break;
                                }
                                nextBoard[loopX][loopY] = board[loopX][loopY];
                                break;

                            // Rule 1 is B36/S23: as rule 0, but 6 neighbours flip the cell,
                            // bringing a dead cell to life and killing a live one; the 6 test must
                            // come before the above-3 test or it would never be reached.
                            case 1:
                                if(neighbours < 2) {
                                    nextBoard[loopX][loopY] = false;
                                    break;
                                }
                                if(neighbours == 3) {
                                    nextBoard[loopX][loopY] = true;
                                    break;
                                }
                                if(neighbours == 6) {
                                    nextBoard[loopX][loopY] = !board[loopX][loopY];
                                    break;
                                }
                                if(neighbours > 3) {
                                    nextBoard[loopX][loopY] = false;
                                    break;
                                }
                                nextBoard[loopX][loopY] = board[loopX][loopY];
                                break;

                            // Rule 2 is B37/S1234: 0 kills, 3 makes live, 1, 2 and 4 keep, 7 flips
                            // (births a dead cell, kills a live one), and 5, 6 and 8 kill. The 3
                            // test must come before the below-5 keep.
                            case 2:
                                if(neighbours == 0) {
                                    nextBoard[loopX][loopY] = false;
                                    break;
                                }
                                if(neighbours == 3) {
                                    nextBoard[loopX][loopY] = true;
                                    break;
                                }
                                if(neighbours < 5) {
                                    nextBoard[loopX][loopY] = board[loopX][loopY];
                                    break;
                                }
                                if(neighbours == 7) {
                                    nextBoard[loopX][loopY] = !board[loopX][loopY];
                                    break;
                                }
                                nextBoard[loopX][loopY] = false;
                                break;

                            // Other rule values write nothing, so those cells keep whatever
                            // nextBoard held.
                            default:
                                break;
                            }
                        }
                    }

                    // The whole 80x80 grid is copied back, not only the updated window. Cells
                    // outside the window therefore take whatever nextBoard holds there, except
                    // row and column 0, which hold the placement keys' scratch and are cleared.
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            board[loopX][loopY] = loopX > 0 && loopY > 0 && nextBoard[loopX][loopY];
                        }
                    }

                    // A single step (key 1) runs one generation and stops. With autoRun set,
                    // stepPending stays true and one generation runs per frame.
                    if(!autoRun) {
                        stepPending = false;
                    }
                    // The recount further down runs in this same frame, so the HUD shows the new
                    // population at once.
                    recountNeeded = true;
                }

                // board packed as 10 bytes per row
                if(saveSnapshot) {
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            // Cell (x, y) goes to bit x % 8 of byte y * 10 + x / 8, e.g. (19, 3)
                            // is bit 3 of byte 32; bits are OR-ed into the bytes already there.
                            savedBoard[loopY * 10 + loopX / 8] |= (board[loopX][loopY] ? 1 : 0) << loopX % 8;
                        }
                    }
                    saveSnapshot = false;
                }

                if(loadSnapshot) {
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            // Reverse of the packing above: every cell takes its stored bit,
                            // replacing the board.
                            board[loopX][loopY] = (savedBoard[loopY * 10 + loopX / 8] & 1 << loopX % 8) > 0;
                        }
                    }
                    loadSnapshot = false;
                }

                if(mergeSnapshot) {
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            // Merge variant: stored live cells are added and existing live cells
                            // stay.
                            board[loopX][loopY] |= (savedBoard[loopY * 10 + loopX / 8] & 1 << loopX % 8) > 0;
                        }
                    }
                    mergeSnapshot = false;
                }

                // Runs after stepping and snapshot work so the count matches what is painted. An
                // empty board stops auto-run; stepPending is still set, so one more generation
                // runs next frame before it clears.
                if(recountNeeded) {
                    countedCells = 0;
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            if(board[loopX][loopY]) {
                                countedCells++;
                            }
                        }
                    }
                    population = countedCells;
                    if(population == 0) {
                        autoRun = false;
                    }
                    recountNeeded = false;
                }

                // a population that stopped changing gets random cells added
                if(randomRefill && population == previousPopulation) {
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 80; loopY++) {
                            // Each of the 6400 cells is set where randomInt(23) returns 1, and
                            // live cells stay live. Population is not recounted here, so the
                            // refill repeats every frame until a step or a key sets recountNeeded.
                            board[loopX][loopY] |= this.midlet.randomInt(23) == 1;
                        }
                    }
                }
                // Updated every frame, stepped or not, so a paused board counts as unchanged.
                previousPopulation = population;

                // Frame 3 while the board has the keys, frame 1 while the popup or pattern
                // placement has them.
                if(!popupOpen && !placingPattern) {
                    rightSoftIcon = 3;
                }
                else {
                    rightSoftIcon = 1;
                }

                animCounter++;
                break;

            case 9: // pattern select
                // Reloads on the first picker frame and after every picker key.
                if(patternReload) {
                    switch(patternCategory) {
                    case 0:
                        patternBank = 1;
                        patternCount = 20;
                        break;

                    case 1:
                        patternBank = 2;
                        patternCount = 15;
                        break;

                    case 2:
                        patternBank = 3;
                        patternCount = 23;
                        break;

                    case 3:
                        patternBank = 4;
                        patternCount = 26;
                        break;

                    case 4:
                        patternBank = 5;
                        patternCount = 22;
                        break;

                    case 5:
                        patternBank = 6;
                        patternCount = 20;
                        break;

                    default:
                        break;
                    }

                    // category names are separated by ';'
                    loopY = 0;
                    categoryName = "";
                    // Walks string 21, counting ';' in loopY and appending characters while loopY
                    // equals the category; it stops at the ';' that ends that entry. Example with
                    // ab;cde;f; and category 1: loopY becomes 1 at index 2, c, d and e are
                    // appended, and the ';' at index 6 ends the loop with cde. Every entry, the
                    // last one included, needs a following ';', or charAt runs past the end.
                    for(loopX = 0; loopY - 1 != patternCategory; loopX++) {
                        if(this.midlet.getString(21).charAt(loopX) == ';') {
                            loopY++;
                        }
                        else if(loopY == patternCategory) {
                            categoryName = categoryName + this.midlet.getString(21).charAt(loopX);
                        }
                    }

                    // Clears all five preview blocks before the loads below fill them.
                    for(loopX = 0; loopX < 80; loopX++) {
                        for(loopY = 0; loopY < 16; loopY++) {
                            patternPreview[loopX][loopY] = false;
                        }
                    }

                    // Java's % keeps the sign of patternScroll, so negative results are moved into
                    // range: -3 with 20 patterns gives -3, then 17.
                    patternIndex = patternScroll % patternCount;
                    if(patternIndex < 0) {
                        patternIndex = patternCount + patternIndex;
                    }
                    // Each pattern is 32 bytes: row y uses byte 2y for columns 0..7 and byte 2y +
                    // 1 for columns 8..15, bit x meaning column x. Pattern patternScroll fills
                    // block 0.
                    tableData = this.midlet.loadByteTable(32, 1, patternBank, patternIndex);
                    for(loopX = 0; loopX < 8; loopX++) {
                        for(loopY = 0; loopY < 16; loopY++) {
                            patternPreview[loopX][loopY] = (tableData[loopY * 2][0] & 1 << loopX) != 0;
                            patternPreview[loopX + 8][loopY] = (tableData[loopY * 2 + 1][0] & 1 << loopX) != 0;
                        }
                    }

                    patternIndex = (patternScroll + 1) % patternCount;
                    if(patternIndex < 0) {
                        patternIndex = patternCount + patternIndex;
                    }
                    tableData = this.midlet.loadByteTable(32, 1, patternBank, patternIndex);
                    for(loopX = 0; loopX < 8; loopX++) {
                        for(loopY = 0; loopY < 16; loopY++) {
                            patternPreview[loopX + 16][loopY] = (tableData[loopY * 2][0] & 1 << loopX) != 0;
                            patternPreview[loopX + 8 + 16][loopY] = (tableData[loopY * 2 + 1][0] & 1 << loopX) != 0;
                        }
                    }

                    patternIndex = (patternScroll + 2) % patternCount;
                    if(patternIndex < 0) {
                        patternIndex = patternCount + patternIndex;
                    }
                    tableData = this.midlet.loadByteTable(32, 1, patternBank, patternIndex);
                    // Only the centre pattern, patternScroll + 2, has its texts loaded; its
                    // description is wrapped to 175 px in font 0.
                    patternInfo = this.midlet.loadTextTable(patternBank, 32, 240, 0, patternIndex);
                    descriptionLines = this.midlet.wrapText(patternInfo[1], 175, 0);
                    for(loopX = 0; loopX < 8; loopX++) {
                        for(loopY = 0; loopY < 16; loopY++) {
                            patternPreview[loopX + 32][loopY] = (tableData[loopY * 2][0] & 1 << loopX) != 0;
                            patternPreview[loopX + 8 + 32][loopY] = (tableData[loopY * 2 + 1][0] & 1 << loopX) != 0;
                        }
                    }

                    patternIndex = (patternScroll + 3) % patternCount;
                    if(patternIndex < 0) {
                        patternIndex = patternCount + patternIndex;
                    }
                    tableData = this.midlet.loadByteTable(32, 1, patternBank, patternIndex);
                    for(loopX = 0; loopX < 8; loopX++) {
                        for(loopY = 0; loopY < 16; loopY++) {
                            patternPreview[loopX + 48][loopY] = (tableData[loopY * 2][0] & 1 << loopX) != 0;
                            patternPreview[loopX + 8 + 48][loopY] = (tableData[loopY * 2 + 1][0] & 1 << loopX) != 0;
                        }
                    }

                    patternIndex = (patternScroll + 4) % patternCount;
                    if(patternIndex < 0) {
                        patternIndex = patternCount + patternIndex;
                    }
                    tableData = this.midlet.loadByteTable(32, 1, patternBank, patternIndex);
                    for(loopX = 0; loopX < 8; loopX++) {
                        for(loopY = 0; loopY < 16; loopY++) {
                            patternPreview[loopX + 64][loopY] = (tableData[loopY * 2][0] & 1 << loopX) != 0;
                            patternPreview[loopX + 8 + 64][loopY] = (tableData[loopY * 2 + 1][0] & 1 << loopX) != 0;
                        }
                    }

                    patternReload = false;
                }

                // slide the pattern strip back to its rest position
                if(slideForward) {
                    if(slideOffset > 0) {
                        // Eases toward 0 by a fifth plus 10 px each frame. From 116: 83, 57, 36,
                        // 19, 6, -5, and the next frame sets 0.
                        slideOffset -= slideOffset / 5 + 10;
                    }
                    else {
                        slideOffset = 0;
                    }
                }
                else if(slideOffset < 0) {
                    // Mirror for a -3 move using the positive size: -116 becomes -83, and so on up
                    // to -6, which becomes 5; the next frame sets 0.
                    slideOffset += -slideOffset / 5 + 10;
                }
                else {
                    slideOffset = 0;
                }

                animCounter++;
                break;

            case 10: // load / save
                animCounter++;
                break;

            default:
                break;
            }
            // serviceRepaints blocks until paint has returned, so run() and paint() do not overlap
            // on the shared loop fields and each update is drawn in the same frame.
            repaint();
            serviceRepaints();

            // The vibration and its matching sleep fall inside the timed frame, so a vibration
            // longer than 66 ms makes the frame also take the 100 ms fallback sleep below.
            if(vibrateMillis > 0) {
                midlet.display.vibrate(vibrateMillis);
                try {
                    Thread.sleep(vibrateMillis);
                }
                catch(Exception ex1) {
                    lastError = "Problem Sleeping for ";
                }
                vibrateMillis = 0;
            }
            // Sleeps for the rest of a 66 ms frame: 20 ms of work sleeps 46. An overrun frame
            // sleeps 100 ms rather than none, e.g. 80 ms of work gives -14, then 100.
            long skipTime = 66 - (int)(System.currentTimeMillis() - timeMillis);

            if(skipTime < 0L) {
                skipTime = 100L;
            }
            try {
                Thread.sleep(skipTime);
            } catch (Exception ex1) {
                lastError = "Problem Sleeping ";
            }
        }
    }

    /**
     * Draws the current screen in a fixed 240x320 layout. Any exception is caught, its text kept
     * in lastError, and whatever was drawn before it stays on screen.
     */
    public final void paint(Graphics graphics) {

        // Returns before frame is counted, so the intro and all blinking pause while the blank
        // screen is on.
        if(debugMode && blankScreen) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, 240, 320);
            return;
        }

        frame ++;
        try {
            switch(state) {
            case 0: // intro
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);
                // Sprite 12 holds 128 px wide frames; introFrame picks the source x, e.g. frame 2
                // starts at 256.
                midlet.drawSprite(graphics, 12, 56, 141, 128, 38, introFrame * 128, 0);
                break;

            case 2: // splash
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 0, 240, 320);
                // Image 17 centred on the screen.
                graphics.drawImage(midlet.getImage(17), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 3: // main menu
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);
                menuSpacing = 7;
                // Each icon is a 68x68 cell of sprite 22; the selected one gets an overlay from
                // source row 136 that switches between source x 0 and 68 every fourth paint to
                // flicker.
                midlet.drawSprite(graphics, 22, 52 - menuSpacing, 92 - menuSpacing, 68, 68, 0, 0);
                if(menuIndex == 0) {
                    midlet.drawSprite(graphics, 22, 52 - menuSpacing, 92 - menuSpacing, 68, 68, (frame % 4 == 1 ? 1 : 0) * 68, 136);
                }
                midlet.drawSprite(graphics, 22, 120 + menuSpacing, 92 - menuSpacing, 68, 68, 68, 0);
                if(menuIndex == 1) {
                    midlet.drawSprite(graphics, 22, 120 + menuSpacing, 92 - menuSpacing, 68, 68, (frame % 4 == 1 ? 1 : 0) * 68, 136);
                }
                midlet.drawSprite(graphics, 22, 52 - menuSpacing, 160 + menuSpacing, 68, 68, 0, 68);
                if(menuIndex == 2) {
                    midlet.drawSprite(graphics, 22, 52 - menuSpacing, 160 + menuSpacing, 68, 68, (frame % 4 == 1 ? 1 : 0) * 68, 136);
                }
                midlet.drawSprite(graphics, 22, 120 + menuSpacing, 160 + menuSpacing, 68, 68, 68, 68);
                if(menuIndex == 3) {
                    midlet.drawSprite(graphics, 22, 120 + menuSpacing, 160 + menuSpacing, 68, 68, (frame % 4 == 1 ? 1 : 0) * 68, 136);
                }
                // Label of the selected entry, centred in the 26 px bottom bar: y = 320 - 23 - (26
                // - 23) / 2 = 296.
                midlet.drawTextCentered(menuLabels[menuIndex], 120, 320 - fontHeights[1] - (26 - fontHeights[1]) / 2, graphics, 1);

                graphics.setClip(0, 0, 240, 320);
                // Ten copies of image 4, 27 px apart from x -27 + tick % 27, cover the 240 px band
                // while sliding right one pixel per tick and wrapping every 27 ticks.
                for(drawIndex = -1; drawIndex <= 8; drawIndex++) {
                    graphics.drawImage(midlet.getImage(4), 27 * drawIndex + tick % 27, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, 240, 320);
                // Soft-key frames are 30 px wide; left key at x 0, right key at x 210.
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);
                break;

            case 4: // settings
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);

                // Header background: a 4 px slice of sprite 20 repeated 61 times, 244 px across.
                for(loopX = 0; loopX < 61; loopX++) {
                    midlet.drawSprite(graphics, 20, loopX * 4, 19, 4, 38, 0, 0);
                }

                midlet.drawTextCentered(tabTitles[settingsTab], 120, 19 + (20 - fontHeights[1]) / 2, graphics, 1);

                // Three 44 px tab buttons: the selected one uses source x 44, then the tab's icon
                // is drawn over it.
                for(loopX = 0; loopX < 3; loopX++) {
                    midlet.drawSprite(graphics, 7, loopX * 44, 39, 44, 18, (settingsTab == loopX) ? 44 : 0, 0);
                    midlet.drawSprite(graphics, 2, loopX * 44, 39, 44, 18, 44 * tabIcons[loopX], 0);
                }

                // Rows start at y 104, 55 px apart. The 32 px left button uses frame 2 (x 64)
                // normally and 3 (x 96) under the cursor, minus two frames on the stored value's
                // row, giving 0 for the stored row and 32 for the stored row under the cursor.
                for(optionRow = 0; optionRow < optionCounts[settingsTab]; optionRow++) {
                    midlet.drawSprite(graphics, 6, 18, 104 + optionRow * 55, 32, 32,
                            (optionRow == optionCursor ? 3 : 2) * 192 / 6 - (optionRow == optionValues[settingsTab] ? 2 : 0) * 192 / 6, 0);
                    // Nine 16 px slices from x 50 plus a 32 px end at x 190 form the option bar,
                    // using frame 5 under the cursor and 4 elsewhere.
                    for(loopX = 0; loopX < 9; loopX++) {
                        midlet.drawSprite(graphics, 6, 50 + loopX * 16, 104 + optionRow * 55, 16, 32, (optionRow == optionCursor ? 5 : 4) * 192 / 6, 0);
                    }
                    midlet.drawSprite(graphics, 6, 190, 104 + optionRow * 55, 32, 32, (optionRow == optionCursor ? 5 : 4) * 192 / 6, 0);
                    midlet.drawTextWrapped(optionLabels[settingsTab][optionRow], 55, 104 + optionRow * 55 + (32 - fontHeights[1]) / 2 - 1, graphics, 1);
                }

                graphics.setClip(0, 0, 240, 320);
                for(drawIndex = -1; drawIndex <= 8; drawIndex++) {
                    graphics.drawImage(midlet.getImage(4), 27 * drawIndex + tick % 27, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);
                break;

            case 5: // info
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);

                switch(infoTab) {
                case 0:
                case 1:
                    // Draws up to visibleLines lines from textOffset, skipping indexes past the
                    // end of the text.
                    for(drawIndex = 0; drawIndex < visibleLines; drawIndex++) {
                        if(drawIndex + this.textOffset < textLines.length) {
                            midlet.drawTextWrapped(textLines[drawIndex + this.textOffset], 8, textTop + fontHeights[1] * drawIndex, graphics, 1);
                        }
                    }
                    break;

                case 2:
                    midlet.drawSprite(graphics, 21, 32, 112, 176, 132, 0, 0);
                    break;

                default:
                    break;
                }

                for(loopX = 0; loopX < 61; loopX++) {
                    midlet.drawSprite(graphics, 20, loopX * 4, 19, 4, 38, 0, 0);
                }

                midlet.drawTextCentered(tabTitles[infoTab], 120, 19 + (20 - fontHeights[1]) / 2, graphics, 1);

                // Tab buttons as on settings, but up to tabCount.
                for(loopX = 0; loopX < tabCount; loopX++) {
                    midlet.drawSprite(graphics, 7, loopX * 44, 39, 44, 18, (infoTab == loopX) ? 44 : 0, 0);
                    midlet.drawSprite(graphics, 2, loopX * 44, 39, 44, 18, 44 * tabIcons[loopX], 0);
                }

                // Bar at x 231, 7 px wide, cut from image 25 by clipping: a 6 px top cap (image x
                // 0), scrollThumbPos segments of 4 px from image x 14, scrollThumb segments from
                // image x 21 and a 6 px bottom cap from image x 7. Info layout: 57 + 6 + 53 * 4 =
                // 275, so the cap ends at 281, the text area's bottom.
                if(scrollTrack != -1) {
                    graphics.setClip(231, textTop, 7, 6);
                    graphics.drawImage(midlet.getImage(25), 231, textTop, Graphics.TOP | Graphics.LEFT);
                    for(drawIndex = 0; drawIndex < scrollThumbPos; drawIndex++) {
                        graphics.setClip(231, 6 + textTop + drawIndex * 4, 7, 4);
                        graphics.drawImage(midlet.getImage(25), 217, 6 + textTop + drawIndex * 4, Graphics.TOP | Graphics.LEFT);
                    }
                    for(drawIndex = scrollThumbPos; drawIndex < scrollThumb + scrollThumbPos; drawIndex++) {
                        graphics.setClip(231, 6 + textTop + drawIndex * 4, 7, 4);
                        graphics.drawImage(midlet.getImage(25), 210, 6 + textTop + drawIndex * 4, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.setClip(231, textTop + (scrollThumbPos + scrollThumb) * 4 + 6, 7, 6);
                    graphics.drawImage(midlet.getImage(25), 224, textTop + (scrollThumbPos + scrollThumb) * 4 + 6, Graphics.TOP | Graphics.LEFT);
                }

                graphics.setClip(0, 0, 240, 320);
                for(drawIndex = -1; drawIndex <= 8; drawIndex++) {
                    graphics.drawImage(midlet.getImage(4), 27 * drawIndex + tick % 27, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);
                break;

            case 6: // message
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);

                // 48 px icon centred at x 96.
                midlet.drawSprite(graphics, 19, 96, 24, 48, 48, messageIcon * 48, 0);

                // Text that scrolls is left-aligned from x 8; text that fits is centred on x 120
                // with all its lines.
                if(scrollTrack > 0) {
                    for(drawIndex = 0; drawIndex < visibleLines; drawIndex++) {
                        if(drawIndex + this.textOffset < textLines.length) {
                            midlet.drawTextWrapped(textLines[drawIndex + this.textOffset], 8, textTop + fontHeights[1] * drawIndex, graphics, 1);
                        }
                    }
                }
                else {
                    for(drawIndex = 0; drawIndex < textLines.length; drawIndex++) {
                        midlet.drawTextCentered(textLines[drawIndex], 120, textTop - this.textOffset + fontHeights[1] * drawIndex, graphics, 1);
                    }
                }

                // Same bar layout as info; on this screen it ends at 77 + 6 + 48 * 4 + 6 = 281,
                // the bottom of the 204 px area.
                if(scrollTrack > 0) {
                    graphics.setClip(231, textTop, 7, 6);
                    graphics.drawImage(midlet.getImage(25), 231, textTop, Graphics.TOP | Graphics.LEFT);
                    for(drawIndex = 0; drawIndex < scrollThumbPos; drawIndex++) {
                        graphics.setClip(231, 6 + textTop + drawIndex * 4, 7, 4);
                        graphics.drawImage(midlet.getImage(25), 217, 6 + textTop + drawIndex * 4, Graphics.TOP | Graphics.LEFT);
                    }
                    for(drawIndex = scrollThumbPos; drawIndex < scrollThumb + scrollThumbPos; drawIndex++) {
                        graphics.setClip(231, 6 + textTop + drawIndex * 4, 7, 4);
                        graphics.drawImage(midlet.getImage(25), 210, 6 + textTop + drawIndex * 4, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.setClip(231, textTop + (scrollThumbPos + scrollThumb) * 4 + 6, 7, 6);
                    graphics.drawImage(midlet.getImage(25), 224, textTop + (scrollThumbPos + scrollThumb) * 4 + 6, Graphics.TOP | Graphics.LEFT);
                }

                graphics.setClip(0, 0, 240, 320);
                for(drawIndex = -1; drawIndex <= 8; drawIndex++) {
                    graphics.drawImage(midlet.getImage(4), 27 * drawIndex + tick % 27, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);
                break;

            case 7: // exit screen
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 0, 240, 320);
                // Exit screen: image, icon and the sliding top band; no soft keys.
                midlet.drawSprite(graphics, 21, 32, 118, 176, 132, 0, 0);
                midlet.drawSprite(graphics, 19, 96, 70, 48, 48, 0, 0);
                graphics.setClip(0, 0, 240, 320);
                for(drawIndex = -1; drawIndex <= 8; drawIndex++) {
                    graphics.drawImage(midlet.getImage(4), 27 * drawIndex + tick % 27, 0, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 8: // game
                graphics.setClip(0, 0, 240, 320);
                if(colorScheme == 0) {
                    graphics.setColor(0xffffff);
                }
                else {
                    graphics.setColor(0x000000);
                }
                graphics.fillRect(0, 0, 240, 320);

                // Cells are 7 px squares centred on screen: 34x45 starts at x (240 - 238) / 2 = 1
                // and y (320 - 315) / 2 = 2. A live cell uses frame 1 on scheme 0, 5 on scheme 2
                // and 4 otherwise; a dead one 0 on scheme 0, else 1; e.g. live on scheme 2 reads
                // source x 35.
                for(cellX = 0; cellX < boardWidth; cellX++) {
                    for(cellY = 0; cellY < boardHeight; cellY++) {
                        midlet.drawSprite(graphics, 0, (240 - boardWidth * 7) / 2 + 7 * cellX, (320 - boardHeight * 7) / 2 + 7 * cellY, 7, 7,
                                board[cellX + viewX][cellY + viewY] ? (colorScheme == 0 ? 1 : colorScheme == 2 ? 5 : 4) * 7
                                : (colorScheme == 0 ? 0 : 1) * 7, 0);
                    }
                }

                // The cursor is in board coordinates, so it is drawn at cursorX - viewX: cursorX
                // 10 with viewX 5 lands at x 1 + 35 = 36. It blinks off every fifth paint and is
                // hidden while placing or during random refill.
                if(!placingPattern && !randomRefill && frame % 5 != 0) {
                    midlet.drawSprite(graphics, 0, (240 - boardWidth * 7) / 2 + 7 * (cursorX - viewX), (320 - boardHeight * 7) / 2 + 7 * (cursorY - viewY), 7, 7, 21,
                            0);
                }

                // Seven 27 px rows of sprite 5 from y 65, each taking its own source row 27 * row,
                // highlighted at source x 160.
                if(popupOpen) {
                    for(cellY = 0; cellY < 7; cellY++) {
                        midlet.drawSprite(graphics, 5, 40, 65 + 27 * cellY, 160, 27, popupIndex == cellY ? 160 : 0, 27 * cellY);
                    }
                }

                // The placement cursor counts from the view's top-left, so no viewX is subtracted.
                // Only block 32..47, the selected pattern, is drawn, then a 122x134 frame 5 px up
                // and left that blinks by changing its source x.
                if(placingPattern) {
                    for(cellX = 0; cellX < 16; cellX++) {
                        for(cellY = 0; cellY < 16; cellY++) {
                            if(patternPreview[cellX + 32][cellY]) {
                                midlet.drawSprite(graphics, 0, (240 - boardWidth * 7) / 2 + 7 * (cellX + cursorX),
                                        (320 - boardHeight * 7) / 2 + 7 * (cellY + cursorY), 7, 7, 14, 0);
                            }
                        }
                    }
                    midlet.drawSprite(graphics, 1, (240 - boardWidth * 7) / 2 + 7 * cursorX - 5, (320 - boardHeight * 7) / 2 + 7 * cursorY - 5, 122, 134,
                            frame % 5 != 0 ? 0 : 122, 0);
                }

                graphics.setClip(0, 0, 240, 320);
                // Top bar from image 11: its first 18 px as the left cap, then its column 18
                // stretched across by 2 px clips, then image columns 18..35 as the right cap at x
                // 222.
                graphics.setClip(0, 0, 18, 20);
                graphics.drawImage(midlet.getImage(11), 0, 0, Graphics.TOP | Graphics.LEFT);
                for(hudValue = 18; hudValue < 240; hudValue++) {
                    graphics.setClip(hudValue, 0, 2, 20);
                    graphics.drawImage(midlet.getImage(11), hudValue - 18, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(222, 0, 18, 20);
                graphics.drawImage(midlet.getImage(11), 204, 0, Graphics.TOP | Graphics.LEFT);
                hudValue = 104;
                graphics.setClip(0, 0, 240, 320);
                // Animated 33 px emblem at x 104, eight frames chosen by animCounter.
                midlet.drawSprite(graphics, 3, hudValue, 0, 33, 21, animCounter % 8 * 33, 0);

                // population and generation counters
                digitWidth = 11;
                hudValue = population;
                // Draws four digits right to left: digit 4 sits at x 24 + 3 * 11 = 57, and
                // shifting image 14 left by value % 10 * 11 puts that digit inside the 11 px clip.
                // 1234 shows 4 at 57, 3 at 46, 2 at 35, 1 at 24; 12345 shows 2345.
                for(digit = 4; digit > 0; digit--) {
                    graphics.setClip(24 + (digit - 1) * digitWidth, 0, digitWidth, 14);
                    graphics.drawImage(midlet.getImage(14), 24 + (digit - 1) * digitWidth - hudValue % 10 * digitWidth, 0, Graphics.TOP | Graphics.LEFT);
                    hudValue = hudValue / 10;
                }
                hudValue = generation;
                // A negative value would make % 10 negative and shift the digit image the wrong
                // way, so its absolute value is drawn.
                if(hudValue < 0) {
                    hudValue *= -1;
                }
                for(digit = 4; digit > 0; digit--) {
                    // Generation digits sit at x 161 + digit * 11, from 172 to 205.
                    graphics.setClip(240 - 5 * digitWidth + digit * digitWidth - 24, 0, digitWidth, 14);
                    graphics.drawImage(midlet.getImage(14), 240 - 5 * digitWidth - 24 + digit * digitWidth - hudValue % 10 * digitWidth, 0, Graphics.TOP | Graphics.LEFT);
                    hudValue = hudValue / 10;
                }

                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);
                break;

            case 9: // pattern select
                graphics.setClip(0, 0, 240, 320);
                if(colorScheme == 0) {
                    graphics.setColor(0xffffff);
                }
                else {
                    graphics.setColor(0x000000);
                }
                graphics.fillRect(0, 0, 240, 320);

                // Empty grid behind the picker, one row taller than the game board.
                for(cellX = 0; cellX < boardWidth; cellX++) {
                    for(cellY = 0; cellY < boardHeight + 1; cellY++) {
                        midlet.drawSprite(graphics, 0, (240 - boardWidth * 7) / 2 + 7 * cellX, (320 - boardHeight * 7) / 2 + 7 * cellY, 7, 7,
                                (colorScheme == 0 ? 0 : 1) * 7, 0);
                    }
                }

                // Header with the category name and the centre pattern's name line.
                midlet.drawSprite(graphics, 9, 40, 36, 160, 43, 0, 0);
                midlet.drawTextWrapped(categoryName, 64, 39, graphics, 0);
                midlet.drawTextWrapped(patternInfo[0], 64, 56, graphics, 0);

                // Five 116 px cards; the one at x 62 holds the selected pattern, and all move by
                // slideOffset during a slide.
                midlet.drawSprite(graphics, 24, -170 + slideOffset, 79, 116, 132, 0, 0);
                midlet.drawSprite(graphics, 24, -54 + slideOffset, 79, 116, 132, 0, 0);
                midlet.drawSprite(graphics, 24, 62 + slideOffset, 79, 116, 132, 0, 0);
                midlet.drawSprite(graphics, 24, 178 + slideOffset, 79, 116, 132, 0, 0);
                midlet.drawSprite(graphics, 24, 294 + slideOffset, 79, 116, 132, 0, 0);

                // Each preview block is drawn 116 px from its neighbour to match its card, cells 7
                // px apart from x 64 and y 89.
                for(cellX = 0; cellX < 16; cellX++) {
                    for(cellY = 0; cellY < 16; cellY++) {
                        if(patternPreview[cellX][cellY]) {
                            midlet.drawSprite(graphics, 10, 64 + 7 * cellX - 232 + slideOffset, 89 + 7 * cellY, 7, 7, 7, 0);
                        }
                    }
                }

                for(cellX = 0; cellX < 16; cellX++) {
                    for(cellY = 0; cellY < 16; cellY++) {
                        if(patternPreview[cellX + 16][cellY]) {
                            midlet.drawSprite(graphics, 10, 64 + 7 * cellX - 116 + slideOffset, 89 + 7 * cellY, 7, 7, 7, 0);
                        }
                    }
                }

                for(cellX = 0; cellX < 16; cellX++) {
                    for(cellY = 0; cellY < 16; cellY++) {
                        if(patternPreview[cellX + 32][cellY]) {
                            midlet.drawSprite(graphics, 10, 64 + 7 * cellX + slideOffset, 89 + 7 * cellY, 7, 7, 7, 0);
                        }
                    }
                }

                for(cellX = 0; cellX < 16; cellX++) {
                    for(cellY = 0; cellY < 16; cellY++) {
                        if(patternPreview[cellX + 48][cellY]) {
                            midlet.drawSprite(graphics, 10, 64 + 7 * cellX + 116 + slideOffset, 89 + 7 * cellY, 7, 7, 7, 0);
                        }
                    }
                }

                for(cellX = 0; cellX < 16; cellX++) {
                    for(cellY = 0; cellY < 16; cellY++) {
                        if(patternPreview[cellX + 64][cellY]) {
                            midlet.drawSprite(graphics, 10, 64 + 7 * cellX + 232 + slideOffset, 89 + 7 * cellY, 7, 7, 7, 0);
                        }
                    }
                }

                midlet.drawSprite(graphics, 15, 20, 211, 200, 72, 0, 0);

                // The text tables may hold fewer fields or lines than used here; any exception is
                // swallowed so the soft keys and HUD below still draw.
                try {
                    midlet.drawTextWrapped("p: " + patternInfo[2] + "  a: " + patternInfo[3], 30,
                            211 + fontHeights[0] / 3, graphics, 0);
                    midlet.drawTextWrapped(descriptionLines[0], 30, 283 - fontHeights[0] / 4 - 3 * fontHeights[0], graphics, 0);
                    midlet.drawTextWrapped(descriptionLines[1], 30, 283 - fontHeights[0] / 4 - 2 * fontHeights[0], graphics, 0);
                    midlet.drawTextWrapped(descriptionLines[2], 30, 283 - fontHeights[0] / 4 - fontHeights[0], graphics, 0);
                }
                catch(Exception ex5) {
                }

                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);

                graphics.setClip(0, 0, 240, 320);
                graphics.setClip(0, 0, 18, 20);
                graphics.drawImage(midlet.getImage(11), 0, 0, Graphics.TOP | Graphics.LEFT);
                for(hudValue = 18; hudValue < 240; hudValue++) {
                    graphics.setClip(hudValue, 0, 2, 20);
                    graphics.drawImage(midlet.getImage(11), hudValue - 18, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(222, 0, 18, 20);
                graphics.drawImage(midlet.getImage(11), 204, 0, Graphics.TOP | Graphics.LEFT);
                hudValue = 104;
                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 3, hudValue, 0, 33, 21, animCounter % 8 * 33, 0);

                digitWidth = 11;
                hudValue = population;
                for(digit = 4; digit > 0; digit--) {
                    graphics.setClip(24 + (digit - 1) * digitWidth, 0, digitWidth, 14);
                    graphics.drawImage(midlet.getImage(14), 24 + (digit - 1) * digitWidth - hudValue % 10 * digitWidth, 0, Graphics.TOP | Graphics.LEFT);
                    hudValue = hudValue / 10;
                }
                hudValue = generation;
                if(hudValue < 0) {
                    hudValue *= -1;
                }
                for(digit = 4; digit > 0; digit--) {
                    graphics.setClip(240 - 5 * digitWidth + digit * digitWidth - 24, 0, digitWidth, 14);
                    graphics.drawImage(midlet.getImage(14), 240 - 5 * digitWidth - 24 + digit * digitWidth - hudValue % 10 * digitWidth, 0, Graphics.TOP | Graphics.LEFT);
                    hudValue = hudValue / 10;
                }
                break;

            case 10: // load / save
                graphics.setClip(0, 0, 240, 320);
                if(colorScheme == 0) {
                    graphics.setColor(0xffffff);
                }
                else {
                    graphics.setColor(0x000000);
                }
                graphics.fillRect(0, 0, 240, 320);

                for(cellX = 0; cellX < boardWidth; cellX++) {
                    for(cellY = 0; cellY < boardHeight + 1; cellY++) {
                        midlet.drawSprite(graphics, 0, (240 - boardWidth * 7) / 2 + 7 * cellX, (320 - boardHeight * 7) / 2 + 7 * cellY, 7, 7,
                                (colorScheme == 0 ? 0 : 1) * 7, 0);
                    }
                }

                // 3 x 2 slot thumbnails; the selected slot shows the current board when saving
                for(cellX = 0; cellX < 3; cellX++) {
                    for(cellY = 0; cellY < 2; cellY++) {
                        // Slot cellY * 3 + cellX: an 80x100 frame at x 80 * cellX, y 60 + 100 *
                        // cellY, overlaid with the selection frame while blinking.
                        midlet.drawSprite(graphics, 18, 80 * cellX, 60 + cellY * 100, 80, 100, 0, 0);
                        if(cellX == cursorX && cellY == cursorY && frame % 5 != 0) {
                            midlet.drawSprite(graphics, 18, 80 * cellX, 60 + cellY * 100, 80, 100, 80, 0);
                        }
                        // In save mode the selected thumbnail shows the live board, read from row
                        // viewY + 1 as a save does, 2 px per cell starting at x (80 - 64) / 2 - 2
                        // = 6 within the frame.
                        if(cursorX == cellX && cursorY == cellY && !loadMode) {
                            for(previewX = 0; previewX < boardWidth; previewX++) {
                                for(previewY = 0; previewY < boardHeight; previewY++) {
                                    if(board[previewX + viewX][previewY + viewY + 1]) {
                                        midlet.drawSprite(graphics, 0, cellX * 80 + (80 - 2 * (boardWidth - 2)) / 2 + 2 * previewX - 2,
                                                cellY * 100 + (100 - 2 * (boardHeight + 2)) / 2 + 60 + 2 * previewY - 2, 2, 2, 9, 2);
                                    }
                                }
                            }
                        }
                        else {
                            for(previewX = 0; previewX < boardWidth; previewX++) {
                                for(previewY = 0; previewY < boardHeight; previewY++) {
                                    // Other thumbnails show the slot's bits, column x at bit x % 8
                                    // of byte y * 5 + x / 8, from y 60 + (100 - 94) / 2 - 2 = 61
                                    // within the frame.
                                    if((slots[cellY * 3 + cellX][previewY * 5 + previewX / 8] & 1 << previewX % 8) > 0) {
                                        midlet.drawSprite(graphics, 0, cellX * 80 + (80 - 2 * (boardWidth - 2)) / 2 + 2 * previewX - 2,
                                                cellY * 100 + 60 + (100 - 2 * (boardHeight + 2)) / 2 + 2 * previewY - 2, 2, 2, 9, 2);
                                    }
                                }
                            }
                        }
                    }
                }

                midlet.drawSprite(graphics, 23, 71, 291, 98, 29, 0, 0);
                // String 26 in load mode, 17 in save mode, centred in the 29 px button at y 291.
                midlet.drawTextCentered(midlet.getString(loadMode ? 26 : 17), 120, 291 + (29 - fontHeights[1]) / 2 + 2, graphics, 1);

                graphics.setClip(0, 0, 240, 320);
                graphics.setClip(0, 0, 18, 20);
                graphics.drawImage(midlet.getImage(11), 0, 0, Graphics.TOP | Graphics.LEFT);
                for(hudValue = 18; hudValue < 240; hudValue++) {
                    graphics.setClip(hudValue, 0, 2, 20);
                    graphics.drawImage(midlet.getImage(11), hudValue - 18, 0, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(222, 0, 18, 20);
                graphics.drawImage(midlet.getImage(11), 204, 0, Graphics.TOP | Graphics.LEFT);
                hudValue = 104;
                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 3, hudValue, 0, 33, 21, animCounter % 8 * 33, 0);

                digitWidth = 11;
                hudValue = population;
                for(digit = 4; digit > 0; digit--) {
                    graphics.setClip(24 + (digit - 1) * digitWidth, 0, digitWidth, 14);
                    graphics.drawImage(midlet.getImage(14), 24 + (digit - 1) * digitWidth - hudValue % 10 * digitWidth, 0, Graphics.TOP | Graphics.LEFT);
                    hudValue = hudValue / 10;
                }
                hudValue = generation;
                if(hudValue < 0) {
                    hudValue *= -1;
                }
                for(digit = 4; digit > 0; digit--) {
                    graphics.setClip(240 - 5 * digitWidth + digit * digitWidth - 24, 0, digitWidth, 14);
                    graphics.drawImage(midlet.getImage(14), 240 - 5 * digitWidth - 24 + digit * digitWidth - hudValue % 10 * digitWidth, 0, Graphics.TOP | Graphics.LEFT);
                    hudValue = hudValue / 10;
                }

                graphics.setClip(0, 0, 240, 320);
                midlet.drawSprite(graphics, 16, 0, 294, 30, 26, leftSoftIcon * 120 / 4, 0);
                midlet.drawSprite(graphics, 16, 210, 294, 30, 26, rightSoftIcon * 120 / 4, 0);
                break;

            default:
                break;
            }
        }
        catch(Exception ex) {
            lastError = ex.toString();
            System.out.println("Problem in paint ");
        }
    }

    /**
     * Debug keys are handled first. While debug mode is on, the keys *, 2, 0 and -8 are used up
     * here and never reach the screen handlers.
     */
    public final void keyPressed(int keycode) {
        // Keys loop on their own counters, because run() uses the loopX and loopY fields on the
        // canvas thread at the same time.
        int loopX, loopY;

        if(!debugMode) {
            // A wrong key resets the sequence without being tested as its first key. Entering *
            // twice therefore needs the full sequence again.
            if(keycode == debugCode[debugCodeIndex]) {
                debugCodeIndex++;
                // Example: *, 4, 2 raise the index to 3, the sequence length, which turns debug
                // mode on.
                if(debugCodeIndex == debugCode.length) {
                    debugMode = true;
                }
            }
            else {
                debugCodeIndex = 0;
            }
        }
        else {
            // * leaves debug mode and resets the sequence, so it must be entered again.
            if(keycode == KEY_STAR) {
                debugMode = false;
                debugCodeIndex = 0;
                return;
            }
            if(keycode == -8 || keycode == KEY_NUM2) {
                lastError = "cleared";
                return;
            }
            // Toggles the white screen that paint draws instead of the game.
            if(keycode == KEY_NUM0) {
                blankScreen = !blankScreen;
                return;
            }
        }

        try {
            switch(state) {
            case 0: // intro
                // The first key skips the hold and plays the intro backwards; a second key while
                // reversing goes straight to the splash.
                if(introReversing) {
                    setState(2);
                }
                introReversing = true;
                break;

            case 2: // splash
                // The screen change itself is made by run() when it sees startClicked.
                startClicked = true;
                if(soundOn) {
                    midlet.stopSong();
                }
                break;

            case 3: // main menu
                // -3/-4 step by one and -1/-2 by two across the 2x2 grid, wrapping mod 4: from 0,
                // -1 gives -2, then 2; from 3, -4 gives 4, then 0. Key -6 jumps to entry 3 and
                // opens it at once.
                if(keycode == -4) {
                    menuIndex++;
                }
                if(keycode == -3) {
                    menuIndex--;
                }
                if(keycode == -1) {
                    menuIndex -= 2;
                }
                if(keycode == -2) {
                    menuIndex += 2;
                }
                if(menuIndex < 0) {
                    menuIndex += 4;
                }
                menuIndex %= 4;
                if(keycode == -6) {
                    menuIndex = 3;
                }
                // Only -5, -7 and -6 open the selected entry.
                if(keycode != -5 && keycode != -7 && keycode != -6) {
                    break;
                }

                switch(menuIndex) {
                case 0: // play
                    randomRefill = false;
                    if(soundOn) {
                        midlet.playSongLooped(0, -1);
                    }
                    // Info and message screens leave through these; play sets both to 8, so the
                    // info screen opened with key 0 in the game returns to the game.
                    confirmState = 8;
                    backState = 8;
                    setState(8);
                    break;

                case 1: // info
                    // Info opened from the menu returns to the menu on either soft key.
                    confirmState = 3;
                    backState = 3;
                    infoTab = 0;
                    setState(5);
                    break;

                case 2: // settings
                    setState(4);
                    break;

                case 3: // exit question
                    // Exit question: -7 leads to the exit screen, -6 back to the menu.
                    messageIcon = 2;
                    confirmState = 7;
                    backState = 3;
                    messageText = midlet.getString(25);
                    textLines = midlet.wrapText(messageText, 212, 1);
                    setState(6);
                    break;

                default:
                    break;
                }
                break;

            case 4: // settings
                switch(keycode) {
                case -5:
                    // Select only stores the highlighted option as the tab's value; nothing is
                    // applied yet.
                    optionValues[settingsTab] = optionCursor;
                    break;

                case -4:
                    // Tabs cycle 0, 1, 2, and the cursor moves to the new tab's stored option.
                    settingsTab++;
                    settingsTab %= 3;
                    optionCursor = optionValues[settingsTab];
                    break;

                case -3:
                    settingsTab--;
                    if(settingsTab < 0) {
                        settingsTab = 2;
                    }
                    optionCursor = optionValues[settingsTab];
                    break;

                // Wraps within the tab's options, e.g. 2 goes to 0 with 3 options; -1 below wraps
                // 0 to the last option.
                case -2:
                    optionCursor = (byte)((optionCursor + 1) % optionCounts[settingsTab]);
                    break;

                case -1:
                    if(optionCursor == 0) {
                        optionCursor = (byte)(optionCounts[settingsTab] - 1);
                        break;
                    }
                    optionCursor--;
                    break;

                default:
                    break;
                }

                // Leaves without applying; the next setState(4) reloads optionValues from the live
                // settings, dropping the edits.
                if(keycode == -6) {
                    setState(3);
                }

                // Applies all four values, turning 0 back into true for sound and vibration.
                if(keycode == -7) {
                    rule = optionValues[0];
                    colorScheme = optionValues[1];
                    soundOn = optionValues[2] == 0;
                    vibrationOn = optionValues[3] == 0;
                    setState(3);
                }
                break;

            case 5: // info
                switch(keycode) {
                case -4:
                    // Changing tab starts at the top line and rebuilds the text next frame.
                    textOffset = 0;
                    infoTab++;
                    infoTab %= tabCount;
                    infoTextDirty = true;
                    break;

                case -3:
                    textOffset = 0;
                    infoTab--;
                    if(infoTab < 0) {
                        infoTab = tabCount - 1;
                    }
                    infoTextDirty = true;
                    break;

                // run() does the scrolling while the key is held; keyReleased sets scrollStep back
                // to 0.
                case -2:
                    scrollStep = 1;
                    break;

                case -1:
                    scrollStep = -1;
                    break;

                default:
                    break;
                }

                // Every key marks the bar dirty, including soft keys that leave the screen.
                scrollDirty = true;
                if(keycode == -7) {
                    setState(confirmState);
                }
                if(keycode == -6) {
                    setState(backState);
                }
                break;

            case 6: // message
                // -1 and -3 scroll back, -2 and -4 forward; run() drops the step when the end is
                // reached.
                if(keycode == -1 || keycode == -3) {
                    scrollStep = -1;
                }
                if(keycode == -2 || keycode == -4) {
                    scrollStep = 1;
                }
                if(keycode == -7) {
                    setState(confirmState);
                }
                if(keycode == -6) {
                    setState(backState);
                }
                break;

            case 7: // exit screen
                // Any key on the exit screen quits through setState(-2).
                setState(-2);
                break;

            case 8: // game
                // Game keys go to the popup first, then to pattern placement, then to the board;
                // whichever branch runs, recountNeeded is set at the end.
                if(popupOpen) {
                    // popup menu entries forward the matching key
                    switch(keycode) {
                    // Picking a row closes the popup and replays a key: rows 0..6 become #, 1, 2,
                    // 3, 4, -8 and 0. The replay passes through the debug checks at the top, so
                    // with debug mode on, rows 2, 5 and 6 are consumed there, and replayed keys
                    // also advance or reset the debug sequence.
                    case -7:
                    case -5:
                        popupOpen = false;
                        switch(popupIndex) {
                        case 0:
                            keyPressed(KEY_POUND);
                            break;

                        case 1:
                            keyPressed(KEY_NUM1);
                            break;

                        case 2:
                            keyPressed(KEY_NUM2);
                            break;

                        case 3:
                            keyPressed(KEY_NUM3);
                            break;

                        case 4:
                            keyPressed(KEY_NUM4);
                            break;

                        case 5:
                            keyPressed(-8);
                            break;

                        case 6:
                            keyPressed(KEY_NUM0);
                            break;

                        default:
                            break;
                        }
                        break;

                    case -6:
                        popupOpen = false;
                        break;

                    // -3 and -4 do nothing while the popup is open.
                    case -4:
                    case -3:
                        break;

                    case -2:
                        // Stops at rows 0 and 6 without wrapping.
                        if(popupIndex < 6) {
                            popupIndex++;
                        }
                        break;

                    case -1:
                        if(popupIndex > 0) {
                            popupIndex--;
                        }
                        break;

                    // Any other key closes the popup and is handled again as a board key.
                    default:
                        popupOpen = false;
                        keyPressed(keycode);
                        break;
                    }
                }
                else if(placingPattern) {
                    switch(keycode) {
                    case -7:
                    case -5: // drop the pattern onto the board
                        // The board column is loopX + cursorX + viewX because the placement cursor
                        // counts from the view; negative indexes left of or above the board are
                        // skipped, and the far side reaches at most 15 + 33 + 5 = 53. Cells are
                        // OR-ed in, so existing life stays.
                        for(loopX = 0; loopX < 16; loopX++) {
                            if(loopX + cursorX + viewX >= 0) {
                                for(loopY = 0; loopY < 16; loopY++) {
                                    if(loopY + cursorY + viewY >= 0) {
                                        board[loopX + cursorX + viewX][loopY + cursorY + viewY] |= patternPreview[loopX + 32][loopY];
                                    }
                                }
                            }
                        }
                        // Moves the cursor into the pattern just dropped, 8 cells toward its
                        // middle. The placement cursor counts from the view, the board cursor
                        // from the board, and it stays within the view as the moves below keep it.
                        cursorX = Math.min(Math.max(cursorX + 8 + viewX, viewX), boardWidth + viewX - 1);
                        cursorY = Math.min(Math.max(cursorY + 8 + viewY, viewY), boardHeight + viewY - 1);
                        placingPattern = false;
                        break;

                    case -6:
                        placingPattern = false;
                        break;

                    // The outline may go 15 cells past the left and top edges so the right or
                    // bottom part of a 16x16 pattern can still be placed there, and up to the last
                    // visible column or row on the other side.
                    case -4:
                        if(cursorX < boardWidth - 1) {
                            cursorX++;
                        }
                        break;

                    case -3:
                        if(cursorX > -15) {
                            cursorX--;
                        }
                        break;

                    case -2:
                        if(cursorY < boardHeight - 1) {
                            cursorY++;
                        }
                        break;

                    case -1:
                        if(cursorY > -15) {
                            cursorY--;
                        }
                        break;

                    case KEY_NUM1:
                        // Copies the pattern to scratch first, because rotating in place would
                        // read cells already overwritten. Key 1 rotates one way, and key 2 below
                        // rotates the other.
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                nextBoard[loopX][loopY] = patternPreview[loopX + 32][loopY];
                            }
                        }
                        // New (x, y) takes old (15 - y, x): old (15, 0) moves to (0, 0) and old
                        // (0, 0) to (0, 15), a quarter turn counter-clockwise with y pointing
                        // down.
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                patternPreview[loopX + 32][loopY] = nextBoard[15 - loopY][loopX];
                            }
                        }
                        break;

                    case KEY_NUM2:
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                nextBoard[loopX][loopY] = patternPreview[loopX + 32][loopY];
                            }
                        }
                        // New (x, y) takes old (y, 15 - x): old (0, 0) moves to (15, 0), a quarter
                        // turn clockwise with y pointing down.
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                patternPreview[loopX + 32][loopY] = nextBoard[loopY][15 - loopX];
                            }
                        }
                        break;

                    // 5 mirrors rows top to bottom, and 8 mirrors columns.
                    case KEY_NUM5:
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                nextBoard[loopX][loopY] = patternPreview[loopX + 32][loopY];
                            }
                        }
                        // Row 0 swaps with row 15, row 1 with row 14, and so on.
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                patternPreview[loopX + 32][loopY] = nextBoard[loopX][15 - loopY];
                            }
                        }
                        break;

                    case KEY_NUM8:
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                nextBoard[loopX][loopY] = patternPreview[loopX + 32][loopY];
                            }
                        }
                        // Column 0 swaps with column 15, column 1 with column 14, and so on.
                        for(loopX = 0; loopX < 16; loopX++) {
                            for(loopY = 0; loopY < 16; loopY++) {
                                patternPreview[loopX + 32][loopY] = nextBoard[15 - loopX][loopY];
                            }
                        }
                        break;

                    default:
                        break;
                    }
                }
                else {
                    switch(keycode) {
                    // The clear itself runs in run() next frame; generation is zeroed at once.
                    case -8:
                    case KEY_STAR: // clear board
                        generation = 0;
                        clearRequested = true;
                        break;

                    case -7:
                        // Opening the popup keeps its last highlighted row.
                        popupOpen = true;
                        break;

                    case -6: // back to menu
                        if(soundOn) {
                            midlet.stopSong();
                        }
                        setState(3);
                        break;

                    case -5: // toggle cell
                        // Here the cursor is in board coordinates, so it indexes board directly.
                        board[cursorX][cursorY] = !board[cursorX][cursorY];
                        break;

                    case -4:
                        // The cursor stays in the visible window, viewX .. viewX + boardWidth - 1,
                        // which is 5..38 with the defaults.
                        if(cursorX < boardWidth + viewX - 1) {
                            cursorX++;
                        }
                        break;

                    case -3:
                        if(cursorX > viewX) {
                            cursorX--;
                        }
                        break;

                    case -2:
                        if(cursorY < boardHeight + viewY - 1) {
                            cursorY++;
                        }
                        break;

                    case -1:
                        if(cursorY > viewY) {
                            cursorY--;
                        }
                        break;

                    case KEY_POUND: // start / stop
                        // Either way one step is queued: switching on runs a generation every
                        // frame, switching off still runs one final generation on the next frame.
                        autoRun = !autoRun;
                        stepPending = true;
                        break;

                    case KEY_NUM0:
                        // Info from the game returns through confirmState and backState, which
                        // play set to 8.
                        setState(5);
                        break;

                    case KEY_NUM1: // single step
                        stepPending = true;
                        break;

                    case KEY_NUM2:
                        setState(9);
                        break;

                    case KEY_NUM3:
                        // loadMode decides whether the load/save screen's select key loads or
                        // saves.
                        loadMode = true;
                        setState(10);
                        break;

                    case KEY_NUM4:
                        loadMode = false;
                        setState(10);
                        break;

                    default:
                        break;
                    }
                }
                // Any game key triggers a recount next frame, so toggles and drops show in the
                // population.
                recountNeeded = true;
                break;

            case 9: // pattern select
                switch(keycode) {
                case -7:
                case -5:
                    // setState(8) resets the cursor to 10, so the placement start (16, 16) must be
                    // set after it; placingPattern survives because setState(8) leaves it alone.
                    placingPattern = true;
                    setState(8);
                    cursorX = 16;
                    cursorY = 16;
                    break;

                case -6:
                    placingPattern = false;
                    setState(8);
                    break;

                case -4:
                    // Moving one card: the new centre pattern starts 116 px right, where it was
                    // drawn before, and slides back to 0.
                    slideOffset = 116;
                    patternScroll++;
                    slideForward = true;
                    break;

                case -3:
                    patternScroll--;
                    slideForward = false;
                    slideOffset = -116;
                    break;

                // Categories wrap 0..5 in both directions.
                case -2:
                    if(patternCategory < 5) {
                        patternCategory++;
                        break;
                    }
                    patternCategory = 0;
                    break;

                case -1:
                    if(patternCategory > 0) {
                        patternCategory--;
                        break;
                    }
                    patternCategory = 5;
                    break;

                default:
                    break;
                }
                // Every key, soft keys included, requests a reload and a recount.
                patternReload = true;
                recountNeeded = true;
                break;

            case 10: // load / save
                switch(keycode) {
                case -7:
                case -5:
                    // Loading overwrites 40 columns by boardHeight rows of the board, from column
                    // viewX and row viewY + 1, clearing cells the slot lacks; with the defaults
                    // that is columns 5..44, rows 6..50.
                    if(loadMode) {
                        for(loopX = 0; loopX < 40; loopX++) {
                            for(loopY = 0; loopY < boardHeight; loopY++) {
                                board[loopX + viewX][loopY + viewY + 1] = (slots[cursorY * 3 + cursorX][loopY * 5 + loopX / 8] & 1 << loopX % 8) > 0;
                            }
                        }
                    }
                    else {
                        // The slot bytes are zeroed first because the next loop only ORs bits in;
                        // each byte is zeroed once per column it covers, eight times.
                        for(loopX = 0; loopX < 40; loopX++) {
                            for(loopY = 0; loopY < boardHeight; loopY++) {
                                slots[cursorY * 3 + cursorX][loopY * 5 + loopX / 8] = 0;
                            }
                        }
                        for(loopX = 0; loopX < 40; loopX++) {
                            for(loopY = 0; loopY < boardHeight; loopY++) {
                                slots[cursorY * 3 + cursorX][loopY * 5 + loopX / 8] |= (board[loopX + viewX][loopY + viewY + 1] ? 1 : 0) << loopX % 8;
                            }
                        }
                    }
                    // Returning through setState(8) resets generation, population and cursor but
                    // keeps the board.
                    setState(8);
                    break;

                case -4:
                    // The slot cursor is limited to the 3x2 grid.
                    if(cursorX < 2) {
                        cursorX++;
                    }
                    break;

                case -3:
                    if(cursorX > 0) {
                        cursorX--;
                    }
                    break;

                case -2:
                    if(cursorY < 1) {
                        cursorY++;
                    }
                    break;

                case -1:
                    if(cursorY > 0) {
                        cursorY--;
                    }
                    break;

                default:
                    break;
                }

                // -6 returns to the game without loading or saving.
                if(keycode == -6) {
                    setState(8);
                }
                break;

            default:
                break;
            }
        }
        catch(Exception ex) {
            // A failure in a key handler records its text and turns debug mode off.
            lastError = ex.toString();
            debugMode = false;
            System.out.println("Problem in keypress ");
        }
    }

    /**
     * Only the info and message screens react: releasing any key stops the scrolling their key
     * presses started.
     */
    public final void keyReleased(int keycode) {

        switch(state) {
        case 0:
            return;
        case 1:
            return;
        case 2:
            return;
        case 3:
            return;
        case 4:
            return;
        case 5:
            scrollStep = 0;
            return;
        case 6:
            scrollStep = 0;
            break;
        default:
            break;
        }
    }

}
