/*
 * Runs a Sudoku game on one full-screen FullCanvas. A thread started in the constructor loops in
 * run(): it moves slide animations forward and calls repaint on each pass. paint() chooses what to
 * draw from the shared static SudokuMidlet.screen value, and keyPressed() changes the same fields
 * to move between the splash, the sound question, the menus, the skin picker and the board. The
 * board is a 9x9 int grid: -1 is empty, 1 to 9 are player digits and 11 to 19 are givens. It is
 * copied from midlet.puzzleValues when a game starts and backed up so it can be reset. Menu pages
 * are numbered by menuState, and menuSelection, rangeCounts and menuItemLabels are indexed by it.
 * Solving a puzzle records its time and the level's stats, which loadProgress and saveProgress
 * copy from and to midlet.saveData.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas: draws UI and reacts to input.

public final class SudokuCanvas extends FullCanvas implements Runnable {

    // Height of the light band at the top of the menu screens
    private static final int TOP_BAND_Y = 96;

    /**
     * Owning MIDlet: holds puzzleValues, saveData, soundEnabled and musicPlayer, and is the target
     * of readContents, stopsounds, destroyApp and platformRequest calls from this canvas.
     */
    public SudokuMidlet midlet;
    /**
     * Runs this canvas's run() loop; the constructor creates and starts it before any image is
     * loaded, and it loops while running stays true.
     */
    public Thread gameThread;

    /**
     * Read once when the field initialisers run. The skin picker, the pause menu, the clock and
     * the Sound page centre their text on these two, while most menu drawing uses canvasWidth and
     * canvasHeight or calls getWidth() again.
     */
    public int screenWidth = getWidth();
    public int screenHeight = getHeight();

    // "Exit current game?" confirmation is showing in the pause menu
    public boolean confirmExit = false;
    /**
     * Set by run() when the win animation ends and the level still has unsolved puzzles. While it
     * is set, digit keys are ignored, the 'You Win' screen stays with a Next button, and the right
     * soft key leaves for the menus.
     */
    public boolean gameWon = false;
    /**
     * Loop condition of run(); set to true just before gameThread starts.
     */
    public boolean running;
    /**
     * Splash counter. run() adds 1 per pass on screens 1 and 7 and wraps it at 100, and drawIntro
     * moves to the next screen once it passes 98.
     */
    public int animFrame = 0;
    /**
     * Main-menu 'Do you want to exit ?' question is up. While it is set, the left soft key or FIRE
     * calls midlet.destroyApp, and the right soft key slides back to menu 0.
     */
    public boolean exitPrompt = false;

    /**
     * tinyBoldFont is the medium bold font. Its height sets where the bottom soft-key bar starts
     * on every menu page. titleFont draws 'You Win' and is selected for the reset question.
     */
    public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Font tinyBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Images loaded in the constructor, by loadImagesForState or by loadThemeImages; the
     * skin-dependent ones are replaced when loadThemeImages runs for a new theme.
     */
    public Image operatorLogo;
    public Image startTrialImage;
    public Image mainMenuImage;
    public Image buyNowImage;
    public Image logoImage;
    /**
     * Set only by loadThemeImages, so the board cannot be drawn before that call; both paths that
     * start a game call it right after startNewGame.
     */
    public Image whiteCellImage;
    public Image selectedCellImage;
    public Image bigPanda;
    public Image dialogBackground;
    // Coloured cell block of the current theme
    public Image blockImage;
    public Image digits2Image;
    public Image digits1Image;
    public Image titleImage;
    public Image optionBack;
    public Image optionSel;
    public Image optionExit;
    public Image optionYes;
    public Image optionNo;
    public Image optionRetry;
    public Image optionNext;
    public Image resetConfirmationDialog;
    public Image themeBackground;
    public Image wood;
    public Image wood2;
    public Image wood3;
    public Image chain;
    public Image menuBlack;

    /**
     * First puzzle index of the range picked on screen 4. Screen 5 lists puzzles starting here and
     * adds it to its selection to get puzzleIndex.
     */
    public int puzzleOffset;
    /**
     * Counts board paints for the cursor blink: the cursor shows from count 5 and hides at 10,
     * where the count restarts.
     */
    public int cursorTickCounter = 0;
    /**
     * Volume step 0 to 3, drawn as 0 to 3 bars. Every key handler that changes it also clears
     * soundEnabled when it reaches 0 and sets soundEnabled for 1 to 3.
     */
    public int soundLevel;
    /**
     * Frame of the win animation. drawGameScreen adds 1 on each paint while boardSolved is set and
     * uses it as the row of cellXPositions and cellYPositions; run() ends the win once it passes
     * 8.
     */
    public int winCounter = 0;
    /**
     * Counts win paints until winAnimationDone is set; run() sets that flag once this count passes
     * 10, that is after 11 paints.
     */
    public int winFramesDrawn = 0;

    // Block positions for the frames of the win animation
    public int[][] cellXPositions = {{20, 65, 110, 20, 65, 110, 20, 65, 110}, {10, 65, 120, 10, 65, 120, 10, 65, 120},
            {1, 66, 131, 1, 200, 131, 1, 66, 131}, {-9, 66, 141, -9, 200, 141, -9, 66, 141},
            {-18, 66, 150, -18, 200, 150, -18, 66, 150}, {-28, 66, 160, -28, 200, 160, -28, 66, 160},
            {-38, 65, 170, -38, 200, 170, -38, 66, 170}, {200, 66, 200, 200, 200, 200, 200, 66, 200},
            {200, 200, 200, 200, 200, 200, 200, 200, 200}};
    /**
     * Same layout as cellXPositions: each row is one frame, indexed by winCounter 0 to 8, and each
     * column is one of the nine 3x3 blocks, holding the y of that block's top-left cell for the
     * frame.
     */
    public int[][] cellYPositions = {{17, 17, 17, 62, 62, 62, 107, 107, 107}, {8, 8, 8, 63, 63, 63, 118, 118, 118},
            {-2, -2, -2, 63, 200, 63, 128, 128, 128}, {-12, -12, -12, 63, 300, 63, 138, 138, 138},
            {-21, -21, -21, 63, 300, 63, 148, 148, 148}, {-31, -31, -31, 63, 300, 63, 158, 158, 158},
            {-41, -41, -41, 63, 300, 63, 167, 167, 167}, {300, -32, 300, 300, 300, 300, 300, 196, 300},
            {300, 300, 300, 300, 300, 300, 300, 300, 300}};

    /**
     * Filled by readTextResource from the 'helpfile' resource. The help page prints the first
     * helpLineCount entries and the About page the next aboutLineCount, so 8 + 8 = 16 of the 17
     * slots are shown.
     */
    public String[] helpScreenLines;
    /**
     * Lines of the 'tc' resource, shown on the terms page (menuState 17) from termsScroll on.
     */
    public String[] termsTexts;
    public int helpLineCount;
    public int aboutLineCount;
    public int termsLineCount;
    /**
     * Recomputed on every terms paint as 150 divided by the line height, so keyPressed's scroll
     * limit follows the font in use.
     */
    public int termsVisibleLines;
    public int termsScroll;
    /**
     * Set while the board is active and the left soft key may open the pause menu; cleared while
     * the pause menu is open.
     */
    public boolean menuReady;
    /**
     * Zero-based index of the puzzle in play within puzzleLevel. It is passed to
     * midlet.readContents and is the slot of easyTimes, mediumTimes or hardTimes that receives the
     * solve time; the list shows it as index + 1.
     */
    public int puzzleIndex;
    /**
     * Level of the game in play, copied from selectedLevel when a puzzle is picked. 'Easy' and
     * 'Medium' are tested by name and any other string is handled as Hard.
     */
    public String puzzleLevel;
    /**
     * Level chosen on the level list (menu 1). Screens 4 and 5 read it while browsing ranges and
     * puzzles.
     */
    public String selectedLevel;
    /**
     * Pause menu row: 0 Resume, 1 Sound, 2 Skins, 3 Main Menu, and 4 for the 'Exit Current Game ?'
     * question that row 3 opens.
     */
    public int pauseSelection;
    public boolean pauseOpen;
    /**
     * Highlighted row for each menuState, in 12 slots. On screen 4 the value is the first puzzle
     * index of the highlighted range, a multiple of rangeSize, and not a row number.
     */
    public int[] menuSelection;
    /**
     * For each menuState, the last row index where the wrapping lists turn round. For screen 4 it
     * holds the puzzle count, and for screen 5 the number of puzzles listed.
     */
    public int[] rangeCounts;
    /**
     * Menu page shown while SudokuMidlet.screen is 3: 0 main, 1 levels, 2 option pages, 4 puzzle
     * ranges, 5 puzzles, 6 play or download, 16 exit question, 17 terms, 18 trial start, 19 buy
     * prompt.
     */
    public int menuState;
    /**
     * Next menuState, looked up by [menuState][selection], used only by the last fallback branch
     * of the select key.
     */
    public int[][] menuNext;
    /**
     * Per-level stats, indexed 0 Easy, 1 Medium, 2 Hard, with times in seconds. loadProgress
     * overwrites these starting values from saveData.
     */
    public int[] gamesPlayed;
    public int[] gamesSolvedCounts;
    public int[] fastestTimes;
    public int[] averageTimes;
    /**
     * Solve time in seconds for each puzzle index of a level. 0 means not solved yet;
     * isLevelComplete, the puzzle list colours and the fastest-time update all rely on that.
     */
    public int[] easyTimes;
    public int[] mediumTimes;
    public int[] hardTimes;
    /**
     * When set, a solve also raises the level's counter below; those counters are stored in
     * saveData as easyHintGames and its two siblings.
     */
    public boolean countSolved;
    public int easySolvedCount;
    public int mediumSolvedCount;
    public int hardSolvedCount;
    /**
     * Pixel position of the selected cell's top-left corner. From startNewGame on it stays at
     * boardX + k * cellSize and boardY + k * cellSize with k from 0 to 8, so clearCell and
     * fillCell can divide back to a cell index.
     */
    public int cursorX;
    public int cursorY;
    /**
     * Top-left of the 9x9 grid in pixels; 9 cells of cellSize 17 make the grid 153 pixels square.
     */
    public int boardX;
    public int boardY;
    /**
     * Clip size that shows one glyph of a digit strip; digit 1 uses a 4-pixel-wide clip instead of
     * smallCellWidth.
     */
    public int smallCellWidth;
    public int smallCellHeight;
    public int cellSize;
    public int boardSize;
    /**
     * Set by checkBoardComplete. While it is set, drawGameScreen runs the win animation and
     * keyPressed ignores keys until winAnimationDone; run() clears it when the animation ends.
     */
    public boolean boardSolved;
    public boolean winAnimationDone;
    // Reset confirmation is showing
    public boolean resetPrompt;
    /**
     * Clash flags set by fillCell for the 3x3 box, the column and the row. They are drawn as
     * outlines at conflictPos, and the next key press clears them and empties the clashing cell.
     */
    public boolean boxConflict;
    public boolean colConflict;
    public boolean rowConflict;
    /**
     * Cell values: -1 empty, 1 to 9 player digits, 11 to 19 givens.
     */
    public int[][] board;
    /**
     * Copy of the board as dealt, written back over board when a reset is confirmed.
     */
    public int[][] boardBackup;
    public Graphics cachedGraphics;
    /**
     * Pixel x and y of the cell that clashes: row 0 holds the column clash, row 1 the row clash,
     * row 2 the box clash.
     */
    public int[][] conflictPos;
    /**
     * minutes and seconds are derived from elapsedTime on each board paint, for drawTimer to
     * print.
     */
    public int minutes;
    /**
     * Game clock in seconds. This class only reads it, for the clock and for the solve time.
     */
    public int elapsedTime;
    public int seconds;
    /**
     * Built with this canvas in the constructor. Clearing its counting flag pauses the clock;
     * start and stop are called when a game starts, is reset, is solved or is left.
     */
    public SudokuTimer gameTimer;
    /**
     * Cell written by the last fillCell; keyPressed empties it on the next key when a clash was
     * flagged.
     */
    public int currentCol;
    public int currentRow;
    public boolean cursorVisible;
    public Font buttonFont;
    public String[][] menuItemLabels;
    public byte tickCounter;
    /**
     * Active skin: 0 uses the paper images, 1 the jungle images, 2 the paper images over the
     * theme-3 image. It also indexes themeSoundIds.
     */
    public int theme;
    /**
     * Size read in the constructor; most menu drawing uses these two.
     */
    public final int canvasWidth;
    public final int canvasHeight;
    /**
     * Position in scrollOffsets and scrollDelays for the slide in progress. drawPauseBackground
     * also uses it to index sceneTopY, sceneH and sceneBottomH.
     */
    public int frameIndex;
    /**
     * Loop passes since frameIndex last stepped, compared with scrollDelays[frameIndex].
     */
    public int frameTicks;
    /**
     * A slide is in progress: run() steps frameIndex, and keyPressed ignores every key until it
     * ends.
     */
    public boolean scrolling;
    /**
     * Set by each paint of an animated screen and cleared when frameIndex steps. A step therefore
     * needs both the delay to run out and a paint since the last step, so every frame is painted
     * at least once.
     */
    public boolean scrollAdvance;
    /**
     * Horizontal offset per frame for menu slides. The large first entries start the labels far to
     * the right, and the final 0 entries leave them in place.
     */
    public int[] mainMenuOffsets;
    /**
     * Same array object as mainMenuOffsets, as is mainMenuOffsetsRef, so the three names always
     * give the same slide.
     */
    public int[] subMenuOffsets;
    /**
     * Vertical offsets for the scene under the sound question; drawSoundPrompt shifts the scene up
     * by the current entry.
     */
    public int[] introOffsets;
    /**
     * Loop passes to wait at each frame of the intro; the first entry keeps frame 0 up ten times
     * longer than the rest.
     */
    public int[] introDelays;
    /**
     * Vertical shift per frame once the sound question is answered; drawSoundPrompt leaves for the
     * menus on the paint that shows the last entry.
     */
    public int[] liftOffsets;
    public int[] liftDelays;
    /**
     * Offsets for the game-start slide. Its 8 entries match the 8 of sceneTopY, sceneH and
     * sceneBottomH, which drawPauseBackground indexes with the same frameIndex.
     */
    public int[] gameOffsets;
    public int[] mainMenuOffsetsRef;
    /**
     * Offset table of the slide in progress; whichever code starts a slide swaps in its table.
     */
    public int[] scrollOffsets;
    /**
     * Starts as introDelays and becomes liftDelays after the sound question. liftDelays has 16
     * entries, more than any offset table here, so indexing it by frameIndex stays in range.
     */
    public int[] scrollDelays;
    /**
     * transitionX is the menuState that slides out in phase 1, transitionY the one that slides in
     * during phase 2.
     */
    public int transitionX;
    public int transitionY;
    public boolean transitioning;
    /**
     * 1 while the old page slides out, 2 while the new one slides in; left at 2 once the
     * transition ends.
     */
    public int transitionPhase;
    // Sound id played for each theme
    public int[] themeSoundIds;
    /**
     * Highlighted skin on screen 6; copied to theme when it is confirmed.
     */
    public int themeSelection;
    /**
     * Row on the options Sound page: 0 for the volume, 1 for Skins.
     */
    public int soundSubSelection;
    /**
     * Where screen 6 was opened from: true for the options menu, which it returns to on screen 3,
     * false for the pause menu, which it returns to on screen 4.
     */
    public boolean fromMainMenu;
    public Font headingFont;
    public boolean liftingToMenu;
    /**
     * Positions for the scene under the sound question; drawSoundPrompt draws the title and the
     * panda here before the slide shift is applied.
     */
    public int titleX;
    public int titleY;
    public int pandaX;
    public int pandaY;
    /**
     * The band, stripe and divider stack below each other: stripeY is 171 + 86 = 257 and dividerY
     * is 257 + 9 = 266.
     */
    public int bandTop;
    public int bandHeight;
    public int stripeY;
    public int stripeHeight;
    public int dividerY;
    public int dividerHeight;
    /**
     * Top of the soft-key bar before the font height and 3 pixels are taken off. barHeight is the
     * whole canvas height, so the fill always reaches past the bottom edge.
     */
    public int barTop;
    public int barHeight;
    public int barOffset;
    /**
     * Puzzles in selectedLevel, the bundled count plus the downloaded one, set when a level is
     * picked.
     */
    public int puzzleCount;
    /**
     * Bundled puzzles per level; midlet.saveData.downloadedCounts adds the downloaded ones.
     */
    public int easyCount;
    public int mediumCount;
    public int hardCount;
    /**
     * Puzzles per range on screen 4, and also how many ranges fit on that page at once.
     */
    public int rangeSize;
    /**
     * Level shown on the stats page, 0 to 2; up and down step it with wrap.
     */
    public byte statsLevel;
    /**
     * x offset of each digit's glyph in the digit strip images, indexed by digit - 1; for example
     * digit 3 starts 11 pixels into the strip.
     */
    public int[] digitSpan;
    /**
     * Per-frame band geometry for drawPauseBackground, indexed by frameIndex during the game-start
     * slide.
     */
    public int[] sceneTopY;
    public int sceneBottom;
    public int[] sceneH;
    public int[] sceneBottomH;
    /**
     * Loaded on first use by whichever draw method needs it, then kept.
     */
    public Image theme3Image;
    /**
     * Solve time copied from elapsedTime by checkBoardComplete before it updates the stats.
     */
    public int gameTimeInSecs;
    // Every puzzle of the current level has been solved
    public boolean allLevelsSolved;
    /**
     * Use midlet.puzzleValues as it stands instead of reading the chosen puzzle.
     */
    public boolean puzzleFromFile;

    /**
     * Sets defaults, starts the animation thread, then loads the splash images, the two text
     * resources and the shared images, and creates the timer last. run() starts calling repaint
     * before any image has loaded.
     */
    public SudokuCanvas(SudokuMidlet midlet) {
        helpScreenLines = new String[17];
        termsTexts = new String[32];
        helpLineCount = 8;
        aboutLineCount = 8;
        termsLineCount = 31;
        termsVisibleLines = 7;
        termsScroll = 0;
        menuReady = true;
        puzzleIndex = 1;
        puzzleLevel = "Easy";
        selectedLevel = "Easy";
        pauseSelection = 0;
        pauseOpen = false;
        menuSelection = new int[12];
        // Index 0 is 7, so the main menu wraps over rows 0 to 7 for its eight labels; index 1 is 2
        // for the three levels and index 6 is 1 for the two play choices. Screens 4 and 5
        // overwrite their slots when opened.
        rangeCounts = new int[]{7, 2, 3, 12, 110, 5, 1, 0, 0, 2, 0, 1};
        menuState = 0;
        // Only the fallback select branch reads this table: menu 1 row 0 leads to 4.
        menuNext = new int[][]{{1, 2, 3}, {4}};
        gamesPlayed = new int[]{8, 8, 8};
        gamesSolvedCounts = new int[]{8, 8, 8};
        fastestTimes = new int[]{8, 8, 8};
        averageTimes = new int[]{8, 8, 8};
        // Room for 1000 puzzles per level, indexed by puzzleIndex; loadProgress and saveProgress
        // copy them as whole arrays.
        easyTimes = new int[1000];
        mediumTimes = new int[1000];
        hardTimes = new int[1000];
        easySolvedCount = 0;
        mediumSolvedCount = 0;
        hardSolvedCount = 0;
        cursorX = 8;
        cursorY = 35;
        boardX = 44;
        boardY = 98;
        smallCellWidth = 7;
        smallCellHeight = 10;
        cellSize = 17;
        boardSize = 9;
        boardSolved = false;
        winAnimationDone = false;
        resetPrompt = false;
        boxConflict = false;
        colConflict = false;
        rowConflict = false;
        board = new int[9][9];
        boardBackup = new int[9][9];
        // -1 marks no clash position yet; the flags, not these values, decide whether an outline
        // is drawn.
        conflictPos = new int[][]{{-1, -1}, {-1, -1}, {-1, -1}};
        minutes = 0;
        seconds = 0;
        cursorVisible = true;
        buttonFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // Labels per menuState. A '~' in a label splits it into lines for drawMenuScreen. Menu 0
        // is drawn from index 1, so 'Continue' does not show; the stats page reuses index 1 for
        // level names and index 4 for row titles.
        menuItemLabels = new String[][]{{"Continue", "Buy Game", "Start Trial", "Help", "Stats", "Option", "About", "Exit"},
                {"Easy", "Medium", "Hard"}, {"OPTIONS", "STATS", "HELP", "ABOUT"}, {"Sound"},
                {"GAMES PLAYED", "GAMES SOLVED", "FASTEST TIME", "AVERAGE TIME"}, {"Play Existing", "Download"},
                {"Play Existing", "Download New~Sudoku Puzzles"}, {"Sound"}, {"Easy", "Medium", "Hard"},
                {"Easy", "Medium", "Hard"}, {"GAMES PLAYED", "GAMES SOLVED", "FASTEST TIME", "AVERAGE TIME"},
                {"Download 5 New~Sudoku Puzzles~at $1.00", "Terms and Conditions"}};
        theme = 0;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        scrolling = false;
        scrollAdvance = false;
        // The first three entries of 870 keep labels off to the right for three frames before they
        // slide in and settle at 0.
        mainMenuOffsets = new int[]{870, 870, 870, 80, 30, 0, 0};
        subMenuOffsets = mainMenuOffsets;
        introOffsets = new int[]{0, 0, 0, 0, 20, 50, 54, 69, 70};
        introDelays = new int[]{100, 10, 10, 10, 10, 10, 10, 10, 10};
        liftOffsets = new int[]{70, 108, 132, 144, 151, 154, 162, 162, 162};
        liftDelays = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
        gameOffsets = new int[]{104, 73, 34, 0, 2, 0, 1, 0};
        mainMenuOffsetsRef = mainMenuOffsets;
        scrollOffsets = introOffsets;
        scrollDelays = introDelays;
        transitionX = 0;
        transitionY = 0;
        transitioning = false;
        transitionPhase = 0;
        themeSoundIds = new int[]{3, 1, 4};
        themeSelection = 0;
        soundSubSelection = 0;
        fromMainMenu = true;
        headingFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        liftingToMenu = false;
        titleX = 73;
        titleY = 224;
        pandaX = 18;
        pandaY = 171;
        bandTop = 171;
        bandHeight = 86;
        stripeY = bandTop + bandHeight;
        stripeHeight = 9;
        dividerY = stripeY + stripeHeight;
        dividerHeight = 1;
        barTop = 320;
        // Full canvas height, so the bar fill always runs to the bottom edge whatever the font
        // height.
        barHeight = canvasHeight;
        barOffset = 0;
        puzzleCount = 5;
        easyCount = 11;
        mediumCount = 6;
        hardCount = 6;
        rangeSize = 5;
        statsLevel = 0;
        digitSpan = new int[]{0, 4, 11, 18, 25, 32, 39, 46, 53};
        sceneTopY = new int[]{43, 43, 24, 15, 15, 14, 14, 14};
        sceneBottom = 23;
        sceneH = new int[]{173, 189, 128, 82, 51, 43, 34, 31};
        sceneBottomH = new int[]{23, 21, 17, 16, 14, 13, 12, 10};
        allLevelsSolved = false;
        this.midlet = midlet;
        // The thread starts here, before the images below are loaded.
        gameThread = new Thread(this);
        running = true;
        gameThread.start();
        // Splash and menu images come first, because drawIntro needs logoImage as soon as screen 1
        // is painted.
        loadImagesForState((byte) 1);
        // Help and about text share one resource; the terms text is read into its own array.
        readTextResource("helpfile", helpScreenLines);
        readTextResource("tc", termsTexts);

        theme = 0;
        try {
            // One try block for every image, so a single IOException leaves that image and all
            // later ones in the list null.
            operatorLogo = Image.createImage("/telstra.png");
            startTrialImage = Image.createImage("/start_trial_black.png");
            mainMenuImage = Image.createImage("/main_menu.png");
            buyNowImage = Image.createImage("/buy_now.png");
            Image.createImage("/numbers.png");
            blockImage = Image.createImage("/blue-block.png");
            dialogBackground = Image.createImage("/bg.png");
            optionSel = Image.createImage("/Select_BUTTON.png");
            optionBack = Image.createImage("/Back_BUTTON.png");
            optionExit = Image.createImage("/Exit_BUTTON.png");
            optionYes = Image.createImage("/Yes_BUTTON.png");
            optionNo = Image.createImage("/No_BUTTON.png");
            optionRetry = Image.createImage("/Reset_BUTTON.png");
            optionNext = Image.createImage("/Next_BUTTON.png");
            Image.createImage("/cancel.png");
            resetConfirmationDialog = Image.createImage("/Reset_Question.png");
        }
        catch (IOException e) {
            e.printStackTrace();
            System.err.println("Failed loading Game images!");
            repaint();
        }
        // Timer created last, with this canvas, once the thread is already running.
        gameTimer = new SudokuTimer(this);
    }

    // ------------------------------------------------------------------
    // Theme / asset loading
    // ------------------------------------------------------------------

    private void loadThemeImages(int theme) {
        // Themes 0 and 2 share the paper images; theme 2's own background image is loaded
        // elsewhere. Any other theme value leaves the images as they are.
        if (theme == 0 || theme == 2) {
            try {
                blockImage        = Image.createImage("/themes/paper/red-block.png");
                themeBackground   = Image.createImage("/themes/paper/bg1.png");
                whiteCellImage    = Image.createImage("/themes/paper/white-block.png");
                Image.createImage("/themes/paper/red-block.png");
                selectedCellImage = Image.createImage("/themes/paper/green_line.png");
                digits2Image      = Image.createImage("/themes/paper/ingame_digits2.png");
                digits1Image      = Image.createImage("/themes/paper/ingame_digits1.png");
            } catch (IOException e) {
                // A failed load keeps every image set before it, so the skin can end up with
                // images from two themes.
                e.printStackTrace();
            }
        } else if (theme == 1) {
            try {
                themeBackground   = Image.createImage("/themes/jungle/bg1.png");
                whiteCellImage    = Image.createImage("/themes/jungle/white-block.png");
                blockImage        = Image.createImage("/themes/jungle/red-block.png");
                selectedCellImage = Image.createImage("/themes/jungle/green_line.png");
                digits2Image      = Image.createImage("/themes/jungle/ingame_digits2.png");
                digits1Image      = Image.createImage("/themes/jungle/ingame_digits1.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------
    // Animation primitives
    // ------------------------------------------------------------------

    private void startScreenTransition(int fromState, int toState) {
        // Starts a menu-to-menu slide. SudokuMidlet.screen becomes 20 so paint() goes to
        // drawTransitionFrame. frameIndex starts at the last entry because phase 1 walks the table
        // backwards to 0.
        SudokuMidlet.screen = 20;
        transitioning = true;
        // Both are menuState values: drawTransitionFrame draws transitionX in phase 1 and
        // transitionY in phase 2.
        transitionX = fromState;
        transitionY = toState;
        transitionPhase = 1;
        frameIndex = scrollOffsets.length - 1;
    }

    /**
     * Returns painting to drawMenu, which shows menuState; updateTransition set it to transitionY
     * when phase 1 ended.
     */
    private void stopScreenTransition() {
        transitioning = false;
        SudokuMidlet.screen = 3;
    }

    /**
     * Draws the menu backdrop (bands, title and panda) shared by all menu pages, then the page for
     * the current phase. The slide offset itself is applied inside drawMenuScreen, from
     * scrollOffsets[frameIndex].
     */
    private void drawTransitionFrame(Graphics g) {
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(13157);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(14675188);
        g.fillRect(0, 0, canvasWidth, TOP_BAND_Y);
        g.setColor(2394297);
        g.fillRect(0, TOP_BAND_Y, canvasWidth, stripeHeight);
        g.setColor(678282);
        g.fillRect(0, TOP_BAND_Y + stripeHeight, canvasWidth, dividerHeight);
        g.setColor(13166322);
        g.drawImage(titleImage, 73, 62, 20);
        g.drawImage(bigPanda, 18, 9, 20);

        // Any phase other than 1 or 2 leaves only the backdrop.
        switch (transitionPhase) {
            case 1: drawMenuScreen(g, transitionX); break;
            case 2: drawMenuScreen(g, transitionY); break;
            default: return;
        }
    }

    /**
     * Called by run() on each pass while transitioning is set. Phase 1 steps frameIndex down and
     * phase 2 back up, and each step needs frameTicks to reach the entry's delay and a paint to
     * have set scrollAdvance. With 7 offsets and delays of 10, phase 1 runs from 6 down to 0 in
     * about 60 passes. returnToMainMenu sets frameIndex to 0 right after starting, so its phase 1
     * ends on the first pass.
     */
    private void updateTransition() {
        switch (transitionPhase) {
            case 1: // old screen slides out
                // One pass of the loop counts as one tick; the delay tables count passes, not
                // time.
                frameTicks++;
                if (frameTicks >= scrollDelays[frameIndex]) {
                    frameTicks = 0;
                    if (scrollAdvance) {
                        frameIndex--;
                        if (frameIndex < 0) frameIndex = 0;
                        scrollAdvance = false;
                        if (frameIndex < 0) {
                            frameIndex = 0;
                        }
                    }
                }
                // Entry 0 is where the old screen is replaced: in the same step drawTransitionFrame
                // switches from drawing transitionX to transitionY.
                if (frameIndex == 0) {
                    frameIndex = 0;
                    // menuState switches here, so key handling and drawMenu see the new page as
                    // soon as the slide stops.
                    menuState = transitionY;
                    transitionPhase = 2;
                    return;
                }
                break;
            case 2: // new screen slides in
                frameTicks++;
                if (frameTicks >= scrollDelays[frameIndex]) {
                    frameTicks = 0;
                    if (scrollAdvance) {
                        frameIndex++;
                        scrollAdvance = false;
                    }
                }
                // Past the last entry: frameIndex is clamped back so later reads of
                // scrollOffsets[frameIndex] stay in range, then scrolling is cleared and painting
                // goes back to screen 3.
                if (frameIndex >= scrollOffsets.length) {
                    frameIndex--;
                    if (frameIndex < 0) frameIndex = 0;
                    scrolling = false;
                    stopScreenTransition();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True when every puzzle index below the level's bundled plus downloaded count has a nonzero
     * time in that level's array; any string other than Easy or Medium checks Hard. With 11 Easy
     * puzzles and 0 downloaded, indexes 0 to 10 are checked, and one 0 among them gives false.
     */
    private boolean isLevelComplete(String difficulty) {
        int count;
        int[] times;
        if (difficulty.equals("Easy")) {
            count = easyCount + midlet.saveData.downloadedCounts[0];
            times = easyTimes;
        } else if (difficulty.equals("Medium")) {
            count = mediumCount + midlet.saveData.downloadedCounts[1];
            times = mediumTimes;
        } else {
            count = hardCount + midlet.saveData.downloadedCounts[2];
            times = hardTimes;
        }
        for (int i = 0; i < count; i++) {
            if (times[i] == 0) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------
    // Rendering helpers
    // ------------------------------------------------------------------

    private void drawMenu(Graphics g) {
        // Paints the menu backdrop for screen 3, then either the exit question or the page for
        // menuState.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(13157);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(14675188);
        g.fillRect(0, 0, canvasWidth, TOP_BAND_Y);
        g.setColor(2394297);
        g.fillRect(0, TOP_BAND_Y, canvasWidth, stripeHeight);
        g.setColor(678282);
        g.fillRect(0, TOP_BAND_Y + stripeHeight, canvasWidth, dividerHeight);
        g.setColor(13166322);
        g.drawImage(titleImage, 73, 62, 20);
        g.drawImage(bigPanda, 18, 9, 20);
        // The question shows while exitPrompt is set or menuState is 16, and it slides with the
        // current offset entry; any other page goes to drawMenuScreen.
        if (exitPrompt || menuState == 16) {
            g.setColor(2394297);
            int offset = scrollOffsets[frameIndex];
            g.translate(offset, 0);
            g.drawString("Do you want to exit ?", canvasWidth / 2, canvasHeight / 2 - 10, 17);
            g.translate(-offset, 0);
            g.setColor(13166322);
            g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
            // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so Yes and No sit in the lower
            // corners, 8 pixels in and 3 up.
            g.drawImage(optionYes, 8, getHeight() - 3, 36);
            g.drawImage(optionNo, getWidth() - 8, getHeight() - 3, 40);
            scrollAdvance = true;
            return;
        }
        drawMenuScreen(g, menuState);
    }

    /**
     * Starts a slide from the current page to menu 0 and switches menuState to 0 at once. Because
     * frameIndex is reset to 0 after the transition starts, phase 1 ends on the next pass and
     * phase 2 brings menu 0 in over mainMenuOffsets. scrolling stays set, so keys are blocked
     * until phase 2 clears it.
     */
    private void returnToMainMenu() {
        SudokuMidlet.screen = 3;
        startScreenTransition(menuState, 0);
        menuState = 0;
        scrollOffsets = mainMenuOffsets;
        frameIndex = 0;
        scrolling = true;
    }

    /**
     * State 1 or 2 loads the splash and menu images and stops at the first failure, keeping the
     * ones already loaded. State 3 drops logoImage after the splash; other states do nothing.
     */
    private void loadImagesForState(byte state) {
        switch (state) {
            case 1:
            case 2:
                try {
                    logoImage = Image.createImage("/logo.png");
                    bigPanda = Image.createImage("/BIGPAND.png");
                    titleImage = Image.createImage("/Title.png");
                    wood = Image.createImage("/wood.png");
                    wood2 = Image.createImage("/wood_2.png");
                    wood3 = Image.createImage("/wood_3.png");
                    chain = Image.createImage("/chain_1.png");
                    menuBlack = Image.createImage("/menu_black.png");
                    Image.createImage("/play_black.png");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    logoImage = null;
                    return;
                } catch (Exception e) {
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Zero-pads to three digits: 7 gives '007' and 42 gives '042'. From 1000 on, the hundreds part
     * prints whole, so 1234 gives '1234'.
     */
    private static String formatPuzzleNumber(int n) {
        return "" + (n / 100) + ((n % 100) / 10) + (n % 10);
    }

    // ------------------------------------------------------------------
    // Java ME lifecycle methods
    // ------------------------------------------------------------------

    public final void hideNotify() {
        // Called when the canvas leaves the screen. In a game that isn't won, an open reset
        // confirmation stays up, and its No restarts the clock. Otherwise the pause menu opens:
        // on Main Menu if the leave-game question was up, and on Resume otherwise. Sound stops in
        // every state.
        if (SudokuMidlet.screen == 4) {
            if (!gameWon) {
                if (!resetPrompt) {
                    gameTimer.counting = false;
                    pauseSelection = confirmExit ? 3 : 0;
                    pauseOpen = true;
                    menuReady = false;
                } else {
                    gameTimer.counting = false;
                    pauseOpen = false;
                    menuReady = true;
                }
            }
            repaint();
        }
        midlet.stopsounds();
    }

    /**
     * Restarts music when the canvas returns: track 3 on the menus and the theme's track in the
     * game; other screens stay silent, as hideNotify stopped the sound.
     */
    public final void showNotify() {
        if (midlet.soundEnabled && SudokuMidlet.screen == 3) {
            midlet.musicPlayer.play((byte) 3);
        } else if (midlet.soundEnabled && SudokuMidlet.screen == 4) {
            midlet.musicPlayer.play((byte) themeSoundIds[theme]);
        }
    }

    // Reads entries separated by '`' until a line starting with '#'; the newline after each entry is skipped.
    private String[] readTextResource(String filename, String[] list) {
        int ch = 0;
        int index = 0;
        // getResourceAsStream gives null for a missing resource. The first read then throws, and
        // the empty catch returns the list as filled so far, as it also does when the entries
        // outrun the array.
        InputStream inputStream = getClass().getResourceAsStream("/" + filename);
        try {
            nextLine:
            while ((char) ch != '#') {
                while (true) {
                    list[index] = "";
                    while (true) {
                        if ((char) ch != '\n') {
                            char c = (char) (ch = inputStream.read());
                            if (c == '`') {
                                index++;
                                break;
                            }
                            // Entries are built one character at a time; when a newline is read
                            // the loop goes back to the outer test, which starts the current entry
                            // again as an empty string.
                            list[index] = new StringBuffer().append(list[index]).append(c).toString();
                            continue;
                        }
                        ch = inputStream.read();
                        continue nextLine;
                    }
                }
            }
            inputStream.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Animation loop. Each pass advances whichever slide is in progress, paces the splash,
     * repaints, and ends a win once both win counters pass their limits. It sleeps only on screens
     * 1 and 7, so elsewhere the delay tables count passes of this loop.
     */
    public final void run() {
        while (running) {
            if (transitioning) {
                updateTransition();
            }
            else if (scrolling && !liftingToMenu) {
                frameTicks++;
                if (frameTicks >= scrollDelays[frameIndex]) {
                    frameTicks = 0;
                    if (scrollAdvance) {
                        frameIndex++;
                        scrollAdvance = false;
                    }
                }
                if (frameIndex >= scrollOffsets.length) {
                    frameIndex--;
                    if (frameIndex < 0) frameIndex = 0;
                    scrolling = false;
                }
            }
            else if (scrolling && liftingToMenu) {
                frameTicks++;
                if (frameTicks >= scrollDelays[frameIndex]) {
                    frameTicks = 0;
                    if (scrollAdvance) {
                        frameIndex++;
                        scrollAdvance = false;
                    }
                }
            }

            // The splash sleeps 25 ms per pass, so a logo stays at least 99 * 25 = 2475 ms before
            // animFrame passes 98.
            if (SudokuMidlet.screen == 1 || SudokuMidlet.screen == 7) {
                animFrame++;
                if (animFrame >= 100) animFrame = 0;
                try {
                    Thread.sleep(25L);
                } catch (Exception ignore) {
                }
            }

            repaint();
            if (SudokuMidlet.screen != 3 && SudokuMidlet.screen != 4 && SudokuMidlet.screen != 2) {
                tickCounter++;
            }
            if (tickCounter > 99) tickCounter = 0;
            // winAnimationDone turns on after 11 win paints. Once winCounter is also past 8, the
            // 'You Win' screen stays with gameWon set, or, if the level is now fully solved, play
            // goes back to the menus and the timer stops.
            if (winFramesDrawn > 10) winAnimationDone = true;
            if (winCounter > 8 && winAnimationDone) {
                if (!allLevelsSolved) {
                    gameWon = true;
                } else {
                    SudokuMidlet.screen = 3;
                    gameTimer.stop();
                }
                // Clearing boardSolved and the counters stops drawGameScreen from advancing the
                // animation, while winAnimationDone stays set until the Next key clears it.
                boardSolved = false;
                winCounter = 0;
                winFramesDrawn = 0;
            }
        }
    }

    // ------------------------------------------------------------------
    // Rendering dispatcher (paint)
    // ------------------------------------------------------------------

    public final void paint(Graphics g) {
        // The screen codes below choose one draw method per paint; codes without a case draw
        // nothing.
        if (cachedGraphics == null) {
            cachedGraphics = g;
        }
        // 1/7 splash screens, 2 sound prompt, 3 menus, 4 game, 6 skins, 20 menu transition
        switch (SudokuMidlet.screen) {
            case 1:
            case 7:
                drawIntro(g);
                return;
            case 2:
                drawSoundPrompt(g);
                return;
            case 3:
                drawMenu(g);
                return;
            case 4:
                drawGameScreen(g);
                return;
            case 6:
                drawThemeSelect(g);
                break;
            case 20:
                drawTransitionFrame(g);
                return;
            default:
                break;
        }
    }

    /**
     * Draws the skin picker in the look of the highlighted skin: the menu backdrop for 0, wood and
     * chains for 1, the theme-3 image for 2. It then lists the three names, the highlighted one in
     * the light colour and the others in that skin's colour.
     */
    private void drawThemeSelect(Graphics g) {
        int red = 28;
        int green = 128;
        int blue = 178;

        g.setFont(headingFont);

        if (themeSelection == 0) {
            try {
                if (themeBackground == null) {
                    themeBackground = Image.createImage("/themes/paper/bg1.png");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            g.setClip(0, 0, canvasWidth, canvasHeight);
            g.setColor(13157);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(14675188);
            g.fillRect(0, 0, canvasWidth, TOP_BAND_Y);
            g.setColor(2394297);
            g.fillRect(0, TOP_BAND_Y, canvasWidth, stripeHeight);
            g.setColor(678282);
            g.fillRect(0, TOP_BAND_Y + stripeHeight, canvasWidth, dividerHeight);
            g.setColor(13166322);
            g.drawImage(titleImage, 73, 62, 20);
            g.drawImage(bigPanda, 18, 9, 20);
            g.setColor(13166322);
            g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
            g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
            g.drawImage(optionSel, 7, getHeight() - optionSel.getHeight() - 3, 20);
            red = 28;
            green = 128;
            blue = 178;
        } else if (themeSelection == 1) {
            g.drawImage(dialogBackground, 0, 0, 20);
            g.translate(0, -scrollOffsets[frameIndex]);
            g.drawImage(wood, canvasWidth / 2, 52, 17);
            g.drawImage(chain, 31, -29, 20);
            g.drawImage(chain, 192, -29, 20);
            g.setColor(0);
            g.fillRect(0, 122, 240, 99);
            red = 210;
            green = 100;
            blue = 0;
            g.drawImage(wood2, 0, canvasHeight, 36);
            g.drawImage(wood3, canvasWidth, canvasHeight, 40);
            g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
            g.drawImage(optionSel, 7, getHeight() - optionSel.getHeight() - 3, 20);
        } else if (themeSelection == 2) {
            try {
                if (theme3Image == null) {
                    theme3Image = Image.createImage("/theme-3.png");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            g.drawImage(theme3Image, 0, 0, 20);
            red = 28;
            green = 128;
            blue = 178;
            g.setColor(198, 229, 251);
            g.drawString("Select", 3, screenHeight, 36);
            g.drawString("Back", screenWidth - 3, screenHeight, 40);
        }

        // The rows stay at y 133, 151 and 173; only which name gets the light colour changes with
        // the selection.
        switch (themeSelection) {
            case 0:
                g.setColor(198, 229, 251);
                g.drawString("Newspaper", screenWidth / 2, 133, 17);
                g.setColor(red, green, blue);
                g.drawString("Jungle", screenWidth / 2, 151, 17);
                g.drawString("Techno", screenWidth / 2, 173, 17);
                break;
            case 1:
                g.setColor(198, 229, 251);
                g.drawString("Jungle", screenWidth / 2, 151, 17);
                g.setColor(red, green, blue);
                g.drawString("Newspaper", screenWidth / 2, 133, 17);
                g.drawString("Techno", screenWidth / 2, 173, 17);
                break;
            case 2:
                g.setColor(198, 229, 251);
                g.drawString("Techno", screenWidth / 2, 173, 17);
                g.setColor(red, green, blue);
                g.drawString("Newspaper", screenWidth / 2, 133, 17);
                g.drawString("Jungle", screenWidth / 2, 151, 17);
                break;
            default:
                return;
        }
    }

    /**
     * Shows the first splash (logoImage, screen 1) and then the second (operatorLogo, screen 7),
     * each centred on white until run() counts animFrame past 98. Leaving either one resets
     * frameIndex to 0 and loads introOffsets for the next slide.
     */
    private void drawIntro(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (SudokuMidlet.screen == 1) {
            // Centred by taking half the image size from half the screen: a 100-pixel-wide image
            // on a 240-pixel screen starts at x 70.
            int x = getWidth() / 2 - logoImage.getWidth() / 2;
            int y = getHeight() / 2 - logoImage.getHeight() / 2;
            g.drawImage(logoImage, x, y, 20);
            if (animFrame > 98) {
                scrolling = true;
                frameIndex = 0;
                scrollOffsets = introOffsets;
                SudokuMidlet.screen = 7;
                // animFrame restarts so the second logo gets a full count of its own.
                animFrame = 0;
            }
            return;
        }
        if (SudokuMidlet.screen == 7) {
            int x = getWidth() / 2 - operatorLogo.getWidth() / 2;
            int y = getHeight() / 2 - operatorLogo.getHeight() / 2;
            g.drawImage(operatorLogo, x, y, 20);
            if (animFrame > 98) {
                scrolling = true;
                frameIndex = 0;
                scrollOffsets = introOffsets;
                SudokuMidlet.screen = 2;
            }
        }
    }

    /**
     * The light band grows 2 pixels upward per frame while the scene shifts by scrollOffsets.
     * After Yes or No the question is hidden. Once the last frame of liftOffsets is reached, the
     * main menu slides in and the splash logo is dropped.
     */
    private void drawSoundPrompt(Graphics g) {
        // The whole scene is shifted up by the current offset, while the bar below is drawn
        // unshifted.
        g.setColor(13157);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.translate(0, -scrollOffsets[frameIndex]);
        g.setColor(14675188);
        // The band's top moves up 2 pixels per frame and its height grows by the same amount, so
        // its bottom edge stays at 171 + 86 = 257 before the shift; at frame 4 it spans y 163 to
        // 257.
        g.fillRect(0, bandTop - frameIndex * 2, canvasWidth, bandHeight + frameIndex * 2);
        g.setColor(2394297);
        g.fillRect(0, stripeY, canvasWidth, stripeHeight);
        g.setColor(678282);
        g.fillRect(0, dividerY, canvasWidth, dividerHeight);
        g.drawImage(titleImage, titleX, titleY, 20);
        g.drawImage(bigPanda, pandaX, pandaY, 20);
        // Undoing the shift keeps the soft-key bar unshifted; the bar still climbs 2 pixels per
        // frame by its own formula.
        g.translate(0, scrollOffsets[frameIndex]);
        g.setColor(13166322);
        g.fillRect(0, barTop - frameIndex * 2, canvasWidth, barHeight);
        scrollAdvance = true;
        if (scrolling || liftingToMenu) {
            // The lift ends on the paint that shows the last liftOffsets entry: scrolling flags
            // are cleared before returnToMainMenu starts the slide to menu 0.
            if (liftingToMenu && frameIndex == scrollOffsets.length - 1) {
                liftingToMenu = false;
                scrolling = false;
                returnToMainMenu();
                // State 3 only clears logoImage.
                loadImagesForState((byte) 3);
            }
            return;
        }
        // Reached only when no slide is running: the question and its Yes and No buttons are drawn
        // only then.
        g.setFont(boldFont);
        g.setColor(255, 255, 255);
        g.setColor(2394297);
        // The three lines are centred on x and stacked one boldFont height apart around y 233.
        g.drawString("DO YOU WANT TO", canvasWidth / 2, 233 - boldFont.getHeight(), 17);
        g.drawString("ACTIVATE SOUND", canvasWidth / 2, 233, 17);
        g.drawString("IN THE GAME?", canvasWidth / 2, 233 + boldFont.getHeight(), 17);
        g.drawImage(optionYes, 8, getHeight() - 3, 36);
        g.drawImage(optionNo, getWidth() - 8, getHeight() - 3, 40);
    }

    /**
     * Paints the page for the menuState argument, which hides the field of the same name, so
     * drawTransitionFrame can draw a page other than the current one. Offsets come from
     * scrollOffsets[frameIndex]. Pages 4 and 5 leave the switch with the offset still applied and
     * share the closing block that removes it and draws the bar with Back and Select.
     */
    private void drawMenuScreen(Graphics g, int menuState) {
        int offsetX;

        // Right-aligned lists at x 220 (anchor 24 is TOP|RIGHT). Row spacing differs per menu: 20
        // from y 135 on the main menu, 40 from 155 for levels, 30 from 165 for play or download.
        switch (menuState) {
            case 0:
            case 1:
            case 6: {
                int labelStartY = 135;
                int labelSpacing = 0;
                int startIndex = 0;
                if (menuState == 0) {
                    labelSpacing = 20;
                    startIndex = 1;
                    labelStartY = 135;
                } else if (menuState == 1) {
                    labelSpacing = 40;
                    labelStartY += 20;
                } else if (menuState == 6) {
                    labelSpacing = 30;
                    labelStartY += 30;
                }

                // The clamp keeps the read in range if frameIndex is past the end of the table
                // when this page is painted.
                offsetX = (frameIndex >= scrollOffsets.length) ? scrollOffsets[scrollOffsets.length - 1] : scrollOffsets[frameIndex];
                g.translate(offsetX, 0);
                g.setColor(14673652);
                for (int i = startIndex; i < menuItemLabels[menuState].length; i++) {
                    // The selected row takes the highlight colour; 'Start Trial' and 'Buy Game'
                    // keep colours of their own when they are not selected.
                    if (menuSelection[menuState] == i) {
                        g.setColor(14673652);
                    } else if (menuItemLabels[menuState][i].equals("Start Trial")) {
                        g.setColor(16, 175, 0);
                    } else if (menuItemLabels[menuState][i].equals("Buy Game")) {
                        g.setColor(255, 210, 0);
                    } else {
                        g.setColor(1867954);
                    }

                    // '~' splits a label over several lines
                    if (menuItemLabels[menuState][i].indexOf('~') == -1) {
                        g.drawString(menuItemLabels[menuState][i], 220, labelStartY, 24);
                    } else {
                        // Up to three lines: the text before the first '~', the text between the
                        // first and second, and the rest after the last one used, each break
                        // adding one tinyBoldFont height. 'Download 5 New~Sudoku Puzzles~at $1.00'
                        // becomes three lines.
                        int tildePos = menuItemLabels[menuState][i].indexOf('~');
                        g.drawString(menuItemLabels[menuState][i].substring(0, tildePos), 220, labelStartY, 24);
                        labelStartY += tinyBoldFont.getHeight();
                        int lastTilde = tildePos;
                        if (menuItemLabels[menuState][i].indexOf('~', tildePos + 1) != -1) {
                            int secondTilde = menuItemLabels[menuState][i].indexOf('~', tildePos + 1);
                            g.drawString(menuItemLabels[menuState][i].substring(tildePos + 1, secondTilde), 220, labelStartY, 24);
                            labelStartY += tinyBoldFont.getHeight();
                            lastTilde = secondTilde;
                        }
                        g.drawString(menuItemLabels[menuState][i].substring(lastTilde + 1, menuItemLabels[menuState][i].length()), 220, labelStartY, 24);
                    }

                    // The spacing is added after any extra line heights, so a multi-line label
                    // pushes the later rows down.
                    labelStartY += labelSpacing;
                }
                g.translate(-offsetX, 0);
                g.setColor(13166322);
                g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
                // Menu 0 shows Exit on the right soft key, the other lists Back.
                g.drawImage(menuState == 0 ? optionExit : optionBack, getWidth() - 7, getHeight() - 3, 40);
                g.drawImage(optionSel, 7, getHeight() - 3, 36);
                scrollAdvance = true;
                return;
            }
            // Option pages chosen by menuSelection[2]: 3 Sound and Skins, 2 Stats, 1 Help, 4
            // About. The main menu sets 1 directly for Help and uses its own row minus 2 for the
            // rest: Stats (4) gives 2, Option (5) gives 3, About (6) gives 4.
            case 2: {
                g.setFont(boldFont);
                g.setColor(255, 255, 255);
                g.setFont(smallFont);
                g.setFont(smallFont);
                if (menuSelection[menuState] == 3) {
                    offsetX = (frameIndex >= scrollOffsets.length) ? scrollOffsets[scrollOffsets.length - 1] : scrollOffsets[frameIndex];
                    g.translate(offsetX, 0);
                    g.setFont(headingFont);
                    if (soundSubSelection == 0) {
                        g.setColor(198, 229, 251);
                        g.drawString("Sound", screenWidth / 2 - 10, 151, 17);
                        g.setColor(28, 128, 178);
                        g.drawString("Skins", screenWidth / 2, 173, 17);
                    } else if (soundSubSelection == 1) {
                        g.setColor(28, 128, 178);
                        g.drawString("Sound", screenWidth / 2 - 10, 151, 17);
                        g.setColor(198, 229, 251);
                        g.drawString("Skins", screenWidth / 2, 173, 17);
                    }
                    if (soundSubSelection == 0) {
                        g.setColor(198, 229, 251);
                    } else {
                        g.setColor(28, 128, 178);
                    }
                    // volume bars
                    if (midlet.soundEnabled) {
                        if (soundLevel == 1) {
                            g.fillRect(screenWidth / 2 + 15 + 10, 161, 3, 5);
                        } else if (soundLevel == 2) {
                            g.fillRect(screenWidth / 2 + 15 + 10, 161, 3, 5);
                            g.fillRect(screenWidth / 2 + 20 + 10, 156, 3, 10);
                        } else if (soundLevel == 3) {
                            g.fillRect(screenWidth / 2 + 15 + 10, 161, 3, 5);
                            g.fillRect(screenWidth / 2 + 20 + 10, 156, 3, 10);
                            g.fillRect(screenWidth / 2 + 25 + 10, 151, 3, 15);
                        }
                    } else {
                        g.drawString("Off", screenWidth / 2 + 15 + 10, 151, 20);
                    }
                    g.translate(-offsetX, 0);
                    g.setColor(13166322);
                    g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
                    g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
                    g.drawImage(optionSel, 7, getHeight() - optionSel.getHeight() - 3, 20);
                    g.setClip(0, 0, canvasWidth, canvasHeight);
                    g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
                    g.drawImage(optionSel, 7, getHeight() - 3 - optionSel.getHeight(), 20);
                } else if (menuSelection[menuState] == 2) {
                    g.setColor(-1);
                    g.setFont(boldFont);
                    g.drawString("STATS", canvasWidth / 2, 120, 17);
                    int upArrowX = screenWidth / 2;
                    int downArrowX = screenWidth / 2;
                    g.setColor(24, 117, 167);
                    g.drawRoundRect(10, 180, canvasWidth - 20, 100, 8, 8);
                    // Rects 5, 3 and 1 pixels wide stack into small arrowheads above and below the
                    // box, marking that up and down change statsLevel.
                    g.fillRect(upArrowX, 175, 5, 1);
                    g.fillRect(upArrowX + 1, 174, 3, 1);
                    g.fillRect(upArrowX + 2, 173, 1, 1);
                    g.fillRect(downArrowX, 285, 5, 1);
                    g.fillRect(downArrowX + 1, 286, 3, 1);
                    g.fillRect(downArrowX + 2, 287, 1, 1);
                    g.drawString(menuItemLabels[1][statsLevel], screenWidth / 2, 145, 17);
                    // Row titles step 20 pixels down from y 201; the four values for statsLevel
                    // are centred at x 185, times in mm:ss.
                    for (int row = 0; row <= 3; row++) {
                        g.drawString("" + menuItemLabels[4][row], 25, 200 + row * 20 + 1, 20);
                        g.drawString("" + gamesPlayed[statsLevel], 185, 201, 17);
                        g.drawString("" + gamesSolvedCounts[statsLevel], 185, 220, 17);
                        g.drawString("" + formatTime(fastestTimes[statsLevel]), 185, 240, 17);
                        g.drawString("" + formatTime(averageTimes[statsLevel]), 185, 260, 17);
                    }
                    g.setClip(0, 0, canvasWidth, canvasHeight);
                    g.setColor(13166322);
                    g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
                    g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 3, getHeight() - optionBack.getHeight() - 5, 20);
                } else if (menuSelection[menuState] == 1) {
                    int lineY = 125;
                    g.setColor(0, 136, 255);
                    g.setFont(boldFont);
                    g.setFont(smallFont);
                    g.setColor(-1);
                    g.drawString("HELP", getWidth() >> 1, 110, 17);
                    g.setColor(1867954);
                    g.setFont(smallFont);
                    g.setFont(smallFont);
                    for (int line = 0; line <= helpLineCount - 1; line++) {
                        g.drawString(helpScreenLines[line], 3, lineY, 20);
                        lineY += 20;
                    }
                    g.setColor(13166322);
                    g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
                    g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
                } else if (menuSelection[menuState] == 4) {
                    int lineY = 125;
                    int lineHeight = smallFont.getHeight() + 1;
                    g.setColor(13166322);
                    g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
                    g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
                    g.setColor(0);
                    g.setColor(-1);
                    g.setFont(boldFont);
                    g.setFont(smallFont);
                    g.drawString("ABOUT", getWidth() >> 1, 105, 17);
                    g.setColor(1867954);
                    g.setFont(boldFont);
                    g.setFont(smallFont);
                    // the about text follows the help text in the same file
                    for (int line = helpLineCount; line <= helpLineCount + aboutLineCount - 1; line++) {
                        g.drawString(helpScreenLines[line], 20, lineY, 20);
                        // Lines here are one font height plus 1 apart, closer than the 20 pixels
                        // of the help page.
                        lineY += lineHeight;
                    }
                }
                scrollAdvance = true;
                return;
            }
            case 3: {
                g.setColor(255, 255, 255);
                g.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
                g.setFont(smallFont);
                int boxY = 24;
                int textY = 35;
                int rowOffset = 0;
                for (int box = 0; box <= 2; box++) {
                    if (box == 0) {
                        g.setColor(90, 204, 0);
                    } else if (box == 1) {
                        g.setColor(255, 130, 0);
                    } else if (box == 2) {
                        g.setColor(200, 51, 0);
                    }
                    g.fillRoundRect(3, boxY, 171, 56, 8, 8);
                    boxY += 59;
                    for (int line = 0; line <= 3; line++) {
                        g.setColor(255, 255, 255);
                        g.drawString("" + menuItemLabels[5][line], 60, rowOffset + (textY - 10), 20);
                        textY += 14;
                    }
                    textY = 35;
                    rowOffset += 59;
                }
                return;
            }
            case 4: {
                offsetX = scrollOffsets[frameIndex];
                g.translate(offsetX, 0);
                int labelStartY = 150;
                int startIndex = 0;
                // With more than rangeSize * rangeSize (25) puzzles, only 5 ranges fit, so the
                // list scrolls. With 40 puzzles and range 20 selected, it starts at (40 - 1) / 5 * 5
                // - 20 = 15 and shows 15 to 35, the last range. With range 10 selected it starts
                // at 10.
                if (puzzleCount > rangeSize * rangeSize) {
                    startIndex = menuSelection[menuState] + rangeSize * rangeSize >= puzzleCount
                            ? (puzzleCount - 1) / rangeSize * rangeSize - rangeSize * (rangeSize - 1)
                            : menuSelection[menuState];
                }
                g.drawString(selectedLevel, canvasWidth / 2 + canvasWidth / 6, 130, 17);
                g.setColor(14673652);
                g.drawString("Select Puzzle Range", canvasWidth / 2, 110, 17);
                labelStartY += 10;
                // max is the bundled count only, so ranges that reach past it, into downloaded
                // puzzles, get the second pair of colours.
                int max = 0;
                if (selectedLevel.equals("Easy")) {
                    max = easyCount;
                } else if (selectedLevel.equals("Medium")) {
                    max = mediumCount;
                } else if (selectedLevel.equals("Hard")) {
                    max = hardCount;
                }
                int cnt = 0;
                // At most rangeSize rows, each starting rangeSize after the last. With 23 puzzles:
                // 001 - 005, 006 - 010, 011 - 015, 016 - 020, 021 - 023; with 21 the last range
                // has one puzzle and prints just 021.
                for (int j = startIndex; j < puzzleCount && cnt < rangeSize; j += rangeSize, cnt++) {
                    if (j == menuSelection[menuState]) {
                        g.setColor(j + rangeSize <= max ? 14673652 : 16767817);
                    } else {
                        g.setColor(j + rangeSize <= max ? 1867954 : 10588928);
                    }
                    if (j + rangeSize <= puzzleCount) {
                        g.drawString("" + formatPuzzleNumber(j + 1) + "  -  " + formatPuzzleNumber(j + rangeSize), 215, labelStartY, 24);
                    } else if (j + 1 != puzzleCount) {
                        g.drawString("" + formatPuzzleNumber(j + 1) + "  -  " + formatPuzzleNumber(puzzleCount), 215, labelStartY, 24);
                    } else {
                        g.drawString(formatPuzzleNumber(puzzleCount), 215, labelStartY, 24);
                    }
                    g.setClip(0, 0, canvasWidth, canvasHeight);
                    labelStartY += 20;
                }
                g.setClip(0, 0, canvasWidth, canvasHeight);
                break;
            }
            // Lists rangeCounts[5] puzzles from puzzleOffset; k is the zero-based index shown as k
            // + 1, and unsolved puzzles (time 0) get a different colour from solved ones.
            case 5: {
                offsetX = scrollOffsets[frameIndex];
                g.translate(offsetX, 0);
                int labelStartY = 150;
                int[] times = selectedLevel.equals("Easy") ? easyTimes : (selectedLevel.equals("Medium") ? mediumTimes : hardTimes);
                g.setColor(14673652);
                g.drawString("Select Puzzle", canvasWidth / 2, 107, 17);
                g.setColor(14673652);
                g.drawString(selectedLevel, canvasWidth / 2 + canvasWidth / 6, 128, 17);
                labelStartY += 10;
                int k = puzzleOffset;
                for (int i = 0; i < rangeCounts[menuState]; i++) {
                    // The selection is relative to the range, so puzzleOffset is added before it
                    // is compared with k.
                    if (k == menuSelection[menuState] + puzzleOffset) {
                        g.setColor(14673652);
                    } else if (times[k] == 0) {
                        g.setColor(1068909);
                    } else {
                        g.setColor(1737909);
                    }
                    g.drawString("Puzzle " + formatPuzzleNumber(k + 1), 215, labelStartY, 24);
                    labelStartY += 20;
                    g.setClip(0, 0, canvasWidth, canvasHeight);
                    k++;
                }
                break;
            }
            case 16:
                drawMenu(g);
                return;
            // Shows termsVisibleLines lines of termsTexts from termsScroll. A font 13 pixels high
            // gives lineHeight 14, so 150 / 14 = 10 lines.
            case 17: {
                int upArrowX = screenWidth / 2;
                int downArrowX = screenWidth / 2;
                int lineY = 135;
                int lineHeight = smallFont.getHeight() + 1;
                termsVisibleLines = 150 / lineHeight;
                g.setColor(13166322);
                g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
                g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
                g.setColor(0);
                g.setColor(-1);
                g.setFont(boldFont);
                g.drawString("Terms and Conditions", getWidth() >> 1, 110, 17);
                g.setColor(1867954);
                g.setFont(smallFont);
                int line = termsScroll;
                for (int row = 0; row < termsVisibleLines; row++) {
                    g.drawString(termsTexts[line], 5, lineY, 20);
                    lineY += lineHeight;
                    line++;
                }
                g.setClip(0, 0, canvasWidth, canvasHeight);
                g.setColor(-1);
                if (termsScroll > 0) {
                    g.fillRect(upArrowX, 130, 5, 1);
                    g.fillRect(upArrowX + 1, 129, 3, 1);
                    g.fillRect(upArrowX + 2, 128, 1, 1);
                }
                // The down arrow shows while termsScroll is below termsLineCount -
                // termsVisibleLines - 1, the same limit keyPressed scrolls to: 31 - 10 - 1 = 20.
                if (termsScroll < termsLineCount - termsVisibleLines - 1) {
                    g.fillRect(downArrowX, 280, 5, 1);
                    g.fillRect(downArrowX + 1, 281, 3, 1);
                    g.fillRect(downArrowX + 2, 282, 1, 1);
                }
                scrollAdvance = true;
                return;
            }
            // Trial start page: the left soft key or FIRE starts Easy puzzle 0, and the right key
            // sets menu 0 directly, without a slide.
            case 18:
                g.setClip(0, 0, canvasWidth, canvasHeight);
                g.setColor(-1);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(operatorLogo, 0, 20, 20);
                g.setColor(0);
                g.drawString("Play Sudoku Puzzle", canvasWidth / 2, canvasHeight / 2, 33);
                g.drawImage(startTrialImage, 2, canvasHeight - 2, 36);
                g.drawImage(mainMenuImage, canvasWidth - 2, canvasHeight - 2, 40);
                scrollAdvance = true;
                return;
            // Buy prompt: select opens the buy page built from the application properties, and the
            // right key slides back to menu 0 through returnToMainMenu.
            case 19:
                g.setClip(0, 0, canvasWidth, canvasHeight);
                g.setColor(-1);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(operatorLogo, 0, 20, 20);
                g.setColor(0);
                g.drawString("PRESS \"BUY NOW\" TO", canvasWidth / 2, 170, 33);
                g.drawString("PURCHASE THE FULL", canvasWidth / 2, 190, 33);
                g.drawString("VERSION. ACCESS", canvasWidth / 2, 210, 33);
                g.drawString("REQUIRES WIRELESS", canvasWidth / 2, 230, 33);
                g.drawString("WEB SERVICE.", canvasWidth / 2, 250, 33);
                g.drawImage(buyNowImage, 2, canvasHeight - 2, 36);
                g.drawImage(mainMenuImage, canvasWidth - 2, canvasHeight - 2, 40);
                scrollAdvance = true;
                return;
            default:
                return;
        }
        // Shared tail for pages 4 and 5, which left the switch with their offset still applied.
        g.translate(-offsetX, 0);
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(13166322);
        g.fillRect(0, barTop - tinyBoldFont.getHeight() - 3, canvasWidth, barHeight);
        g.drawImage(optionBack, getWidth() - optionBack.getWidth() - 7, getHeight() - optionBack.getHeight() - 3, 20);
        g.drawImage(optionSel, 7, getHeight() - optionSel.getHeight() - 3, 20);
        scrollAdvance = true;
    }

    /**
     * Seconds to 'mm:ss' with leading zeros, 0 shown as '--:--' for no time: 125 gives '02:05'.
     * From 6000 seconds on, m / 10 prints whole, so the minutes grow past two digits ('100:00').
     */
    private static String formatTime(int sec) {
        String text;
        if (sec == 0) {
            text = "--:--";
        } else {
            int m = sec / 60;
            int s = sec % 60;
            text = "" + (m / 10) + (m % 10) + ":" + (s / 10) + (s % 10);
        }
        return text;
    }

    /**
     * Draws the clock centred on the screen width. The style picks colour and y for each skin (0
     * at y 32, 1 at 61, 2 at 57), and drawGameScreen passes theme as the style.
     */
    private void drawTimer(Graphics g, int style) {
        if (style == 0) {
            g.setColor(28, 128, 178);
            g.drawString("Time : " + (minutes / 10) + "" + (minutes % 10) + " : " + (seconds / 10) + "" + (seconds % 10) + "", screenWidth / 2, 32, 17);
        } else if (style == 1) {
            g.setColor(255, 255, 255);
            g.drawString("Time : " + (minutes / 10) + "" + (minutes % 10) + " : " + (seconds / 10) + "" + (seconds % 10) + "", screenWidth / 2, 61, 17);
        } else if (style == 2) {
            g.setColor(255, 255, 255);
            g.drawString("Time : " + (minutes / 10) + "" + (minutes % 10) + " : " + (seconds / 10) + "" + (seconds % 10) + "", screenWidth / 2, 57, 17);
        }
    }

    /**
     * Drawn on each game-screen paint while the game-start slide runs: three bands whose top,
     * heights and split come from the scene tables at frameIndex. At frame 0 the middle band ends
     * at 43 + 23 = 66 and the dark band fills 173 pixels below that; the last entries (14, 10, 31)
     * come close to the fixed bands of the theme 0 game screen.
     */
    private void drawPauseBackground(Graphics g) {
        g.setColor(223, 236, 244);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(28, 128, 178);
        g.fillRect(0, sceneTopY[frameIndex], canvasWidth, sceneBottomH[frameIndex]);
        sceneBottom = sceneTopY[frameIndex] + sceneBottomH[frameIndex];
        g.setColor(0, 51, 101);
        g.fillRect(0, sceneBottom, canvasWidth, sceneH[frameIndex]);
        scrollAdvance = true;
    }

    /**
     * Skin backdrop under the board. Theme 1 leaves the graphics shifted up by the current offset,
     * and drawGameScreen then shifts down by the same amount, which brings the net shift back to
     * zero.
     */
    private void drawGameBackground(Graphics g) {
        switch (theme) {
            case 0:
                g.setColor(223, 236, 244);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(28, 128, 178);
                g.fillRect(0, 14, 240, 10);
                g.setColor(0, 51, 101);
                g.fillRect(0, 23, 240, 31);
                return;
            case 1:
                g.drawImage(dialogBackground, 0, 0, 20);
                g.translate(0, -scrollOffsets[frameIndex]);
                g.drawImage(wood, canvasWidth / 2, 52, 17);
                g.drawImage(chain, 31, -29, 20);
                g.drawImage(chain, 192, -29, 20);
                return;
            case 2:
                try {
                    if (theme3Image == null)
                        theme3Image = Image.createImage("/theme-3.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                g.drawImage(theme3Image, 0, 0, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the pause list or the reset question over the game's frame. If pauseOpen and
     * resetPrompt are both set or both clear, it returns before the Yes and No buttons.
     */
    private void drawPauseMenu(Graphics g) {
        g.setFont(headingFont);
        g.setColor(223, 236, 244);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0, 51, 101);
        g.fillRect(0, 15, screenWidth, screenHeight);
        g.setColor(20, 122, 171);
        g.fillRect(0, 15, screenWidth, 10);
        g.drawImage(themeBackground, 0, getHeight() - themeBackground.getHeight(), 20);

        if (pauseOpen && !resetPrompt) {
            // Rows at y 133 to 192, the selected one in the light colour; row 4 replaces the list
            // with the 'Exit Current Game ?' question.
            switch (pauseSelection) {
                case 0:
                    g.setColor(198, 229, 251);
                    g.drawString("Resume", screenWidth / 2, 133, 17);
                    g.setColor(28, 128, 178);
                    g.drawString("Sound", screenWidth / 2 - 10, 151, 17);
                    g.drawString("Skins", screenWidth / 2, 173, 17);
                    g.drawString("Main Menu", screenWidth / 2, 192, 17);
                    break;
                case 1:
                    g.setColor(28, 128, 178);
                    g.drawString("Resume", screenWidth / 2, 133, 17);
                    g.drawString("Skins", screenWidth / 2, 173, 17);
                    g.drawString("Main Menu", screenWidth / 2, 192, 17);
                    g.setColor(198, 229, 251);
                    g.drawString("Sound", screenWidth / 2 - 10, 151, 17);
                    break;
                case 2:
                    g.setColor(28, 128, 178);
                    g.drawString("Resume", screenWidth / 2, 133, 17);
                    g.drawString("Sound", screenWidth / 2 - 10, 151, 17);
                    g.drawString("Main Menu", screenWidth / 2, 192, 17);
                    g.setColor(198, 229, 251);
                    g.drawString("Skins", screenWidth / 2, 173, 17);
                    break;
                case 3:
                    g.setColor(28, 128, 178);
                    g.drawString("Resume", screenWidth / 2, 133, 17);
                    g.drawString("Sound", screenWidth / 2 - 10, 151, 17);
                    g.drawString("Skins", screenWidth / 2, 173, 17);
                    g.setColor(198, 229, 251);
                    g.drawString("Main Menu", screenWidth / 2, 192, 17);
                    break;
                case 4:
                    g.drawString("Exit Current", screenWidth / 2, 151, 17);
                    g.drawString("Game ?", screenWidth / 2, 173, 17);
                    break;
                default:
                    break;
            }
            // The volume bars take the Sound row's colour, light only when that row is selected.
            if (pauseSelection == 1) {
                g.setColor(198, 229, 251);
            } else {
                g.setColor(28, 128, 178);
            }
            if (midlet.soundEnabled && pauseSelection < 4) {
                if (soundLevel == 1) {
                    g.fillRect(screenWidth / 2 + 15 + 10, 161, 3, 5);
                } else if (soundLevel == 2) {
                    g.fillRect(screenWidth / 2 + 15 + 10, 161, 3, 5);
                    g.fillRect(screenWidth / 2 + 20 + 10, 156, 3, 10);
                } else if (soundLevel == 3) {
                    g.fillRect(screenWidth / 2 + 15 + 10, 161, 3, 5);
                    g.fillRect(screenWidth / 2 + 20 + 10, 156, 3, 10);
                    g.fillRect(screenWidth / 2 + 25 + 10, 151, 3, 15);
                }
            } else if (pauseSelection < 4) {
                g.drawString("Off", screenWidth / 2 + 15 + 10, 151, 20);
            }

            // Rows 0 to 3 show only Select; the question (row 4) goes on to draw Yes and No below.
            if (pauseSelection < 4) {
                g.drawImage(optionSel, 7, getHeight() - optionSel.getHeight() - 3, 20);
                return;
            }
        } else if (resetPrompt && !pauseOpen) {
            // The reset confirmation (resetPrompt) is drawn over the theme's bottom art.
            g.setFont(titleFont);
            // The question image is centred; the skin's bottom art is then drawn over the lower
            // part of the screen.
            g.drawImage(resetConfirmationDialog, (getWidth() - resetConfirmationDialog.getWidth()) / 2, (getHeight() - resetConfirmationDialog.getHeight()) / 2, 20);

            if (theme == 0 || theme == 2) {
                g.drawImage(themeBackground, 0, getHeight() - themeBackground.getHeight(), 20);
            } else if (theme == 1) {
                g.drawImage(wood2, 0, canvasHeight, 36);
                g.drawImage(wood3, canvasWidth, canvasHeight, 40);
            }
        } else {
            return;
        }
        g.drawImage(optionYes, 7, getHeight() - optionYes.getHeight() - 3, 20);
        g.drawImage(optionNo, getWidth() - optionNo.getWidth() - 7, getHeight() - optionNo.getHeight() - 3, 20);
    }

    /**
     * While the start slide runs only the banded background is shown. After that it draws the
     * skin, then either the board with cursor and clash outlines, the win animation, or the pause
     * and reset overlay. The cursor blink and the clock update on board and win paints, not while
     * an overlay is up.
     */
    private void drawGameScreen(Graphics gameGraphics) {
        if (scrolling) {
            drawPauseBackground(gameGraphics);
            return;
        }
        gameGraphics.setFont(smallFont);
        int digitY = boardY + 3;
        int cellYStart = boardY;

        drawGameBackground(gameGraphics);
        // Moves the board down by the current gameOffsets entry; once the slide has ended,
        // frameIndex rests on the last entry, 0.
        gameGraphics.translate(0, scrollOffsets[frameIndex]);
        if (!resetPrompt && !pauseOpen) {
            if (!boardSolved && !gameWon) {
                if (!boardSolved || !gameWon) {
                    if (theme == 0) {
                        gameGraphics.setColor(223, 236, 244);
                        gameGraphics.fillRect(0, 0, getWidth(), getHeight());
                        gameGraphics.setColor(28, 128, 178);
                        gameGraphics.fillRect(0, 14, 240, 10);
                        gameGraphics.setColor(0, 51, 101);
                        gameGraphics.fillRect(0, 23, 240, 31);
                        gameGraphics.setColor(255, 255, 255);
                        // White panel first, then a grey square under the 9x9 grid at boardX and
                        // boardY.
                        gameGraphics.fillRect(23, 76, 196, 194);
                        gameGraphics.setColor(211, 211, 211);
                        gameGraphics.fillRect(44, 98, 152, 152);
                        gameGraphics.drawImage(themeBackground, 0, getHeight() - themeBackground.getHeight(), 20);
                        gameGraphics.drawImage(menuBlack, 7, getHeight() - menuBlack.getHeight() - 3, 20);
                        gameGraphics.drawImage(optionRetry, getWidth() - optionRetry.getWidth() - 7, getHeight() - 3 - optionRetry.getHeight(), 20);
                    } else if (theme == 1) {
                        gameGraphics.drawImage(wood2, 0, canvasHeight, 36);
                        gameGraphics.drawImage(wood3, canvasWidth, canvasHeight, 40);
                        gameGraphics.drawImage(menuBlack, 7, getHeight() - menuBlack.getHeight() - 3, 20);
                        gameGraphics.drawImage(optionRetry, getWidth() - optionRetry.getWidth() - 7, getHeight() - 3 - optionRetry.getHeight(), 20);
                    } else if (theme == 2) {
                        try {
                            if (theme3Image == null)
                                theme3Image = Image.createImage("/theme-3.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        gameGraphics.setColor(255, 255, 225);
                        gameGraphics.drawString("Menu", 3, screenHeight, 36);
                        gameGraphics.drawString("Reset", screenWidth - 3, screenHeight, 40);
                    }

                    // Cells are drawn row by row, with cellXStart and cellYStart stepping by
                    // cellSize; digitX and digitY sit 3 pixels further in, where the glyph goes.
                    for (int row = 0; row < boardSize; row++) {
                        int cellXStart = boardX;
                        int digitX = boardX + 3;

                        for (int col = 0; col < boardSize; col++) {
                            Image cellImg;
                            // alternate the colour of the 3x3 boxes
                            if (col > 2 && col < 6 && row < 3) {
                                cellImg = whiteCellImage;
                            } else if (row > 2 && row < 6 && (col < 3 || col > 5)) {
                                cellImg = whiteCellImage;
                            } else if (row > 5 && col > 2 && col < 6) {
                                cellImg = whiteCellImage;
                            } else {
                                // The four corner boxes and the centre box use blockImage, the
                                // four edge boxes whiteCellImage.
                                cellImg = blockImage;
                            }
                            gameGraphics.drawImage(cellImg, cellXStart, cellYStart, 20);

                            // The cursor frame is drawn 4 pixels up and left of the cell's corner.
                            // Each clash outline is a pair of rectangles, one a pixel outside the
                            // cell and one on its edge.
                            if (cursorVisible && !boardSolved && !gameWon) {
                                gameGraphics.drawImage(selectedCellImage, cursorX - 4, cursorY - 4, 20);
                                gameGraphics.setColor(187, 112, 144);
                                if (colConflict) {
                                    gameGraphics.drawRect(conflictPos[0][0] - 1, conflictPos[0][1] - 1, cellSize + 1, cellSize + 1);
                                    gameGraphics.drawRect(conflictPos[0][0], conflictPos[0][1], cellSize - 1, cellSize - 1);
                                }
                                if (rowConflict) {
                                    gameGraphics.drawRect(conflictPos[1][0] - 1, conflictPos[1][1] - 1, cellSize + 1, cellSize + 1);
                                    gameGraphics.drawRect(conflictPos[1][0], conflictPos[1][1], cellSize - 1, cellSize - 1);
                                }
                                if (boxConflict) {
                                    gameGraphics.drawRect(conflictPos[2][0] - 1, conflictPos[2][1] - 1, cellSize + 1, cellSize + 1);
                                    gameGraphics.drawRect(conflictPos[2][0], conflictPos[2][1], cellSize - 1, cellSize - 1);
                                }
                            }

                            if (board[row][col] != -1) {
                                // values above 10 are the given digits, drawn from the other digit strip
                                if (board[row][col] > 10) {
                                    if (board[row][col] == 11) {
                                        gameGraphics.setClip(digitX + 1, digitY, 4, smallCellHeight);
                                    } else {
                                        gameGraphics.setClip(digitX + 1, digitY, smallCellWidth, smallCellHeight);
                                    }
                                    // The clip shows one glyph of the strip: the strip is drawn
                                    // shifted left by the digit's digitSpan entry, so a given 13
                                    // (digit 3) moves 11 pixels left. Digit 1, and a given 11, use
                                    // the narrower 4-pixel clip.
                                    gameGraphics.drawImage(digits2Image, digitX + 1 - digitSpan[board[row][col] - 10 - 1], digitY, 20);
                                } else {
                                    if (board[row][col] == 1) {
                                        gameGraphics.setClip(digitX + 1, digitY, 4, smallCellHeight);
                                    } else {
                                        gameGraphics.setClip(digitX + 1, digitY, smallCellWidth, smallCellHeight);
                                    }
                                    gameGraphics.drawImage(digits1Image, digitX + 1 - digitSpan[board[row][col] - 1], digitY, 20);
                                }
                                // Clip reset so later cells and overlays are not cut to the last
                                // glyph.
                                gameGraphics.setClip(0, 0, getWidth(), getHeight());
                            }

                            gameGraphics.setColor(255, 255, 255);
                            digitX += cellSize;
                            cellXStart += cellSize;
                        }
                        digitY += cellSize;
                        cellYStart += cellSize;
                    }
                }
            } else {
                // Win branch. Each paint with boardSolved set adds 1 to winCounter, so frames 1 to
                // 8 are drawn: the nine 3x3 blocks at that frame's positions from cellXPositions
                // and cellYPositions, even blocks in blockImage and odd ones in whiteCellImage.
                try {
                    if (boardSolved) winCounter++;
                    if (!winAnimationDone) winFramesDrawn++;
                    if (!gameWon) {
                        for (int block = 0; block < 9; block++) {
                            if (winCounter <= 8) {
                                int x0 = cellXPositions[winCounter][block];
                                int y0 = cellYPositions[winCounter][block];
                                // Cells 1 to 9 walk a block left to right; after every third cell
                                // x goes back to the block's left edge and y moves down one
                                // cellSize.
                                for (int cell = 1; cell < 10; cell++) {
                                    if (block % 2 == 0) {
                                        gameGraphics.drawImage(blockImage, x0, y0, 20);
                                    } else {
                                        gameGraphics.drawImage(whiteCellImage, x0, y0, 20);
                                    }
                                    x0 += cellSize;
                                    if (cell % 3 == 0 && cell != 0) {
                                        x0 = cellXPositions[winCounter][block];
                                        y0 += cellSize;
                                    }
                                }
                            }
                        }
                    }
                    // The 'You Win' screen covers the blocks from winCounter 4 until
                    // winAnimationDone; once gameWon is set it stays and adds the Next button.
                    if (!winAnimationDone && winCounter > 3 || gameWon) {
                        gameGraphics.setColor(223, 236, 244);
                        gameGraphics.fillRect(0, 0, getWidth(), getHeight());
                        gameGraphics.setColor(28, 128, 178);
                        gameGraphics.fillRect(0, 14, 240, 10);
                        gameGraphics.setColor(0, 51, 101);
                        gameGraphics.fillRect(0, 23, 240, 31);
                        gameGraphics.setFont(titleFont);
                        gameGraphics.drawString("You Win", canvasWidth / 2, canvasHeight / 2 - 15 - 10, 17);
                        if (gameWon) {
                            gameGraphics.drawImage(optionNext, getWidth() - 7, getHeight() - 3, 40);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            // cursor blink
            cursorTickCounter++;
            // Blink period of 10 paints: the cursor turns on at the 5th and off at the 10th, where
            // the count restarts.
            if (cursorTickCounter == 5) {
                cursorVisible = true;
            } else if (cursorTickCounter == 10) {
                cursorTickCounter = 0;
                cursorVisible = false;
            }

            if (!boardSolved) {
                // Clock fields rebuilt from elapsedTime: 125 seconds gives 2 minutes and 5
                // seconds.
                minutes = elapsedTime / 60;
                seconds = elapsedTime % 60;
                gameGraphics.setColor(-1);
                // The slide shift is taken off while the clock is drawn, so the clock does not
                // move with the board.
                gameGraphics.translate(0, -scrollOffsets[frameIndex]);
                // The clock is hidden once the 'You Win' screen has taken over.
                if ((winAnimationDone || winCounter <= 3) && !gameWon) {
                    drawTimer(gameGraphics, theme);
                }
                gameGraphics.translate(0, scrollOffsets[frameIndex]);
                scrollAdvance = true;
                gameGraphics.setClip(0, 0, getWidth(), getHeight());
                gameGraphics.setColor(255, 255, 255);
                gameGraphics.setClip(0, 0, getWidth(), getHeight());
            }
        } else {
            drawPauseMenu(gameGraphics);
        }
    }

    /**
     * A board with no -1 left counts as solved unless the digit just placed clashes. On
     * solving it plays sound id 2, stops the cursor animator, stores the time for this puzzle,
     * updates the level's counters and times, and saves.
     */
    private void checkBoardComplete() {
        int emptyCount = 0;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                if (board[row][col] == -1) {
                    emptyCount++;
                }
            }
        }
        // A full board with a clash is not solved. keyPressed empties the clashing digit on the
        // next key, and the board is checked again on the next fillCell.
        if (emptyCount == 0 && !rowConflict && !colConflict && !boxConflict) {
            boardSolved = true;
        }
        if (boardSolved) {
            if (midlet.soundEnabled) {
                try {
                    midlet.musicPlayer.play((byte) 2);
                } catch (Exception e2) {
                }
            }

            gameTimer.counting = false;
            gameTimer.stop();

            gameTimeInSecs = elapsedTime;
            int[] best;
            int idxLeft;
            int[] fastest;
            int idxRight;
            if (puzzleLevel.equals("Easy")) {
                if (countSolved) easySolvedCount++;
                // The time is stored in the puzzle's slot before isLevelComplete runs, so the
                // puzzle just solved counts toward a complete level.
                easyTimes[puzzleIndex] = gameTimeInSecs;
                allLevelsSolved = isLevelComplete(puzzleLevel);
                gamesPlayed[0]++;
                gamesSolvedCounts[0]++;
                // 0 means no time yet, so the first solve in a level always sets the fastest time.
                if (gameTimeInSecs < fastestTimes[0] || fastestTimes[0] == 0) {
                    fastestTimes[0] = gameTimeInSecs;
                }
                best = averageTimes;
                idxLeft = 0;
                fastest = fastestTimes;
                idxRight = 0;
            } else if (puzzleLevel.equals("Medium")) {
                if (countSolved) mediumSolvedCount++;
                mediumTimes[puzzleIndex] = gameTimeInSecs;
                allLevelsSolved = isLevelComplete(puzzleLevel);
                gamesPlayed[1]++;
                gamesSolvedCounts[1]++;
                if (gameTimeInSecs < fastestTimes[1] || fastestTimes[1] == 0) {
                    fastestTimes[1] = gameTimeInSecs;
                }
                best = averageTimes;
                idxLeft = 1;
                fastest = fastestTimes;
                idxRight = 1;
            } else {
                if (countSolved) hardSolvedCount++;
                hardTimes[puzzleIndex] = gameTimeInSecs;
                allLevelsSolved = isLevelComplete(puzzleLevel);
                gamesPlayed[2]++;
                gamesSolvedCounts[2]++;
                if (gameTimeInSecs < fastestTimes[2] || fastestTimes[2] == 0) {
                    fastestTimes[2] = gameTimeInSecs;
                }
                best = averageTimes;
                idxLeft = 2;
                fastest = fastestTimes;
                idxRight = 2;
            }
            // Stored as the mean of the fastest time, already updated above, and this game's time:
            // fastest 100 and this game 140 give 120; if this game set the fastest time, both are
            // equal.
            best[idxLeft] = (fastest[idxRight] + gameTimeInSecs) / 2;
            saveProgress();
        }
    }

    /**
     * Starts puzzleIndex of puzzleLevel. It resets the cursor and clash flags, fills board and
     * then boardBackup from the 81 values of midlet.puzzleValues, row by row, and starts gameTimer
     * and the game-start slide over gameOffsets.
     */
    private void startNewGame() {
        int index = 0;
        cursorX = boardX;
        cursorY = boardY;
        boxConflict = false;
        colConflict = false;
        rowConflict = false;
        if (!puzzleFromFile) {
            puzzleLevel.equals("Easy");
            // The board is copied from midlet.puzzleValues right after this, so it has to hold the
            // chosen puzzle by then. With puzzleFromFile set, puzzleData is used as it stands.
            midlet.readContents(puzzleIndex, puzzleLevel);
        }
        // Screen 4 is set before the board is filled; scrolling is set at the end, and while it is
        // set drawGameScreen draws only the banded background.
        SudokuMidlet.screen = 4;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                board[row][col] = midlet.puzzleValues[index];
                index++;
            }
        }
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // The backup is taken after the whole board is copied, so it holds the givens and
                // empty cells exactly as dealt.
                boardBackup[row][col] = board[row][col];
            }
        }
        gameTimer.counting = true;
        gameTimer.start();
        frameIndex = 0;
        // The slide starts at frame 0, and keyPressed ignores keys until run() ends it.
        scrolling = true;
        scrollOffsets = gameOffsets;
    }

    /**
     * Empties the cell under the cursor unless it holds a given or the pause list or reset
     * confirmation hides the board. Pixels become a cell index: cursorY 132 with boardY 98 and
     * cellSize 17 gives row 2.
     */
    private void clearCell() {
        int row = (cursorY - boardY) / cellSize;
        int col = (cursorX - boardX) / cellSize;
        if (board[row][col] < 10 && !pauseOpen && !resetPrompt) {
            board[row][col] = -1;
        }
    }

    /**
     * Places digit r (1 to 9) at the cursor. Every cell holding r in the same column, row or 3x3
     * box is recorded in conflictPos and flagged, but the digit is still written. The next key
     * press removes it again while any flag is set. Givens (11 to 19) are never changed, and
     * nothing is while the pause list or reset confirmation hides the board.
     */
    private void fillCell(int r) {
        int row = (cursorY - boardY) / cellSize;
        int col = (cursorX - boardX) / cellSize;
        // blockRow and blockCol start as box numbers 0 to 2 and are turned below into the box's
        // first row and column: 1 becomes 3 and 2 becomes 6.
        int blockRow = row / 3;
        int blockCol = col / 3;
        if (board[row][col] < 10 && !pauseOpen && !resetPrompt) {
            board[row][col] = -1;
            for (int i = 0; i < 9; i++) {
                // Match both a player's r and a given r + 10: a given 15 gives 15 % 10 = 5. An
                // empty cell's -1 % 10 is -1 and never matches. The cell being filled was emptied
                // above, so re-entering the digit it already holds is no clash.
                if (r == board[i][col] % 10 || r == board[i][col]) {
                    colConflict = true;
                    conflictPos[0][0] = col * cellSize + boardX;
                    conflictPos[0][1] = i * cellSize + boardY;
                }
                if (r == board[row][i] % 10 || r == board[row][i]) {
                    rowConflict = true;
                    conflictPos[1][0] = i * cellSize + boardX;
                    conflictPos[1][1] = row * cellSize + boardY;
                }
            }
            // The box scan runs only when no box clash is flagged yet; keyPressed clears the flags
            // before each digit key, so on a normal entry it always runs.
            if (!boxConflict) {
                if (blockRow == 1) {
                    blockRow = 3;
                }
                if (blockRow == 2) {
                    blockRow = 6;
                }
                if (blockCol == 1) {
                    blockCol = 3;
                }
                if (blockCol == 2) {
                    blockCol = 6;
                }
                for (int rowOffset = blockRow; rowOffset < blockRow + 3; rowOffset++) {
                    for (int colOffset = blockCol; colOffset < blockCol + 3; colOffset++) {
                        if (r == board[rowOffset][colOffset] % 10 || r == board[rowOffset][colOffset]) {
                            conflictPos[2][0] = colOffset * cellSize + boardX;
                            conflictPos[2][1] = rowOffset * cellSize + boardY;
                            boxConflict = true;
                        }
                    }
                }
            }
            // The cell was set to -1 above, so this test passes and r is written even when a clash
            // was found.
            if (board[row][col] < 10) {
                board[row][col] = r;
            }
            currentCol = col;
            currentRow = row;
        }
        // The completion check runs even when the digit was refused because the cell holds a given
        // or an overlay is up.
        checkBoardComplete();
    }

// ------------------------------------------------------------------
// Input handling
// ------------------------------------------------------------------

    public final void keyPressed(int i) {
        // No key counts during a slide or menu transition, nor while the win animation is still
        // running.
        if (scrolling || SudokuMidlet.screen == 20) {
            return;
        }
        if (SudokuMidlet.screen == 4 && boardSolved && !winAnimationDone) {
            return;
        }
        if (SudokuMidlet.screen == 2) {
            // -6 left soft key, -7 right soft key
            if (i == -6) {
                // Yes: sound goes on at level 2, the menu track starts and the lift slide begins;
                // drawSoundPrompt moves on to the main menu when it ends.
                midlet.soundEnabled = true;
                soundLevel = 2;
                frameIndex = 0;
                scrollOffsets = liftOffsets;
                scrollDelays = liftDelays;
                liftingToMenu = true;
                scrolling = true;
                try {
                    if (midlet.soundEnabled)
                        midlet.musicPlayer.play((byte) 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                repaint();
                return;
            }
            if (i == -7) {
                // No: the same lift slide starts with sound off.
                frameIndex = 0;
                scrollOffsets = liftOffsets;
                scrollDelays = liftDelays;
                liftingToMenu = true;
                scrolling = true;
                midlet.soundEnabled = false;
                repaint();
                return;
            }
        } else if (SudokuMidlet.screen == 6) {
            // A skin is confirmed with the left soft key, FIRE or 5.
            if (i == -6 || getGameAction(i) == FIRE || i == KEY_NUM5) {
                // fromMainMenu tells where the skin screen was opened. From the options menu it
                // returns to the menus; from the pause menu it returns to the game and restarts
                // that theme's sound.
                if (fromMainMenu) {
                    theme = themeSelection;
                    SudokuMidlet.screen = 3;
                } else {
                    theme = themeSelection;
                    if (midlet.soundEnabled)
                        midlet.musicPlayer.play((byte) themeSoundIds[theme]);
                    SudokuMidlet.screen = 4;
                }
            } else if (i == -7) {
                // The right soft key leaves without changing theme, while themeSelection keeps the
                // highlighted value.
                SudokuMidlet.screen = (byte) (fromMainMenu ? 3 : 4);
            }
            // Up and down wrap over the three skins; digit keys that the device also maps to up or
            // down are excluded.
            if (getGameAction(i) == UP && i != KEY_NUM2) {
                if (themeSelection > 0) {
                    themeSelection--;
                    return;
                }
                themeSelection = 2;
                return;
            }
            if (getGameAction(i) == DOWN && i != KEY_NUM4) {
                if (themeSelection < 2) {
                    themeSelection++;
                    return;
                }
                themeSelection = 0;
                return;
            }
        } else {
            if (SudokuMidlet.screen == 4) {
                // Any clash from the last digit is undone on the next key, whichever it is: the
                // clashing digit is emptied and all three flags are cleared.
                if (rowConflict || colConflict || boxConflict) {
                    board[currentRow][currentCol] = -1;
                }
                boxConflict = false;
                colConflict = false;
                rowConflict = false;
                if (i == KEY_STAR) {
                    clearCell();
                } else if (getGameAction(i) == LEFT && i != KEY_NUM4) {
                    // LEFT on the pause Sound row lowers the volume, wrapping from 0 to 3, and
                    // restarts the theme track if sound is on; otherwise it moves the cursor one
                    // cell left, stopping at the first column.
                    if (pauseOpen && pauseSelection == 1) {
                        soundLevel--;
                        if (soundLevel < 0) {
                            soundLevel = 3;
                        } else if (soundLevel == 3) {
                            soundLevel = 0;
                        }
                        if (soundLevel == 0) {
                            midlet.stopsounds();
                            midlet.soundEnabled = false;
                        } else {
                            midlet.soundEnabled = true;
                            midlet.stopsounds();
                        }
                        if (midlet.soundEnabled) {
                            midlet.musicPlayer.play((byte) themeSoundIds[theme]);
                        }
                    } else if (cursorX > boardX) {
                        cursorX -= cellSize;
                    }
                    repaint();
                } else if (getGameAction(i) == RIGHT && i != KEY_NUM6) {
                    // RIGHT on the pause Sound row raises the volume, wrapping from 3 to 0 (off).
                    if (pauseOpen && pauseSelection == 1) {
                        if (soundLevel < 3) {
                            midlet.soundEnabled = true;
                            soundLevel++;
                        } else if (soundLevel == 3) {
                            soundLevel = 0;
                            midlet.soundEnabled = false;
                        }
                        midlet.stopsounds();
                        if (midlet.soundEnabled) {
                            midlet.musicPlayer.play((byte) themeSoundIds[theme]);
                        }
                    } else if (cursorX < (boardSize - 1) * cellSize + boardX) {
                        cursorX += cellSize;
                    }
                    repaint();
                } else if (getGameAction(i) == UP && i != KEY_NUM2) {
                    // UP moves the pause selection with wrap over rows 0 to 3 and leaves row 4,
                    // the question, alone; otherwise it moves the cursor up one row.
                    if (pauseOpen && pauseSelection < 4) {
                        if (pauseSelection > 0) {
                            pauseSelection--;
                        } else {
                            pauseSelection = 3;
                        }
                    } else if (cursorY > boardY) {
                        cursorY -= cellSize;
                    }
                    repaint();
                } else if (getGameAction(i) == DOWN && i != KEY_NUM8) {
                    if (pauseOpen && pauseSelection < 4) {
                        if (pauseSelection < 3) {
                            pauseSelection++;
                        } else {
                            pauseSelection = 0;
                        }
                    } else if (cursorY < (boardSize - 1) * cellSize + boardY) {
                        cursorY += cellSize;
                    }
                    repaint();
                }

                // Digit keys fill the cursor cell unless the game is won; while the pause list
                // shows, 2 and 8 move its selection instead of filling.
                switch (i) {
                    case KEY_NUM1:
                        if (!gameWon) {
                            fillCell(1);
                        }
                        repaint();
                        break;
                    case KEY_NUM2:
                        if (!gameWon) {
                            if (pauseOpen && pauseSelection < 4) {
                                if (pauseSelection > 0) {
                                    pauseSelection--;
                                } else {
                                    pauseSelection = 3;
                                }
                            } else {
                                fillCell(2);
                            }
                        }
                        repaint();
                        break;
                    case KEY_NUM3:
                        if (!gameWon) {
                            fillCell(3);
                        }
                        repaint();
                        break;
                    case KEY_NUM4:
                        if (!gameWon) {
                            fillCell(4);
                        }
                        repaint();
                        break;
                    case KEY_NUM5:
                        if (!gameWon) {
                            fillCell(5);
                        }
                        repaint();
                        break;
                    case KEY_NUM6:
                        if (!gameWon) {
                            fillCell(6);
                        }
                        repaint();
                        break;
                    case KEY_NUM7:
                        if (!gameWon) {
                            fillCell(7);
                        }
                        repaint();
                        break;
                    case KEY_NUM8:
                        if (!gameWon) {
                            if (pauseOpen && pauseSelection < 4) {
                                if (pauseSelection < 3) {
                                    pauseSelection++;
                                } else {
                                    pauseSelection = 0;
                                }
                            } else {
                                fillCell(8);
                            }
                        }
                        repaint();
                        break;
                    case KEY_NUM9:
                        if (!gameWon) {
                            fillCell(9);
                        }
                        repaint();
                        break;
                    default:
                        break;
                }
                // Keys other than the left soft key and FIRE end here; of those, only the right
                // soft key acts.
                if (i != -6 && getGameAction(i) != FIRE) {
                    if (i == -7) {
                        // On the win screen the right key (Next) clears the win and pause state
                        // and goes to menu 19, the buy prompt, sliding in over mainMenuOffsets.
                        if (gameWon) {
                            winCounter = 0;
                            countSolved = false;
                            winAnimationDone = false;
                            gameWon = false;
                            confirmExit = false;
                            pauseOpen = false;
                            menuReady = true;
                            exitPrompt = false;
                            pauseSelection = 0;
                            SudokuMidlet.screen = 3;
                            menuState = 0;
                            scrollOffsets = mainMenuOffsets;
                            frameIndex = 0;
                            scrolling = true;
                            menuState = 19;
                        } else if (pauseOpen) {
                            // In the pause menu the right key answers No to the leave-game
                            // question and goes back to row 0; on other rows it does nothing.
                            if (pauseSelection == 4) {
                                resetPrompt = false;
                                confirmExit = false;
                                pauseSelection = 0;
                            }
                        } else if (!resetPrompt) {
                            // During play the right key opens the reset question and pauses the
                            // clock; while the question is up it answers No and resumes the clock.
                            resetPrompt = true;
                            gameTimer.counting = false;
                            repaint();
                        } else if (resetPrompt) {
                            resetPrompt = false;
                            menuReady = true;
                            pauseOpen = false;
                            gameTimer.counting = true;
                        }
                    }
                } else {
                    // Left soft key or FIRE: opens the pause menu during play (FIRE excluded),
                    // picks the highlighted pause row, or confirms a reset.
                    if (gameWon && getGameAction(i) != FIRE) {
                        repaint();
                    } else if (menuReady && !resetPrompt && getGameAction(i) != FIRE) {
                        gameTimer.counting = false;
                        pauseOpen = true;
                        menuReady = false;
                        resetPrompt = false;
                    } else if (pauseOpen && !resetPrompt) {
                        if (pauseSelection == 0) {
                            resetPrompt = false;
                            menuReady = true;
                            pauseOpen = false;
                            gameTimer.counting = true;
                            // Resume reloads the skin images, because the Skins row may have
                            // changed theme.
                            loadThemeImages(theme);
                        } else if (pauseSelection == 1) {
                            if (soundLevel < 3) {
                                midlet.soundEnabled = true;
                                soundLevel++;
                            } else {
                                soundLevel = 0;
                                midlet.soundEnabled = false;
                            }
                            midlet.stopsounds();
                            if (midlet.soundEnabled) {
                                midlet.musicPlayer.play((byte) themeSoundIds[theme]);
                            }
                        } else if (pauseSelection == 2) {
                            SudokuMidlet.screen = 6;
                            fromMainMenu = false;
                        } else if (pauseSelection == 3) {
                            // Main Menu first asks; the question lives on row 4.
                            pauseSelection = 4;
                            confirmExit = true;
                        } else if (pauseSelection == 4) {
                            // Yes on the question saves progress, stops the clock and goes to the
                            // buy prompt (menu 19), playing the menu track when sound is on.
                            saveProgress();
                            SudokuMidlet.screen = 3;
                            menuState = 0;
                            scrollOffsets = mainMenuOffsets;
                            frameIndex = 0;
                            scrolling = true;
                            menuState = 19;
                            gameTimer.stop();
                            countSolved = false;
                            confirmExit = false;
                            pauseOpen = false;
                            menuReady = true;
                            exitPrompt = false;
                            pauseSelection = 0;
                            if (midlet.soundEnabled) {
                                try {
                                    midlet.musicPlayer.play((byte) 3);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            repaint();
                        }
                    }
                    // confirm reset: restore the starting board
                    if (resetPrompt) {
                        resetPrompt = false;
                        menuReady = true;
                        pauseOpen = false;
                        gameTimer.counting = true;
                        gameTimer.start();
                        // The cursor goes back to the top-left cell before the board is restored.
                        cursorX = boardX;
                        cursorY = boardY;
                        for (int row = 0; row < 9; row++) {
                            for (int col = 0; col < 9; col++) {
                                board[row][col] = boardBackup[row][col];
                            }
                        }
                    }
                    repaint();
                }
                repaint();
                return;
            }
            // From here on: screens other than 4, mostly the menus on screen 3.
            if (i != -6 && getGameAction(i) != FIRE) {
                if (i == -7 && SudokuMidlet.screen == 3) {
                    if (exitPrompt) {
                        // Right key on the exit question answers No and slides the question out,
                        // back to menu 0.
                        exitPrompt = false;
                        startScreenTransition(16, 0);
                        menuState = 16;
                    } else if (!exitPrompt && menuState > 0) {
                        // Right key acts as Back: menu 4 slides back to the levels (1) and 5 to
                        // the ranges (4); 18 jumps to menu 0, and the others slide to menu 0.
                        if (menuState == 19) {
                            returnToMainMenu();
                            menuState = 0;
                        } else if (menuState == 18) {
                            menuState = 0;
                        } else if (menuState == 6) {
                            puzzleFromFile = false;
                            menuSelection[menuState] = 0;
                            returnToMainMenu();
                        } else if (menuState == 4) {
                            menuSelection[menuState] = 0;
                            scrollOffsets = subMenuOffsets;
                            frameIndex = 0;
                            scrolling = true;
                            startScreenTransition(menuState, 1);
                            menuState = 1;
                        } else if (menuState == 5) {
                            scrollOffsets = mainMenuOffsetsRef;
                            frameIndex = 0;
                            scrolling = true;
                            startScreenTransition(menuState, 4);
                            menuState = 4;
                            // rangeCounts[4] is set back to puzzleCount, the value screen 4 wraps
                            // its range selection against.
                            rangeCounts[menuState] = puzzleCount;
                        } else if (menuState == 2) {
                            returnToMainMenu();
                        } else if (menuState == 1) {
                            returnToMainMenu();
                        }
                    } else if (!exitPrompt && menuState == 0) {
                        // The right key (Exit) on menu 0 asks first, by sliding to page 16.
                        startScreenTransition(menuState, 16);
                        exitPrompt = true;
                    }
                }
            } else {
                if (SudokuMidlet.screen == 3) {
                    if (exitPrompt) {
                        // Yes on the exit question ends the MIDlet.
                        midlet.destroyApp(false);
                    } else if (menuState != 17) {
                        if (menuState == 19) {
                            // The URL is the buyPageURL property with '?gid=' and the gameId
                            // property appended; openBuyPage then shuts the MIDlet down.
                            String url = midlet.getAppProperty("buyPageURL");
                            String gid = midlet.getAppProperty("gameId");
                            String s = url + "?gid=" + gid;
                            System.out.println("url=" + s);
                            try {
                                openBuyPage(s);
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else if (menuState == 18) {
                            // Trial start: Easy puzzle 0 with puzzleFromFile cleared, so
                            // readContents loads it; the skin images and the theme track follow.
                            gameWon = false;
                            puzzleIndex = 0;
                            puzzleLevel = "Easy";
                            puzzleFromFile = false;
                            startNewGame();
                            menuState = 0;
                            loadThemeImages(theme);
                            if (midlet.soundEnabled)
                                midlet.musicPlayer.play((byte) themeSoundIds[theme]);
                        } else if (menuState == 2 && menuSelection[menuState] == 3) {
                            // On the Sound page, select on the volume row raises the level,
                            // wrapping to 0 (off); on Skins it opens the skin picker marked as
                            // opened from the menus.
                            if (soundSubSelection == 0) {
                                if (soundLevel < 3) {
                                    midlet.soundEnabled = true;
                                    soundLevel++;
                                } else {
                                    soundLevel = 0;
                                    midlet.soundEnabled = false;
                                }
                                midlet.stopsounds();
                                if (midlet.soundEnabled) {
                                    midlet.musicPlayer.play((byte) 3);
                                }
                            } else if (soundSubSelection == 1) {
                                SudokuMidlet.screen = 6;
                                fromMainMenu = true;
                            }
                        } else if (menuState == 6) {
                            scrollOffsets = subMenuOffsets;
                            frameIndex = 0;
                            scrolling = true;
                            // Only 'Play Existing' (row 0) moves on, to the level list.
                            if (menuSelection[menuState] == 0) {
                                startScreenTransition(6, 1);
                                menuState = 1;
                                menuSelection[menuState] = 0;
                            }
                        } else if (menuState == 1) {
                            // Each level sets selectedLevel and puzzleCount (bundled plus
                            // downloaded) and opens the range list at its first range; the return
                            // skips the repaints and the arrow handling below for this key.
                            if (menuSelection[menuState] == 0) {
                                countSolved = false;
                                selectedLevel = "Easy";
                                scrollOffsets = mainMenuOffsetsRef;
                                frameIndex = 0;
                                scrolling = true;
                                startScreenTransition(menuState, 4);
                                menuState = 4;
                                puzzleCount = easyCount + midlet.saveData.downloadedCounts[0];
                                rangeCounts[menuState] = puzzleCount;
                                menuSelection[menuState] = 0;
                                return;
                            }
                            if (menuSelection[menuState] == 1) {
                                countSolved = false;
                                scrollOffsets = mainMenuOffsetsRef;
                                frameIndex = 0;
                                scrolling = true;
                                selectedLevel = "Medium";
                                startScreenTransition(menuState, 4);
                                menuState = 4;
                                puzzleCount = mediumCount + midlet.saveData.downloadedCounts[1];
                                menuSelection[menuState] = 0;
                                rangeCounts[menuState] = puzzleCount;
                                return;
                            }
                            if (menuSelection[menuState] == 2) {
                                countSolved = false;
                                scrollOffsets = mainMenuOffsetsRef;
                                frameIndex = 0;
                                scrolling = true;
                                selectedLevel = "Hard";
                                startScreenTransition(menuState, 4);
                                menuState = 4;
                                puzzleCount = hardCount + midlet.saveData.downloadedCounts[2];
                                menuSelection[menuState] = 0;
                                rangeCounts[menuState] = puzzleCount;
                                return;
                            }
                        } else if (menuState == 2) {
                            if (menuSelection[menuState] == 3) {
                                if (soundSubSelection == 0) {
                                    if (soundLevel < 3) {
                                        midlet.soundEnabled = true;
                                        soundLevel++;
                                    } else {
                                        soundLevel = 0;
                                        midlet.soundEnabled = false;
                                    }
                                    midlet.stopsounds();
                                    if (midlet.soundEnabled) {
                                        midlet.musicPlayer.play((byte) 3);
                                    }
                                } else if (soundSubSelection == 1) {
                                    SudokuMidlet.screen = 6;
                                }
                            }
                        } else if (menuState == 4) {
                            // The chosen range's first index becomes puzzleOffset, and screen 5
                            // lists rangeSize puzzles, or fewer in the last range: 23 puzzles from
                            // offset 20 list 3.
                            puzzleOffset = menuSelection[menuState];
                            scrollOffsets = mainMenuOffsetsRef;
                            frameIndex = 0;
                            scrolling = true;
                            startScreenTransition(menuState, 5);
                            menuState = 5;
                            menuSelection[menuState] = 0;
                            if (puzzleCount - puzzleOffset < rangeSize) {
                                rangeCounts[menuState] = puzzleCount - puzzleOffset;
                            } else {
                                rangeCounts[menuState] = rangeSize;
                            }
                        } else if (menuState == 5) {
                            // Selection plus puzzleOffset gives the zero-based puzzleIndex of the
                            // chosen puzzle.
                            puzzleIndex = menuSelection[menuState] + puzzleOffset;
                            puzzleLevel = selectedLevel;
                            puzzleFromFile = false;
                            startNewGame();
                            menuSelection[menuState] = 0;
                            menuState = 0;
                            loadThemeImages(theme);
                            if (midlet.soundEnabled) {
                                midlet.musicPlayer.play((byte) themeSoundIds[theme]);
                            }
                        } else if (menuState == 0 && menuSelection[menuState] == 7) {
                            exitPrompt = true;
                            startScreenTransition(menuState, 16);
                        } else if (menuState == 0 && menuSelection[menuState] == 3) {
                            startScreenTransition(menuState, 2);
                            menuState = 2;
                            menuSelection[menuState] = 1;
                        } else if (menuState == 0 && menuSelection[menuState] == 2) {
                            menuState = 18;
                        } else if (menuState == 0 && menuSelection[menuState] == 1) {
                            String url = midlet.getAppProperty("buyPageURL");
                            String gid = midlet.getAppProperty("gameId");
                            String s = url + "?gid=" + gid;
                            System.out.println("url=" + s);
                            try {
                                openBuyPage(s);
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (menuState == 0) {
                                // main menu items from "Stats" on map to the options sub-pages
                                menuSelection[2] = menuSelection[menuState] - 2;
                                startScreenTransition(menuState, 2);
                                menuState = 2;
                            } else {
                                // Fallback for other pages: menuNext gives the page to slide to.
                                startScreenTransition(menuState, menuNext[menuState][menuSelection[menuState]]);
                                menuState = menuNext[menuState][menuSelection[menuState]];
                            }
                        }
                    }
                }
                repaint();
            }
            repaint();
            // The arrow keys are then checked for the same key code, after the select handling
            // above.
            switch (getGameAction(i)) {
                case UP:
                    // UP on the terms page scrolls back one line, stopping at 0.
                    if (menuState == 17) {
                        if (termsScroll > 0) {
                            termsScroll--;
                        }
                        return;
                    }
                    // Pages other than the three lists handle UP themselves: the Sound page flips
                    // between its rows, stats steps the level back with wrap, ranges step back by
                    // rangeSize and puzzles by 1, both without wrap.
                    if (menuState != 0 && menuState != 1 && menuState != 6) {
                        if (menuState == 2) {
                            if (menuSelection[menuState] == 3) {
                                if (soundSubSelection == 0) {
                                    soundSubSelection = 1;
                                    return;
                                }
                                soundSubSelection = 0;
                                return;
                            }
                            if (menuSelection[menuState] == 2) {
                                if (statsLevel > 0) {
                                    statsLevel--;
                                    return;
                                }
                                statsLevel = 2;
                                return;
                            }
                            return;
                        }
                        if (menuState == 4) {
                            if (menuSelection[menuState] > 0) {
                                menuSelection[menuState] = menuSelection[menuState] - rangeSize;
                            }
                            return;
                        }
                        if (menuState == 5 && menuSelection[menuState] > 0) {
                            menuSelection[menuState] = menuSelection[menuState] - 1;
                        }
                        return;
                    }
                    // The lists wrap: above row 0 comes rangeCounts, the last row.
                    if (menuSelection[menuState] > 0) {
                        menuSelection[menuState] = menuSelection[menuState] - 1;
                    } else {
                        menuSelection[menuState] = rangeCounts[menuState];
                    }
                    // skip "Continue" when there is no saved game
                    if (menuState == 0 && !midlet.saveData.firstRun && menuSelection[menuState] == 0) {
                        menuSelection[menuState] = rangeCounts[menuState];
                    }
                    return;
                case LEFT:
                    // LEFT on the volume row lowers the level with wrap from 0 to 3; reaching 0
                    // turns sound off, and the menu track restarts otherwise.
                    if (menuState == 2 && menuSelection[menuState] == 3 && soundSubSelection == 0) {
                        if (soundLevel > 0) {
                            midlet.soundEnabled = true;
                            soundLevel--;
                        } else {
                            soundLevel = 3;
                            midlet.soundEnabled = true;
                        }
                        if (soundLevel == 0)
                            midlet.soundEnabled = false;
                        midlet.stopsounds();
                        if (midlet.soundEnabled) {
                            midlet.musicPlayer.play((byte) 3);
                            return;
                        }
                    }
                    return;
                case RIGHT:
                    // RIGHT on the volume row raises the level with wrap from 3 to 0, which turns
                    // sound off.
                    if (menuState == 2 && menuSelection[menuState] == 3 && soundSubSelection == 0) {
                        if (soundLevel < 3) {
                            midlet.soundEnabled = true;
                            soundLevel++;
                        } else {
                            soundLevel = 0;
                            midlet.soundEnabled = false;
                        }
                        midlet.stopsounds();
                        if (midlet.soundEnabled) {
                            midlet.musicPlayer.play((byte) 3);
                            return;
                        }
                    }
                    return;
                case DOWN:
                    // DOWN on the terms page scrolls forward to the same limit drawMenuScreen uses
                    // for its down arrow.
                    if (menuState == 17) {
                        if (termsScroll < termsLineCount - termsVisibleLines - 1) {
                            termsScroll++;
                        }
                        return;
                    }
                    if (menuState != 0 && menuState != 1 && menuState != 6) {
                        if (menuState == 2) {
                            if (menuSelection[menuState] == 3) {
                                if (soundSubSelection == 0) {
                                    soundSubSelection = 1;
                                    return;
                                }
                                soundSubSelection = 0;
                                return;
                            }
                            if (menuSelection[menuState] == 2) {
                                if (statsLevel < 2) {
                                    statsLevel++;
                                    return;
                                }
                                statsLevel = 0;
                                return;
                            }
                            return;
                        }
                        // Ranges step by rangeSize and wrap to 0 once past the puzzle count: with
                        // 23 puzzles, 20 + 5 = 25 is not below 23, so the selection becomes 0.
                        if (menuState == 4) {
                            if (menuSelection[menuState] < rangeCounts[menuState]) {
                                menuSelection[menuState] = menuSelection[menuState] + rangeSize;
                            }
                            if (menuSelection[menuState] < rangeCounts[menuState]) {
                                return;
                            }
                        } else {
                            if (menuState != 5) {
                                return;
                            }
                            // Puzzles step by 1 and wrap to 0 after the last one listed.
                            if (menuSelection[menuState] + 1 < rangeCounts[menuState]) {
                                menuSelection[menuState] = menuSelection[menuState] + 1;
                                return;
                            }
                        }
                        menuSelection[menuState] = 0;
                        return;
                    }
                    // The lists wrap forward from rangeCounts to 0; on menu 0, when
                    // saveData.firstRun is false, row 0 is passed over to row 1.
                    if (menuSelection[menuState] < rangeCounts[menuState]) {
                        menuSelection[menuState] = menuSelection[menuState] + 1;
                    } else {
                        menuSelection[menuState] = 0;
                    }
                    if (menuState == 0 && !midlet.saveData.firstRun && menuSelection[menuState] == 0) {
                        menuSelection[menuState] = 1;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reads record 1 into midlet.saveData, ignoring any failure, then copies every stored array
     * and counter into this canvas. Each copy takes the length of the saveData array, which has to
     * fit the field here: 3 entries for the stats and 1000 per level for the times.
     */
    public final void loadProgress() {
        try {
            midlet.saveData.loadRecord(1);
        } catch (Exception e) {
        }
        System.arraycopy(midlet.saveData.gamesPlayed, 0, gamesPlayed, 0, midlet.saveData.gamesPlayed.length);
        System.arraycopy(midlet.saveData.gamesSolved, 0, gamesSolvedCounts, 0, midlet.saveData.gamesSolved.length);
        System.arraycopy(midlet.saveData.fastestTimes, 0, fastestTimes, 0, midlet.saveData.fastestTimes.length);
        System.arraycopy(midlet.saveData.averageTimes, 0, averageTimes, 0, midlet.saveData.averageTimes.length);
        System.arraycopy(midlet.saveData.easyPuzzleTimes, 0, easyTimes, 0, midlet.saveData.easyPuzzleTimes.length);
        System.arraycopy(midlet.saveData.mediumPuzzleTimes, 0, mediumTimes, 0, midlet.saveData.mediumPuzzleTimes.length);
        System.arraycopy(midlet.saveData.hardPuzzleTimes, 0, hardTimes, 0, midlet.saveData.hardPuzzleTimes.length);
        easySolvedCount = midlet.saveData.easyHintGames;
        mediumSolvedCount = midlet.saveData.mediumHintGames;
        hardSolvedCount = midlet.saveData.hardHintGames;
        puzzleIndex = midlet.saveData.puzzleIndex;
        puzzleLevel = midlet.saveData.difficulty;
    }

    /**
     * Copies the stats, the per-puzzle times, the counters, puzzleIndex and puzzleLevel into
     * midlet.saveData and writes the record; a failed write is ignored. Here the lengths come from
     * this canvas's arrays, so the saveData arrays must be at least as long.
     */
    private void saveProgress() {
        System.arraycopy(gamesPlayed, 0, midlet.saveData.gamesPlayed, 0, gamesPlayed.length);
        System.arraycopy(gamesSolvedCounts, 0, midlet.saveData.gamesSolved, 0, gamesSolvedCounts.length);
        System.arraycopy(fastestTimes, 0, midlet.saveData.fastestTimes, 0, fastestTimes.length);
        System.arraycopy(averageTimes, 0, midlet.saveData.averageTimes, 0, averageTimes.length);
        System.arraycopy(easyTimes, 0, midlet.saveData.easyPuzzleTimes, 0, easyTimes.length);
        System.arraycopy(mediumTimes, 0, midlet.saveData.mediumPuzzleTimes, 0, mediumTimes.length);
        System.arraycopy(hardTimes, 0, midlet.saveData.hardPuzzleTimes, 0, hardTimes.length);
        midlet.saveData.easyHintGames = easySolvedCount;
        midlet.saveData.mediumHintGames = mediumSolvedCount;
        midlet.saveData.hardHintGames = hardSolvedCount;
        midlet.saveData.puzzleIndex = puzzleIndex;
        midlet.saveData.difficulty = puzzleLevel;
        try {
            midlet.saveData.saveRecord();
        } catch (Exception ex) {
        }
    }

    /**
     * Hands the URL to midlet.platformRequest, then shuts the MIDlet down with destroyApp and
     * notifyDestroyed, whatever the request returned.
     */
    private boolean openBuyPage(String urlToOpen) throws ConnectionNotFoundException {
        System.out.println(new StringBuffer()
            .append("openURLinBrowser == ").append(urlToOpen).toString());
        boolean openURLStatus = midlet.platformRequest(urlToOpen);
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        return openURLStatus;
    }

}
