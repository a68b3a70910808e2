/*
 * Runs the game's whole interface on one full-screen canvas. paint() draws the screen that
 * SudokuMidlet.screen names, keyPressed() moves between screens, menu pages and play, and a thread
 * started in the constructor counts animation ticks and requests repaints. Animations share
 * animStep, animTimer, slideOffsets and slideDurations: run() or updateTransition() moves
 * animStep, and the paint methods read slideOffsets[animStep] as a pixel shift. Play copies a
 * puzzle from the midlet into gridValues, keeps a copy in savedGrid for reset, and checks each
 * entered digit for clashes. Once the board is full and clash-free, it records the time and stats,
 * and loadProgress and saveProgress copy the same stats both ways between this canvas and
 * midlet.saveData.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single canvas that draws and drives every screen. paint() and keyPressed() dispatch on the
 * static SudokuMidlet.screen: 1 and 7 are splash screens, 2 the sound prompt, 3 the menu
 * pages, 4 play, 6 the skin picker and 20 a page transition. The run() thread advances animations
 * and repaints. An animation step only advances after a paint method has set frameDrawn, so no
 * step passes without being drawn.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
	
	/**
	 * Owning midlet. The canvas reads puzzle values, sound state, the music player, app properties
	 * and saveData through it, and calls it to read puzzles, stop sounds and shut down.
	 */
	public SudokuMidlet midlet;
	public int width;
	public int height;
	/**
	 * Set when the pause menu's Main Menu entry asks for confirmation, so hideNotify reopens the
	 * pause menu on entry 3 instead of 0. Answering No or leaving the game clears it.
	 */
	public boolean confirmExit;	
	/**
	 * Set by run() when the win animation ends and puzzles of the difficulty remain unsolved.
	 * While it is set, digit keys place nothing and the board shows the win screen with a Next
	 * button. The right soft key clears it and returns to the menu.
	 */
	public boolean animationDone = false;	
	public Thread gameThread;
	/**
	 * run() loops for as long as this stays true; it is set just before the thread starts.
	 */
	public boolean running;
	/**
	 * Counts run() passes on the splash screens, each followed by a 25 ms sleep, and wraps from
	 * 100 to 0. paintSplash moves on once it sees a value above 98.
	 */
	public int frameCounter = 0;
	/**
	 * True while the main menu's exit question is up. A confirm key then destroys the app, and the
	 * right soft key slides back to the main page.
	 */
	public boolean exitPrompt = false;
	public Font smallFont;
	public Font boldFont;
	public Font labelFont;
	public Font titleFont;
	public Font monoFont;
	// image objects used during the game program
	public Image splashImage;
	public Image startTrialImage;
	public Image mainMenuImage;
	public Image buyNowImage;
	public Image logoImage;
	public Image whiteBlockImage;
	public Image greenLineImage;
	public Image bigPandaImage;
	public Image bgImage;
	public Image blockImage;
	public Image digits2Image;
	public Image digits1Image; 
	public Image titleImage;
	public Image backButtonImage;
	public Image selectButtonImage;
	public Image exitButtonImage;
	public Image yesButtonImage;	
	public Image noButtonImage;
	public Image resetButtonImage;
	public Image nextButtonImage;
	public Image resetQuestionImage; 
	public Image backgroundImage;
	public Image woodImage;
	public Image wood2Image;
	public Image wood3Image;	
	public Image chainImage;
	public Image menuBlackImage;
	public final int canvasWidth;
	public final int canvasHeight;
	
	/**
	 * Index of the first puzzle listed on the five-puzzle page (page 5), taken from the range
	 * chosen on page 4. The played puzzle index is this value plus the selection on page 5.
	 */
	public int puzzleOffset;
	/**
	 * Counts paintGame frames to blink the cursor. cursorVisible turns on at 5 and off at 10,
	 * where the count restarts, so the frame shows for five frames in every ten.
	 */
	public int blinkCounter = 0;
	/**
	 * Holds 0 to 3. Level 0 goes with sound off, and levels 1 to 3 draw that many gauge bars; the
	 * Sound controls cycle it and switch midlet.soundEnabled to match.
	 */
	public int soundLevel;  // determine the position of guage
	/**
	 * Keyframe row of the win animation, raised by each paintGame frame while puzzleSolved holds.
	 * run() ends the win sequence once it passes 8 and the win screen is ready, then resets it.
	 */
	public int completeTimer = 0;
	/**
	 * Counts paintGame frames until winScreenReady is set; run() sets that flag once this count
	 * exceeds 10.
	 */
	public int winFramesDrawn = 0;
	
	// variables used in the sudoku game animation objects
	public int[][] animXPositions = {
		{20, 65, 110, 20, 65, 110, 20, 65, 110},
		{10, 65, 120, 10, 65, 120, 10, 65, 120},
		{1, 66, 131,   1, 200, 131, 1, 66, 131},
		{-9, 66, 141, -9, 200, 141, -9, 66, 141},
		{-18, 66, 150, -18, 200, 150, -18, 66, 150},
		{-28, 66, 160, -28, 200, 160, -28, 66, 160},
		{-38, 65, 170, -38, 200, 170, -38, 66, 170},		
		{200, 66, 200, 200, 200, 200, 200, 66, 200},
		{200, 200, 200, 200, 200, 200, 200, 200, 200},
	};

	/**
	 * Together with animXPositions, each row is one keyframe (indexed by completeTimer, 0 to 8)
	 * and each column is one 3x3 box in row-major order. An entry gives the box's top-left pixel;
	 * the boxes spread outward, and rows 7 and 8 place most or all boxes at 200 or 300.
	 */
	public int[][] animYPositions = {
		{17, 17, 17, 62, 62, 62, 107, 107, 107},
		{8, 8, 8, 63, 63, 63, 118, 118, 118},
		{-2, -2, -2, 63, 200, 63, 128, 128, 128},
		{-12, -12, -12, 63, 300, 63, 138, 138, 138},
		{-21, -21, -21, 63, 300, 63, 148, 148, 148},
		{-31, -31, -31, 63, 300, 63, 158, 158, 158},
		{-41, -41, -41, 63, 300, 63, 167, 167, 167},		
		{300, -32, 300, 300, 300, 300, 300,  196, 300},
		{300, 300, 300, 300, 300, 300, 300, 300, 300},
	};		
	
	/**
	 * Slide table for menu pages, read as a horizontal shift. The first three steps hold a page
	 * 870 px to the right and the last two bring it to 0. slideOffsetsSub and slideOffsetsPuzzles
	 * refer to this same array.
	 */
	public int[] slideOffsetsMain;
	public int[] slideOffsetsSub;
	public int[] slideOffsetsIntro;
	/**
	 * Ticks each step waits before it may advance: the first step waits 100 passes of run() and
	 * the rest wait 10. It has nine entries, the length of slideOffsetsIntro.
	 */
	public int[] slideDelays;
	public int[] slideOffsetsLift;
	public int[] slideDelaysAlt;
	public int[] slideOffsetsSolve;
	public int[] slideOffsetsPuzzles;
	/**
	 * Table the painters currently read. Each animation start points it at one of the tables
	 * above, and animStep must stay below its length whenever it is painted.
	 */
	public int[] slideOffsets;
	/**
	 * Per-step wait that run() and updateTransition() read as slideDurations[animStep], so it
	 * needs an entry for every index of slideOffsets. It is set only here and by the sound prompt
	 * keys, which switch it to slideDelaysAlt (16 entries of 10) from then on.
	 */
	public int[] slideDurations;
	
	/**
	 * Help text fills slots 0 to 7 and About text the next 8; readLines fills both from the
	 * helpfile resource.
	 */
	public String[] helpLines = new String[17];
	/**
	 * Terms and Conditions lines from the tc resource; page 17 scrolls through termsLineCount of
	 * them.
	 */
	public String[] termsLines = new String[32];
	public int helpLineCount = 8;
	public int aboutLineCount = 8;
	public int termsLineCount = 31;
	/**
	 * Recomputed by page 17's paint as 150 / (small font height + 1). The scroll limits in
	 * keyPressed use the value from the last paint.
	 */
	public int termsVisibleLines = 7;
	public int termsScroll = 0;
	/**
	 * In play, allows the left soft key to open the pause menu. It is cleared while the menu is
	 * open and set again on resume or reset.
	 */
	public boolean menuEnabled;
	/**
	 * 0-based puzzle index within its difficulty. It selects the slot in the per-difficulty time
	 * table and is passed to midlet.readContents; displayed numbers add 1, so index 12 is "Puzzle
	 * 013".
	 */
	public int puzzleIndex;
	/**
	 * Difficulty of the puzzle being played, copied from selectedDifficulty when a puzzle starts.
	 * selectedDifficulty is the one chosen on the menu and drives the range and puzzle lists.
	 */
	public String difficulty;
	public String selectedDifficulty;
	/**
	 * Highlighted pause-menu entry, 0 to 3. Value 4 means the exit confirmation is showing, where
	 * up, down and the digit keys 2 and 8 no longer move it.
	 */
	public int menuSelection;
	public boolean inMenu;	
	public boolean resetPrompt;
	/**
	 * Selected index for each of the 12 menu pages, indexed by page number. Page 4 stores the
	 * first puzzle index of the selected range, in steps of pageSize.
	 */
	public int[] selectedItems;
	/**
	 * Labels per page index; a '~' breaks a label into up to three drawn lines.
	 */
	public String[][] menuLabels;
	/**
	 * Upper bound for each page's selection, with a meaning that varies by page. On pages 0, 1 and
	 * 6 it is the last selectable index (7, 2 and 1 for 8, 3 and 2 labels). On page 4 it is set to
	 * puzzleCount, and on page 5 to the number of puzzles shown.
	 */
	public int[] itemCounts;
	/**
	 * Page shown on screen 3. During a transition, phase 1 draws targetPage (the page being left)
	 * and phase 2 draws targetSubPage, which becomes currentPage when phase 1 ends.
	 */
	public int currentPage;
	public int targetPage;
	public int targetSubPage;
	public boolean transitioning;
	public int transitionPhase;
	/**
	 * Next page by selection, read as pageTransitions[currentPage][selectedItems[currentPage]] by
	 * confirm keys on pages that keyPressed does not handle by name. Rows exist for pages 0 and 1
	 * only.
	 */
	public int[][] pageTransitions;
	/**
	 * Stats per difficulty, with index 0 Easy, 1 Medium and 2 Hard. loadProgress overwrites the
	 * starting values and checkSolved updates them. Times are in seconds, and 0 shows as "--:--".
	 */
	public int[] gamesPlayed;
	public int[] gamesSolved;
	public int[] fastestTimes;
	public int[] averageTimes;
	/**
	 * Solve time in seconds for each 0-based puzzle index, where 0 means unsolved. Page 5 colors
	 * puzzles from these tables, and isDifficultyComplete tests completion with them.
	 */
	public int[] easyPuzzleTimes;
	public int[] mediumPuzzleTimes;
	public int[] hardPuzzleTimes;
	/**
	 * Cleared when a difficulty is chosen or a game is left. A solve while it is set counts toward
	 * that difficulty's hint-game total.
	 */
	public boolean usedHint;
	public int easyHintGames;
	public int mediumHintGames;
	public int hardHintGames;
	
	// variables used during the game play
	public int cursorX;
	/**
	 * Together with cursorX, the pixel top-left of the selected cell. The cell is row (cursorY -
	 * gridOriginY) / cellSize and column (cursorX - gridOriginX) / cellSize, so cursorY 166 is row
	 * 4.
	 */
	public int cursorY;
	/**
	 * Pixel top-left of the board. With cellSize 17 the nine cells span 153 px, so the last cell
	 * starts at 44 + 8 * 17 = 180 across and 98 + 136 = 234 down.
	 */
	public int gridOriginX;
	public int gridOriginY;
	/**
	 * Size of one glyph in the digit strips; digit 1 is drawn with a 4 px wide clip instead.
	 */
	public int digitWidth;
	public int digitHeight;
	public int cellSize;
	public int gridSize;
	/**
	 * puzzleSolved is set by checkSolved and cleared by run() when the win sequence ends.
	 * winScreenReady is set by run() after enough win frames and cleared when the player leaves
	 * the win screen; while solved but not ready, keyPressed ignores keys.
	 */
	public boolean puzzleSolved;
	public boolean winScreenReady;
	/**
	 * Clash flags for the box, row and column, set by placeDigit and cleared before each key in
	 * play. conflictPositions holds the clashing cell's pixel corner: row 0 for the column clash,
	 * row 1 for the row clash and row 2 for the box clash.
	 */
	public boolean boxConflict;
	public boolean rowConflict;
	public boolean colConflict;
	/**
	 * Board indexed [row][col]: -1 is empty, 1 to 9 are entered digits and 11 to 19 are given
	 * digits (digit + 10). Only values below 10 may be changed or cleared.
	 */
	public int[][] gridValues;
	/**
	 * Copy of the board as startPuzzle loaded it; Yes on the reset question copies it back.
	 */
	public int[][] savedGrid;
	public int[][] conflictPositions;
	/**
	 * Left edge of each digit's glyph in the digit strips. Digit 1 is 4 px wide and the rest are
	 * 7, so for d from 2, digit d at index d-1 starts at 4 + 7 * (d - 2): digit 3 at 11 and digit
	 * 9 at 53.
	 */
	public int[] digitOffsets = {
		0, 0 + 4, 0 + 4 + 7, 0 + 4 + 7 + 7, 0 + 4 + 7 + 7 + 7,
		0 + 4 + 7 + 7 + 7 + 7,
		0 + 4 + 7 + 7 + 7 + 7 + 7, 0 + 4 + 7 + 7 + 7 + 7 + 7 + 7,
		0 + 4 + 7 + 7 + 7 + 7 + 7 + 7 + 7};
	public int elapsedMinutes;
	/**
	 * Total play seconds. paintGame splits it into minutes and seconds, and checkSolved copies it
	 * into solveTime.
	 */
	public int elapsedTime;
	public int elapsedSeconds;
	/**
	 * In this class gameTimer.counting is set true whenever play starts or resumes, and false
	 * whenever play is suspended or ends.
	 */
	public GameTimer gameTimer;
	/**
	 * Cell last written by placeDigit. On the next key in play, a clashing digit there is cleared.
	 */
	public int selectedCol;
	public int selectedRow;		
	public boolean cursorVisible;
	public Graphics cachedGraphics;			
	public byte tickCounter;
	/**
	 * Skin in use: 0 the paper images, 1 the jungle images, 2 the single theme-3 image with text
	 * labels. It also indexes themeSoundIds and picks paintTimer's layout.
	 */
	public int theme;
	/**
	 * animStep is the current step of the running animation, animTimer the tick count within it,
	 * and animating whether an animation runs; frameDrawn records whether a paint has shown the
	 * current step. keyPressed ignores every key while animating is true.
	 */
	public int animStep;
	public int animTimer;
	public boolean animating;
	public boolean frameDrawn;
	/**
	 * Track id per skin, indexed by theme. Skin 0 uses track 3, the same track played on the
	 * menu screens.
	 */
	public int[] themeSoundIds = {3, 1, 4};
	/**
	 * Entry highlighted in the skin picker, 0 to 2 with wrap; confirming copies it into theme.
	 */
	public int themeChoice;
	/**
	 * Highlight on the Options view: 0 the Sound row, 1 the Skins row. Up and down toggle it.
	 */
	public int settingsFocus;
	/**
	 * Where the skin picker returns: true for the menu (screen 3), false for play (screen 4). In
	 * play, confirming a skin also restarts that skin's music.
	 */
	public boolean fromMainMenu;
	public Font normalFont;
	/**
	 * Set by the sound prompt keys. run() then advances steps without stopping at the end, and
	 * paintSoundPrompt ends the lift at the last step and calls returnToMenu.
	 */
	public boolean liftingToMenu;
	/**
	 * Positions used by paintSoundPrompt before it shifts everything up by the lift offset. After
	 * the final shift of 162, the title at 224 ends at 62 and the panda at 171 ends at 9, where
	 * the menu screens draw them.
	 */
	public int titleX;
	public int titleY;
	public int pandaX;
	public int pandaY;
	/**
	 * Sound prompt panel bands: gridBottom = 171 + 86 = 257 and footerTop = 257 + 9 = 266.
	 */
	public int gridTop;
	public int gridHeight;
	public int gridBottom;
	public int footerHeight;
	public int footerTop;
	public int separatorHeight;
	/**
	 * Top of the bottom bar. footerBarHeight is the full canvas height, so the bar fills
	 * everything below its top; menu pages draw it from footerBarY - labelFont height - 3.
	 */
	public int footerBarY;
	public int footerBarHeight;
	public int scrollOffset;
	/**
	 * Puzzles in the chosen difficulty: the built-in count plus saveData's downloaded count, e.g.
	 * 11 easy + 5 downloaded = 16.
	 */
	public int puzzleCount;
	public int easyPuzzleCount;
	public int mediumPuzzleCount;
	public int hardPuzzleCount;
	/**
	 * Puzzles per range on page 4 and per list on page 5; page 4 also shows at most pageSize
	 * ranges.
	 */
	public int pageSize;
	/**
	 * Difficulty shown on the Stats view, 0 to 2, cycled by up and down.
	 */
	public byte difficultyIndex;
	/**
	 * Start-of-play banner, one entry per animStep: a band at bannerY with height
	 * bannerGreenHeights, then bannerBlueHeights below it. All three tables have 8 entries, the
	 * length of slideOffsetsSolve, whose steps index them.
	 */
	public int[] bannerY;
	public int bannerBottom;
	public int[] bannerBlueHeights;
	public int[] bannerGreenHeights;
	public Image theme3Image;
	/**
	 * Result of isDifficultyComplete after the last solve. If set, run() ends the win sequence by
	 * going straight to the menu screen.
	 */
	public boolean allLevelsSolved;
	/**
	 * When false, startPuzzle asks the midlet to read the puzzle; both callers in this class clear
	 * it first.
	 */
	public boolean puzzleLoaded;
	public int solveTime;

	/**
	 * Sets fixed layout values, tables and fonts, and starts the animation thread. It then loads
	 * images, help text and terms, and creates the game timer last.
	 */
	public GameCanvas(SudokuMidlet midlet) {
		this.width = getWidth();
		this.height = getHeight();
		this.confirmExit = false;
		this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		this.puzzleOffset = 0;
		this.blinkCounter = 0;
		this.completeTimer = 0;
		this.winFramesDrawn = 0;	
		this.menuEnabled = true;
		this.puzzleIndex = 1;
		this.difficulty = "Easy";
		this.selectedDifficulty = "Easy";
		this.menuSelection = 0;
		this.inMenu = false;
		this.selectedItems = new int[12];
		this.itemCounts = new int[] {7, 2, 3, 12, 110, 5, 1, 0, 0, 2, 0, 1};
		this.currentPage = 0;
		this.pageTransitions = new int[][] {{1, 2, 3}, {4}};
		this.gamesPlayed = new int[] {8, 8, 8};
		this.gamesSolved = new int[] {8, 8, 8};
		this.fastestTimes = new int[] {8, 8, 8};
		this.averageTimes = new int[] {8, 8, 8};
		this.easyPuzzleTimes = new int[1000];
		this.mediumPuzzleTimes = new int[1000];
		this.hardPuzzleTimes = new int[1000];
		this.easyHintGames = 0;
		this.mediumHintGames = 0;
		this.hardHintGames = 0;
		this.cursorX = 8;
		this.cursorY = 35;
		this.gridOriginX = 44;
		this.gridOriginY = 98;
		this.digitWidth = 7;
		this.digitHeight = 10;
		this.cellSize = 17;
		this.gridSize = 9;
		this.puzzleSolved = false;
		this.winScreenReady = false;
		this.resetPrompt = false;
		this.boxConflict = false;
		this.rowConflict = false;
		this.colConflict = false;
		this.gridValues = new int[9][9];
		this.savedGrid = new int[9][9];
		// Positions stay -1 until a clash writes a pixel position; each is drawn only while its
		// matching flag is set.
		this.conflictPositions = new int[][] {{-1, -1}, {-1, -1}, {-1, -1}};
		this.elapsedMinutes = 0;
		this.elapsedSeconds = 0;
		this.cursorVisible = true;
		this.monoFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		this.menuLabels = new String[][] {
			{"Continue", "Buy Game", "Start Trial", "Help", "Stats", "Option", "About", "Exit"},
			{"Easy", "Medium", "Hard"}, {"OPTIONS", "STATS", "HELP", "ABOUT"}, {"Sound"},
			{"GAMES PLAYED", "GAMES SOLVED", "FASTEST TIME", "AVERAGE TIME"}, {"Play Existing", "Download"},
			{"Play Existing", "Download New~Sudoku Puzzles"}, {"Sound"}, {"Easy", "Medium", "Hard"},
			{"Easy", "Medium", "Hard"}, {"GAMES PLAYED", "GAMES SOLVED", "FASTEST TIME", "AVERAGE TIME"},
			{"Download 5 New~Sudoku Puzzles~at $1.00", "Terms and Conditions"}};
		this.theme = 0;
		this.canvasWidth = getWidth();
		this.canvasHeight = getHeight();
		this.animating = false;
		this.frameDrawn = false;
		this.slideOffsetsMain = new int[] {
			870, 870, 870, 80, 30, 0, 0
		};
		// Shares the same array object, so changing an entry here also changes the menu and
		// puzzle-page slides.
		this.slideOffsetsSub = slideOffsetsMain;
		this.slideOffsetsIntro = new int[] {
			0,  0,  0,  0, 20, 50, 54, 69, 70
		};
		this.slideDelays = new int[] {
			100, 10, 10, 10, 10, 10, 10, 10, 10
		};
		this.slideOffsetsLift = new int[] {
			70, 108, 132, 144, 151, 154, 162, 162, 162
		};
		this.slideDelaysAlt = new int[] {
			10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10
		};
		this.slideOffsetsSolve = new int[] {
			104, 73, 34, 0, 2, 0, 1, 0
		};
		this.slideOffsetsPuzzles = slideOffsetsMain;
		// Starts on the intro table and slideDelays, which paintSplash and the sound prompt use
		// first.
		this.slideOffsets = slideOffsetsIntro;
		this.slideDurations = slideDelays;
		this.targetPage = 0;
		this.targetSubPage = 0;
		this.transitioning = false;
		this.transitionPhase = 0;
		this.themeChoice = 0;
		this.settingsFocus = 0;
		this.fromMainMenu = true;
		this.normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.liftingToMenu = false;
		this.titleX = 73;
		this.titleY = 224;
		this.pandaX = 18;
		this.pandaY = 171;
		this.gridTop = 171;
		this.gridHeight = 86;
		this.gridBottom = gridTop+gridHeight;
		this.footerHeight = 9;
		this.footerTop = gridBottom+footerHeight;
		this.separatorHeight = 1;
		this.footerBarY = 320;
		this.footerBarHeight =canvasHeight;
		this.scrollOffset = 0;
		this.puzzleCount = 5;
		this.easyPuzzleCount = 11;
		this.mediumPuzzleCount = 6;
		this.hardPuzzleCount = 6;
		this.pageSize = 5;
		difficultyIndex = 0;
		this.bannerY = new int[] {
			43, 43, 24, 15, 15, 14, 14, 14
		};
		bannerBottom = 23;
		this.bannerBlueHeights = new int[] {
			173, 189, 128, 82, 51, 43, 34,
			31
		};
		bannerGreenHeights = new int[] {
			23, 21, 17, 16, 14, 13, 12, 10
		};
		allLevelsSolved = false;
		this.midlet = midlet;
		this.gameThread = new Thread(this);
		this.running = true;
		gameThread.start();
		// Stage 1 loads the logo, panda, title, wood, chain and menu images used by the splash and
		// menu screens.
		this.loadCoreImages((byte) 1);
		// Fills helpLines and termsLines from resources; readLines describes the file format.
		this.readLines("helpfile", helpLines);
		this.readLines("tc", termsLines);
		this.theme = 0;
		// An IOException stops this block at the failing image, leaving that image and every image
		// after it unset. The error is printed and a repaint requested.
		try {
			splashImage = Image.createImage("/telstra.png");
			startTrialImage = Image.createImage("/start_trial_black.png");
			mainMenuImage = Image.createImage("/main_menu.png");
			buyNowImage = Image.createImage("/buy_now.png");
			Image.createImage("/numbers.png");
			blockImage = Image.createImage("/blue-block.png");
			bgImage = Image.createImage("/bg.png");		
			selectButtonImage = Image.createImage("/Select_BUTTON.png");
			backButtonImage = Image.createImage("/Back_BUTTON.png");
			exitButtonImage = Image.createImage("/Exit_BUTTON.png");
			yesButtonImage = Image.createImage("/Yes_BUTTON.png");
			noButtonImage = Image.createImage("/No_BUTTON.png");
			resetButtonImage = Image.createImage("/Reset_BUTTON.png");
			nextButtonImage = Image.createImage("/Next_BUTTON.png");
			Image.createImage("/cancel.png");		
			resetQuestionImage = Image.createImage("/Reset_Question.png");
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Failed loading Game images!");
			repaint();
		}
		// GameTimer receives this canvas; startPuzzle and the pause keys switch its counting flag.
		this.gameTimer = new GameTimer(this);
	}

	/**
	 * Sets blockImage, backgroundImage, whiteBlockImage, greenLineImage and both digit strips for
	 * the board. Themes 0 and 2 use the paper set, theme 1 the jungle set, and other values change
	 * nothing. A load error leaves the remaining images of the set as they were.
	 */
	private void loadThemeImages(int theme) {
		if ((theme == 0) || (theme == 2)) {
			try {
				blockImage = Image.createImage("/themes/paper/red-block.png");

				// Load background image
				backgroundImage = Image.createImage("/themes/paper/bg1.png");

				whiteBlockImage = Image.createImage("/themes/paper/white-block.png");

				Image.createImage("/themes/paper/red-block.png");

				greenLineImage = Image.createImage("/themes/paper/green_line.png");

				digits2Image = Image.createImage("/themes/paper/ingame_digits2.png");

				digits1Image = Image.createImage("/themes/paper/ingame_digits1.png");

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (theme == 1) {
			try {

				backgroundImage = Image.createImage("/themes/jungle/bg1.png");

				whiteBlockImage = Image.createImage("/themes/jungle/white-block.png");

				blockImage = Image.createImage("/themes/jungle/red-block.png");

				greenLineImage = Image.createImage("/themes/jungle/green_line.png");					

				digits2Image = Image.createImage("/themes/jungle/ingame_digits2.png");

				digits1Image = Image.createImage("/themes/jungle/ingame_digits1.png");

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Switches to screen 20 and starts phase 1 at the last step of the current slideOffsets.
	 * updateTransition then counts down through the table to slide the old page out, before phase
	 * 2 counts up.
	 */
	private void startTransition(int targetPage, int targetSubPage) {
		SudokuMidlet.screen = 20;
		this.transitioning = true;
		this.targetPage = targetPage;
		this.targetSubPage = targetSubPage;
		this.transitionPhase = 1;
		this.animStep = slideOffsets.length - 1;
	}

	private void stopTransition() {
		this.transitioning = false;
		SudokuMidlet.screen = 3;
	}

	/**
	 * Draws the same header as paintMenu, then the page that belongs to the current transition
	 * phase.
	 */
	private void paintBackdrop(Graphics g) {
		g.setClip(0, 0, canvasWidth, canvasHeight);
		g.setColor(0x00003365);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x00DFECF4);
		g.fillRect(0, 0, canvasWidth, 96);
		g.setColor(0x002488B9);
		g.fillRect(0, 96, canvasWidth, footerHeight);
		g.setColor(0x000A598A);
		g.fillRect(0, 96+footerHeight, canvasWidth, separatorHeight);
		g.setColor(0x00C8E6F2);
		g.drawImage(titleImage, 73, 62, Graphics.TOP | Graphics.LEFT);
		g.drawImage(bigPandaImage, 18, 9, Graphics.TOP | Graphics.LEFT);
		// Phase 1 draws the page being left and phase 2 the page being entered; any other value
		// draws only the header.
		switch (transitionPhase) {
		case 1:
			paintMenuPage(g, targetPage);
			break;
		case 2:
			paintMenuPage(g, targetSubPage);
			break;
		}
	}

	/**
	 * Worked run with slideOffsetsMain {870, 870, 870, 80, 30, 0, 0}. Phase 1 walks animStep from
	 * 6 down to 0, shifting the old page by 0, 0, 30, 80 and then 870 px to the right. Phase 2
	 * walks from 0 up to 6, bringing the new page in from 870 to 0, then stopTransition returns to
	 * screen 3. Each step waits slideDurations[animStep] ticks and one painted frame.
	 */
	private void updateTransition() {
		switch (transitionPhase) {
		case 1:
			animTimer++;
			if (animTimer >= slideDurations[animStep]) {
				animTimer = 0;
				if (frameDrawn) {
					animStep--;
					if (animStep < 0) {
						animStep = 0;
					}
					frameDrawn = false;
					if (animStep < 0) {
						animStep = 0;
					}
				}
			}
			// Reaching step 0 ends phase 1 at once, before that step waits its delay. currentPage
			// switches to the entered page here, so phase 2 starts at step 0.
			if (animStep == 0) {
				animStep = 0;
				currentPage = targetSubPage;
				transitionPhase = 2;
				return;
			}
			break;
		case 2:
			animTimer++;
			if (animTimer >= slideDurations[animStep]) {
				animTimer = 0;
				if (frameDrawn) {
					animStep++;
					frameDrawn = false;
				}
			}
			// Past the last step, animStep is put back to the last index so painters keep the
			// final offset.
			if (animStep >= slideOffsets.length) {
				animStep--;
				if (animStep < 0) {
					animStep = 0;
				}
				animating = false;
				stopTransition();
			}
			break;
		}
	}

	/**
	 * True when every puzzle of the difficulty has a non-zero stored time. The count includes the
	 * saveData.downloadedCounts entry, and times are stored by 0-based puzzle index: 11 easy puzzles
	 * plus 5 downloaded checks indices 0..15. Any value other than Easy or Medium counts as Hard.
	 */
	private boolean isDifficultyComplete(String difficulty) {
		int totalPuzzles = 0;
		int[] completionTimes = null;
		if (difficulty.equals("Easy")) {
			totalPuzzles = easyPuzzleCount + midlet.saveData.downloadedCounts[0];
			completionTimes = easyPuzzleTimes;
		} else if (difficulty.equals("Medium")) {
			totalPuzzles = mediumPuzzleCount + midlet.saveData.downloadedCounts[1];
			completionTimes = mediumPuzzleTimes;
		} else {
			totalPuzzles = hardPuzzleCount + midlet.saveData.downloadedCounts[2];
			completionTimes = hardPuzzleTimes;
		}

		for (int i = 0; i < totalPuzzles; i++) {
			if (completionTimes[i] == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Draws the menu header, then either the current page or, when the exit question is up or the
	 * page is 16, the question with Yes and No. frameDrawn is set here only for the question; for
	 * the other pages, paintMenuPage sets it.
	 */
	private void paintMenu(Graphics g) {
		g.setClip(0, 0, canvasWidth, canvasHeight);
		g.setColor(0x00003365);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x00DFECF4);
		g.fillRect(0, 0, canvasWidth, 96);
		g.setColor(0x002488B9);
		g.fillRect(0, 96, canvasWidth, footerHeight);
		g.setColor(0x000A598A);
		g.fillRect(0, 96+footerHeight, canvasWidth, separatorHeight);
		g.setColor(0x00C8E6F2);
		g.drawImage(titleImage, 73, 62, Graphics.TOP | Graphics.LEFT);
		g.drawImage(bigPandaImage, 18, 9, Graphics.TOP | Graphics.LEFT);
		if (!exitPrompt && currentPage != 16) {
			paintMenuPage(g, currentPage);
			return;
		}
		g.setColor(0x002488B9);
		// The question slides with the current step's offset, and the shift is undone right after
		// the text.
		int dialogOffset = slideOffsets[animStep];
		g.translate(dialogOffset, 0);
		g.drawString("Do you want to exit ?", canvasWidth / 2,
				canvasHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
		g.translate(-dialogOffset, 0);
		g.setColor(0x00C8E6F2);
		g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
				footerBarHeight);
		g.drawImage(yesButtonImage, 8, getHeight() - 3, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawImage(noButtonImage, getWidth() - 8, getHeight() - 3,
				Graphics.BOTTOM | Graphics.RIGHT);
		frameDrawn = true;
	}

	/**
	 * Starts a transition from the current page to page 0 with slideOffsetsMain. It then resets
	 * animStep to 0 after startTransition set it to the last index, so phase 1 ends on the first
	 * tick and only the main page's slide-in shows.
	 */
	private void returnToMenu() {
		SudokuMidlet.screen = 3;
		startTransition(currentPage, 0);
		currentPage = 0;
		slideOffsets = slideOffsetsMain;
		animStep = 0;
		animating = true;
	}

	/**
	 * Stages 1 and 2 load the splash and menu images and print any error. Stage 3, called when the
	 * sound prompt hands over to the menu, drops the logo reference.
	 */
	private void loadCoreImages(byte stage) {
		switch (stage) {
		case 1:
		case 2:
			try {
				logoImage = Image.createImage("/logo.png");
				bigPandaImage = Image.createImage("/BIGPAND.png");
				titleImage = Image.createImage("/Title.png");
				woodImage = Image.createImage("/wood.png");
				wood2Image = Image.createImage("/wood_2.png");
				wood3Image = Image.createImage("/wood_3.png");
				chainImage = Image.createImage("/chain_1.png");
				menuBlackImage = Image.createImage("/menu_black.png");
				Image.createImage("/play_black.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				logoImage = null;
			} catch (Exception e) {

			}                    
		}
	}

	/**
	 * Pads to three digits for 0 to 999: 7 gives "007" and 42 gives "042". Above 999 the hundreds
	 * part grows, so 1234 gives "1234".
	 */
	private static String formatPuzzleNumber(int puzzleNumber) {
		String formatted = "";
		formatted = formatted + puzzleNumber / 100;
		puzzleNumber %= 100;
		formatted = formatted + puzzleNumber / 10;
		puzzleNumber %= 10;
		formatted = formatted + puzzleNumber;
		return formatted;
	}

	/**
	 * Called when the canvas leaves the screen. During play, before the win screen, it suspends
	 * the timer and either opens the pause menu or, if the reset question was showing, keeps it
	 * open; its No resumes the timer. A pending exit confirmation falls back to the Main Menu
	 * entry (3). Sound is always stopped.
	 */
	public final void hideNotify() {
		if (SudokuMidlet.screen == 4) {
			if (!animationDone) {
				if (!resetPrompt) {
					gameTimer.counting = false;
					if (confirmExit) {
						menuSelection = 3;
					} else {
						menuSelection = 0;
					}
					inMenu = true;
					menuEnabled = false;
				} else {
					gameTimer.counting = false;
					inMenu = false;
					menuEnabled = true;
				}
			}
			repaint();
		}
		midlet.stopsounds();
	}

	/**
	 * Restarts music when the canvas returns to view: track 3 on the menu screen, the skin's track
	 * during play, and nothing on other screens or with sound off.
	 */
	public final void showNotify() {
		if (midlet.soundEnabled && SudokuMidlet.screen == 3) {
			midlet.musicPlayer.play((byte) 3);
		} else if (midlet.soundEnabled && SudokuMidlet.screen == 4) {
			midlet.musicPlayer.play((byte) themeSoundIds[theme]);
		}
	}

	/**
	 * Fills lines from a resource. Slots start empty, a '`' moves on to the next slot, each
	 * newline ends a pass, and reading stops when the character after a newline is '#'. A missing
	 * resource or any read error ends reading without a message, and the array is returned as far
	 * as it was filled.
	 */
	private String[] readLines(String textFile, String[] lines) {
		int i = 0;
		int j = 0;
		InputStream em =      
		this.getClass().getResourceAsStream("/" + textFile);
		try {
			// lines are separated by '`', the text ends at '#'
			for (; (char) i != '#'; i = em.read()) {
				lines[j] = "";
				while ((char) i != '\n') {
					i = em.read();
					char c = (char) i;
					if ((char) i == '`') {
						j++;
						lines[j] = "";
					} else {
						lines[j] = lines[j] + c;
					}
				}
			}
			em.close();
		} catch (Exception localException) {}

		return lines;
	}

	/**
	 * Loops without pausing except on the splash screens. Each pass steps the transition, an
	 * ordinary animation (which stops itself after its last step) or the lift from the sound
	 * prompt. It then repaints and checks whether the win sequence has run long enough.
	 */
	public final void run() {
		while (running) {
			if (transitioning) {
				updateTransition();
			} else if (animating && !liftingToMenu) {
				animTimer++;
				if (animTimer >= slideDurations[animStep]) {
					animTimer = 0;
					if (frameDrawn) {
						animStep++;
						frameDrawn = false;
					}
				}
				// Worked: with the 8 entries of slideOffsetsSolve, animStep reaches 8 and is put
				// back to 7 (offset 0). The animation then ends, which re-enables keys.
				if (animStep >= slideOffsets.length) {
					animStep--;
					if (animStep < 0) {
						animStep = 0;
					}
					animating = false;
				}
			} else if (animating && liftingToMenu) {
				// Not clamped here, because paintSoundPrompt calls returnToMenu when it paints the
				// last step. A step only advances after a paint, so the last step cannot pass
				// unseen.
				animTimer++;
				if (animTimer >= slideDurations[animStep]) {
					animTimer = 0;
					if (frameDrawn) {
						animStep++;
						frameDrawn = false;
					}
				}
			}
			// About 99 passes of at least 25 ms each, roughly 2.5 s, take frameCounter above 98
			// and move the splash on.
			if ((SudokuMidlet.screen == 1)
					|| (SudokuMidlet.screen == 7)) {
				frameCounter++;
				if (frameCounter >= 100) {
					frameCounter = 0;
				}
				try {
					Thread.sleep(25L);
				} catch (Exception localException1) {}
			}
			repaint();
			// tickCounter counts only on screens other than the menu, play and the sound prompt,
			// and wraps past 99.
			if ((SudokuMidlet.screen != 3) && (SudokuMidlet.screen != 4)
					&& (SudokuMidlet.screen != 2)) {
				tickCounter = (byte) (tickCounter + 1);
			}
			if (tickCounter > 99) {
				tickCounter = 0;
			}
			// paintGame advances winFramesDrawn and completeTimer while the puzzle is solved.
			if (winFramesDrawn > 10) {
				winScreenReady = true;
			}
			// Ends the win sequence. With puzzles of the difficulty left, the win screen stays
			// with its Next button; with all solved, the timer stops and the menu screen shows.
			// Clearing puzzleSolved stops completeTimer, and both counters restart for the next
			// win.
			if ((completeTimer > 8) && (winScreenReady)) {
				if (!allLevelsSolved) {
					animationDone = true;
				} else {
					SudokuMidlet.screen = 3;
					gameTimer.stop();
				}
				puzzleSolved = false;

				completeTimer = 0;
				winFramesDrawn = 0;
			}
		}
	}

	public final void paint(Graphics g) {
		if (cachedGraphics == null) {
			cachedGraphics = g;
		}
		// Screen state lives in SudokuMidlet.screen; values not listed here paint nothing.
		switch (SudokuMidlet.screen) {
		case 1:
		case 7:
			paintSplash(g);
			break;
		case 2:
			paintSoundPrompt(g);
			break;
		case 3:
			paintMenu(g);
			break;
		case 4:
			paintGame(g);
			break;
		case 6:             
			paintThemePicker(g);
			break;
		case 20:
			paintBackdrop(g);
		}
	}

	/**
	 * Draws the skin picker in the look of the highlighted skin: choice 0 the menu header with
	 * button images, 1 the jungle art, 2 the theme-3 image with text labels. red, green and blue
	 * hold the color of the two entries not highlighted; the highlighted entry uses the highlight
	 * color.
	 */
	private void paintThemePicker(Graphics g) {
		int red = 28;
		int green = 128;
		int blue = 178;

		g.setFont(normalFont);

		if (themeChoice == 0) {

			try {

				if (backgroundImage == null) {
					backgroundImage = Image.createImage("/themes/paper/bg1.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			g.setClip(0, 0, canvasWidth, canvasHeight);
			g.setColor(0x00003365);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0x00DFECF4);
			g.fillRect(0, 0, canvasWidth, 96);
			g.setColor(0x002488B9);
			g.fillRect(0, 96, canvasWidth, footerHeight);
			g.setColor(0x000A598A);
			g.fillRect(0, 96+footerHeight, canvasWidth, separatorHeight);
			g.setColor(0x00C8E6F2);
			g.drawImage(titleImage, 73, 62, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bigPandaImage, 18, 9, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x00C8E6F2);
			g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
					footerBarHeight);
			g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -7,
					getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(selectButtonImage, 7, getHeight() - selectButtonImage.getHeight() - 3,
					Graphics.TOP | Graphics.LEFT);
			red = 28;
			green = 128;
			blue = 178;
		}

		else if (themeChoice == 1) {
			g.drawImage(this.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.translate(0, -slideOffsets[animStep]);

			g.drawImage(woodImage, canvasWidth / 2, 52, Graphics.TOP
					| Graphics.HCENTER);

			g.drawImage(chainImage, 31, -29, Graphics.TOP | Graphics.LEFT);

			g.drawImage(chainImage, 192, -29, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x00000000);
			g.fillRect(0, 122, 240, 99);
			red = 210;
			green = 100;
			blue = 0;
			g.drawImage(wood2Image, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(wood3Image, canvasWidth, canvasHeight,
					Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -7,
					getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(selectButtonImage, 7, getHeight() - selectButtonImage.getHeight() - 3,
					Graphics.TOP | Graphics.LEFT);
		} else if (themeChoice == 2) {
			try {
				if (theme3Image == null) {
					theme3Image = Image.createImage("/theme-3.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			g.drawImage(theme3Image, 0, 0, Graphics.TOP | Graphics.LEFT);
			red = 28;
			green = 128;
			blue = 178;

			g.setColor(198, 229, 251);
			g.drawString("Select", 3, height, Graphics.LEFT
					| Graphics.BOTTOM);
			g.drawString("Back", width - 3, height, Graphics.RIGHT
					| Graphics.BOTTOM);
		}
		// Entry positions are fixed: Newspaper at y 133, Jungle at 151, Techno at 173.
		switch (themeChoice) {
		case 0:
			g.setColor(198, 229, 251);
			g.drawString("Newspaper", width / 2,
					133, Graphics.TOP | Graphics.HCENTER);
			g.setColor(red, green, blue);
			g.drawString("Jungle", width / 2,
					151, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Techno", width / 2, 173,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			g.setColor(198, 229, 251);
			g.drawString("Jungle", width / 2,
					151, Graphics.TOP | Graphics.HCENTER);

			g.setColor(red, green, blue);
			g.drawString("Newspaper", width / 2,
					133, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Techno", width / 2, 173,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			g.setColor(198, 229, 251);
			g.drawString("Techno", width / 2, 173,
					Graphics.TOP | Graphics.HCENTER);
			g.setColor(red, green, blue);
			g.drawString("Newspaper", width / 2,
					133, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Jungle", width / 2,
					151, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Screen 1 centers the logo and screen 7 the splash image on white. Each moves on when
	 * frameCounter passes 98 and starts the intro animation; the switch from screen 1 also resets
	 * frameCounter, so screen 7 gets its own full count.
	 */
	private void paintSplash(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		int logoX;
		int logoY;
		if (SudokuMidlet.screen == 1) {
			logoX = getWidth() / 2 - logoImage.getWidth() / 2;
			logoY = getHeight() / 2 - logoImage.getHeight() / 2;
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP
					| Graphics.LEFT);
			if (frameCounter > 98) {
				animating = true;
				animStep = 0;
				slideOffsets = slideOffsetsIntro;
				SudokuMidlet.screen = 7;
				frameCounter = 0;
			}
		} else if (SudokuMidlet.screen == 7) {
			logoX = getWidth() / 2 - splashImage.getWidth() / 2;
			logoY = getHeight() / 2 - splashImage.getHeight() / 2;
			g.drawImage(splashImage, logoX, logoY, Graphics.TOP
					| Graphics.LEFT);

			if (frameCounter > 98) {
				animating = true;
				animStep = 0;
				slideOffsets = slideOffsetsIntro;
				SudokuMidlet.screen = 2;
			}
		}
	}

	/**
	 * Draws the sound prompt, which also plays the lift into the menu. The header art is shifted
	 * up by slideOffsets[animStep], while the panel and bar grow by 2 px per step.
	 */
	private void paintSoundPrompt(Graphics g) {
		g.setColor(0x00003365);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setClip(0, 0, canvasWidth, canvasHeight);
		g.translate(0, -slideOffsets[animStep]);
		
		g.setColor(0x00DFECF4);
		// Worked: at step 4 the panel starts at 171 - 8 = 163 and is 86 + 8 = 94 tall, before the
		// upward shift.
		g.fillRect(0, gridTop-animStep*2, canvasWidth, gridHeight+animStep*2);
		g.setColor(0x002488B9);
		g.fillRect(0, gridBottom, canvasWidth, footerHeight);
		g.setColor(0x000A598A);
		g.fillRect(0, footerTop, canvasWidth, separatorHeight);
		g.drawImage(titleImage, titleX, titleY, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(bigPandaImage, pandaX, pandaY, Graphics.TOP
				| Graphics.LEFT);
		
		// Undoing the shift here makes the bottom bar move only by its own 2 px per step, e.g. 320
		// - 16 = 304 at step 8.
		g.translate(0, slideOffsets[animStep]);
		g.setColor(0x00C8E6F2);
		g.fillRect(0, footerBarY - animStep*2, canvasWidth, footerBarHeight);
		frameDrawn = true;
		
		// The question and buttons appear only when no animation runs. During the lift, painting
		// the last step ends it and hands over to the menu.
		if (animating || liftingToMenu) {
			if (liftingToMenu && animStep == slideOffsets.length - 1) {
				liftingToMenu = false;
				animating = false;
				returnToMenu();
				loadCoreImages((byte) 3);
			}
		} else {
			g.setFont(boldFont);
			g.setColor(255, 255, 255);
			g.setColor(0x002488B9);
			g.drawString("DO YOU WANT TO", canvasWidth / 2, 233 - boldFont.getHeight(),
					Graphics.TOP | Graphics.HCENTER);
			g.drawString("ACTIVATE SOUND", canvasWidth / 2, 233, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("IN THE GAME?", canvasWidth / 2, 233 + boldFont.getHeight(),
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(yesButtonImage, 8, getHeight() - 3, Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawImage(noButtonImage, getWidth() - 8, getHeight() - 3,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Draws one menu page by index. Pages 0, 1 and 6 are right-aligned lists, and page 2 holds
	 * Options, Stats, Help and About, picked by selectedItems[2]. Pages 4 and 5 list puzzle ranges
	 * and puzzles, 16 is the exit question, 17 the terms, and 18 and 19 the trial and purchase
	 * screens.
	 */
	private void paintMenuPage(Graphics g, int pageIdx) {
		switch (pageIdx) {
		case 0:
		case 1:
		case 6: {
			int lineHeight = 0;
			int startY = 135;
			int itemIndex = 0;
			// Page 0 starts at index 1, so "Continue" is never drawn there. Spacing is 20 px on
			// page 0, 40 on the difficulty page and 30 on page 6; the last two also start lower.
			if (pageIdx == 0) {
				lineHeight = 20;
				itemIndex = 1;
				startY = 135;
			} else if (pageIdx == 1) {
				lineHeight = 40;
				startY += 20;
			} else if (pageIdx == 6) {
				lineHeight = 30;
				startY += 30;
			}
			int menuOffset;
			// After an animation the step can sit past the table's end, so the last offset is
			// used.
			if (animStep >= slideOffsets.length) {
				menuOffset = slideOffsets[slideOffsets.length - 1];
			} else {
				menuOffset = slideOffsets[animStep];
			}
			g.translate(menuOffset, 0);
			g.setColor(0x00DFE6F4);
			for (int idx = itemIndex; idx < menuLabels[pageIdx].length; idx++) {
				if (selectedItems[pageIdx] == idx) {
					g.setColor(0x00DFE6F4);
				} else if (menuLabels[pageIdx][idx].equals("Start Trial")) {
					g.setColor(0x10AF00);
				} else if (menuLabels[pageIdx][idx].equals("Buy Game")) {
					g.setColor(0xFFD200);
				} else {
					g.setColor(0x001C80B2);
				}

				// '~' splits a label into several lines
				if (menuLabels[pageIdx][idx].indexOf('~') == -1) {
					g.drawString(menuLabels[pageIdx][idx], 220, startY, Graphics.RIGHT | Graphics.TOP);
				} else { 
					// A label is split at its first two '~' characters, and each extra line moves
					// down by labelFont's height. lineHeight is added only after the whole label,
					// so "Download New~Sudoku Puzzles" takes two lines plus one gap.
					int index1 = menuLabels[pageIdx][idx].indexOf('~');
					g.drawString(menuLabels[pageIdx][idx].substring(0, index1), 220, startY, Graphics.RIGHT | Graphics.TOP);
					startY+=labelFont.getHeight();
					if (menuLabels[pageIdx][idx].indexOf('~',index1+1) == -1) {
						g.drawString(
								menuLabels[pageIdx][idx].substring(index1 + 1,
										menuLabels[pageIdx][idx].length()), 220, startY,
										Graphics.RIGHT | Graphics.TOP);
					} else {
						int index2 = menuLabels[pageIdx][idx].indexOf('~',index1+1);
						g.drawString(
								menuLabels[pageIdx][idx].substring(index1 + 1, index2), 220, startY,
										Graphics.RIGHT | Graphics.TOP);
						startY+=labelFont.getHeight();
						g.drawString(
								menuLabels[pageIdx][idx].substring(index2 + 1,
										menuLabels[pageIdx][idx].length()), 220, startY,
										Graphics.RIGHT | Graphics.TOP);
					}
				}
				startY += lineHeight;
			}
			g.translate(-menuOffset, 0);
			g.setColor(0x00C8E6F2);
			g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
					footerBarHeight);
			// The main page shows Exit on the right, and inner pages show Back.
			if (pageIdx == 0) {
				g.drawImage(exitButtonImage, getWidth() - 7, getHeight() - 3,
						Graphics.BOTTOM | Graphics.RIGHT);
				g.drawImage(selectButtonImage, 7, getHeight() - 3,
						Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawImage(backButtonImage, getWidth() - 7, getHeight() - 3, Graphics.BOTTOM
						| Graphics.RIGHT);
				g.drawImage(selectButtonImage, 7, getHeight() - 3, Graphics.BOTTOM
						| Graphics.LEFT);
			}
		    frameDrawn = true;
			break;
		}
		case 2: {
			g.setFont(boldFont);
			g.setColor(255, 255, 255);
			g.setFont(smallFont);
			g.setFont(smallFont);
			// Options view: the Sound and Skins rows slide with the step offset, and the focused
			// row is highlighted. The sound gauge or "Off" takes the Sound row's color.
			if (selectedItems[pageIdx] == 3) {
				int slideOffset;
				if (animStep >= slideOffsets.length) {
					slideOffset = slideOffsets[slideOffsets.length - 1];
				} else {
					slideOffset = slideOffsets[animStep];
				}
				g.translate(slideOffset, 0);
				g.setFont(normalFont);
				if (settingsFocus == 0) {
					g.setColor(198, 229, 251);
					g.drawString("Sound", width / 2 - 10,
							151, Graphics.TOP | Graphics.HCENTER);

					g.setColor(28, 128, 178);
					g.drawString("Skins", width / 2,
							173, Graphics.TOP | Graphics.HCENTER);
				} else if (settingsFocus == 1) {
					g.setColor(28, 128, 178);
					g.drawString("Sound", width / 2 - 10,
							151, Graphics.TOP | Graphics.HCENTER);
					g.setColor(198, 229, 251);
					g.drawString("Skins", width / 2,
							173, Graphics.TOP | Graphics.HCENTER);
				}
				if (settingsFocus == 0) {
					g.setColor(198, 229, 251);
				} else {
					g.setColor(28, 128, 178);
				}
				// Gauge bars all end at y 166. Level 1 draws a 5 px bar from 161, level 2 adds a
				// 10 px bar from 156, and level 3 adds a 15 px bar from 151, each 5 px further
				// right.
				if (midlet.soundEnabled) {
					if (soundLevel == 1) {
						g.fillRect(width / 2 + 15 + 10,
								161, 3, 5);
					} else if (soundLevel == 2) {
						g.fillRect(width / 2 + 15 + 10,
								161, 3, 5);
						g.fillRect(width / 2 + 20 + 10,
								156, 3, 10);
					} else if (soundLevel == 3) {
						g.fillRect(width / 2 + 15 + 10,
								161, 3, 5);
						g.fillRect(width / 2 + 20 + 10,
								156, 3, 10);
						g.fillRect(width / 2 + 25 + 10,
								151, 3, 15);
					}
				} else {
					g.drawString("Off", width / 2 + 15 + 10,
							151, Graphics.TOP | Graphics.LEFT);
				}
				g.translate(-slideOffset, 0);
				g.setColor(0x00C8E6F2);
				g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
						footerBarHeight);
				g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -7,
						getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(selectButtonImage, 7, getHeight() -selectButtonImage.getHeight() - 3,
						Graphics.TOP | Graphics.LEFT);
				
				g.setClip(0,0,canvasWidth,canvasHeight);
				g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -7,
						getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(selectButtonImage, 7, getHeight() - 3-selectButtonImage.getHeight(),
						Graphics.TOP | Graphics.LEFT);				
				
			} else if (selectedItems[pageIdx] == 2) {
				// Stats view for difficultyIndex: the difficulty name above a rounded box with
				// small arrow marks above and below it. Inside are four labels with the played,
				// solved, fastest and average values for that difficulty.
				g.setColor(255, 255, 255);
				g.setFont(boldFont);
				g.drawString("STATS", canvasWidth / 2, 120, Graphics.TOP
						| Graphics.HCENTER);
				int diffX = width / 2;

				g.setColor(24, 117, 167);
				g
						.drawRoundRect(10, 180, canvasWidth - 20, 100, 8,
								8);
						g.fillRect(diffX, 175, 5, 1);
						g.fillRect(diffX + 1, 174, 3, 1);
						g.fillRect(diffX + 2, 173, 1, 1);

						g.fillRect(diffX, 285, 5, 1);

						g.fillRect(diffX + 1, 286, 3, 1);
						g.fillRect(diffX + 2, 287, 1, 1);

						g.drawString(menuLabels[1][difficultyIndex],
								width / 2, 145, Graphics.TOP
								| Graphics.HCENTER);

						// Times go through formatClock, so a time of 0 shows "--:--".
						for (int i = 0; i <= 3; i++) {
							g.drawString(
									new StringBuffer().append("").append(
											menuLabels[4][i]).toString(), 25,
											200 + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
							g.drawString(new StringBuffer().append("").append(
									gamesPlayed[difficultyIndex]).toString(), 185,
									201, Graphics.TOP | Graphics.HCENTER);

							g.drawString(new StringBuffer().append("").append(
									gamesSolved[difficultyIndex]).toString(), 185,
									220, Graphics.TOP | Graphics.HCENTER);

							g.drawString(new StringBuffer().append("").append(
									formatClock(fastestTimes[difficultyIndex]))
									.toString(), 185, 240, Graphics.TOP
									| Graphics.HCENTER);

							g.drawString(new StringBuffer().append("").append(
									formatClock(averageTimes[difficultyIndex]))
									.toString(), 185, 260, Graphics.TOP
									| Graphics.HCENTER);
						}

						g.setClip(0,0,canvasWidth,canvasHeight);
						g.setColor(0x00C8E6F2);
						g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
								footerBarHeight);
						g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -3,
								getHeight() - backButtonImage.getHeight() - 5, Graphics.TOP
								| Graphics.LEFT);
			} else if (selectedItems[pageIdx] == 1) {
				// Help view: the first helpLineCount lines of helpLines, 20 px apart.
				int helpY = 125;
				g.setColor(0, 136, 255);
				g.setFont(boldFont);
				g.setFont(smallFont);
				g.setColor(255, 255, 255);
			    g.drawString("HELP", getWidth() >> 1, 110, Graphics.TOP | Graphics.HCENTER);  
				g.setColor(0x001C80B2);
				g.setFont(smallFont);
				g.setFont(smallFont);
				for (int i = 0; i <= (helpLineCount - 1); i++) {
					g.drawString(helpLines[i], 3, helpY,
							Graphics.TOP | Graphics.LEFT);
					helpY += 20;
				}
				g.setColor(0x00C8E6F2);
				g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
						footerBarHeight);
				g.drawImage(backButtonImage, getWidth() - backButtonImage.getWidth() - 7,
						getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
			} else if (selectedItems[pageIdx] == 4) {
				// About view: helpLines from helpLineCount to helpLineCount + aboutLineCount - 1
				// (slots 8 to 15), spaced by the small font height plus 1.
				int helpY = 125;
				int lineHeight =smallFont.getHeight()+1;
				g.setColor(0x00C8E6F2);
				g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
						footerBarHeight);
				g.drawImage(backButtonImage, getWidth() - backButtonImage.getWidth() - 7,
						getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
				g.setColor(0);
				g.setColor(255, 255, 255);
				g.setFont(boldFont);
				g.setFont(smallFont);
				g.drawString("ABOUT", getWidth() >> 1, 105,
						Graphics.TOP | Graphics.HCENTER); 
				g.setColor(0x001C80B2);
				g.setFont(boldFont);
				g.setFont(smallFont);
				for (int i = helpLineCount; i <= (helpLineCount
						+ aboutLineCount - 1); i++) {
					g.drawString(helpLines[i], 20, helpY,
							Graphics.TOP | Graphics.LEFT);
					helpY += lineHeight;
				}
			}
			frameDrawn = true;
			break;
		}
		case 3: {
			g.setColor(255, 255, 255);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), 20,
					20);
			g.setFont(smallFont);
			int buttonY = 24;
			int textY = 24 + 11;
			int verticalOffset = 0;
			for (int i = 0; i <= 2; i++) {
				if (i == 0) {
					g.setColor(90, 204, 0);
				} else if (i == 1) {
					g.setColor(255, 130, 0);
				} else if (i == 2) {
					g.setColor(200, 51, 0);
				}
				g.fillRoundRect(3, buttonY,
						171, 56, 8, 8);
				buttonY += 59;
				for (int j = 0; j <= 3; j++) {
					g.setColor(255, 255, 255);
					g.drawString(new StringBuffer().append("").append(
							menuLabels[5][j]).toString(), 56 + 4,
							verticalOffset + (textY - 10), Graphics.TOP
							| Graphics.LEFT);
					textY += 14;
				}
				textY = 35;
				verticalOffset += 59;
			}
			break;
		}
		// Puzzle range page. Each row covers pageSize puzzles starting at loopItem, and the
		// selected row is matched against selectedItems[4], which holds a first index such as 0, 5
		// or 10.
		case 4: {
			int slideOffset = slideOffsets[animStep];
			g.translate(slideOffset, 0);
			int itemY = 150;
			int loopItem = 0;
			int startIdx = 0;
			// Shows five rows, each covering pageSize puzzles. With more than 25 puzzles the list
			// scrolls. For 40 puzzles and selection 20, 20 + 25 >= 40, so the first row is (40 - 1)
			// / 5 * 5 - 20 = 15 and the rows start at indices 15, 20, 25, 30 and 35, the last row.
			if (puzzleCount > pageSize * pageSize) {
				if (selectedItems[pageIdx] + pageSize * pageSize >= puzzleCount) {
					startIdx = ((puzzleCount - 1)
							/ pageSize * pageSize - pageSize * (pageSize - 1));
				} else {
					startIdx = selectedItems[pageIdx];
				}
			}
			g.drawString(selectedDifficulty, width / 2 + width / 6, 130,
					Graphics.TOP | Graphics.HCENTER);
			g.setColor(0x00DFE6F4);
			g.drawString("Select Puzzle Range", width / 2, 110,
					Graphics.TOP | Graphics.HCENTER);
			itemY += 10;
			// totalCount is the built-in count only. Ranges that reach past it into the downloaded
			// part of puzzleCount are drawn in yellow tones.
			int totalCount = 0;
			if (selectedDifficulty.equals("Easy")) {
				totalCount = easyPuzzleCount;
			} else if (selectedDifficulty.equals("Medium")) {
				totalCount = mediumPuzzleCount;
			} else if (selectedDifficulty.equals("Hard")) {
				totalCount = hardPuzzleCount;
			}
			int rowCount = 0;
			// Row labels use 1-based three-digit numbers. Worked with 11 easy puzzles: rows start
			// at 0, 5 and 10 and show "001  -  005", "006  -  010" and "011". A last range holding
			// more than one puzzle ends at puzzleCount.
			for (loopItem = startIdx; (loopItem < puzzleCount)
					&& (rowCount < pageSize); rowCount++, loopItem += pageSize) {
				if (loopItem == selectedItems[pageIdx]) {
					if (loopItem + pageSize <= totalCount) {
						g.setColor(0x00DFE6F4);
					} else {
						g.setColor(0xFFDB49);
					}
				} else if (loopItem + pageSize <= totalCount) {
					g.setColor(0x001C80B2);
				} else {
					g.setColor(0xA19300);
				}
				if (loopItem + pageSize <= puzzleCount) {
					int start = loopItem + 1;
					int end = loopItem + pageSize;
					g.drawString(new StringBuffer().append("").append(
							formatPuzzleNumber(start)).append("  -  ").append(
							formatPuzzleNumber(end)).toString(), 215,
							itemY, Graphics.TOP | Graphics.RIGHT);
				} else if (loopItem + 1 != puzzleCount) {
					int start = loopItem + 1;
					int end = puzzleCount;
					g.drawString(new StringBuffer().append("").append(
							formatPuzzleNumber(start)).append("  -  ").append(
							formatPuzzleNumber(end)).toString(), 215,
							itemY, Graphics.TOP | Graphics.RIGHT);
				} else {
					int end = puzzleCount;
					g.drawString(formatPuzzleNumber(end), 215, itemY,
							Graphics.TOP | Graphics.RIGHT);
				}
				g.setClip(0,0,canvasWidth,canvasHeight);
				itemY += 20;
			}
			g.setClip(0,0,canvasWidth,canvasHeight);
			g.translate(-slideOffset, 0);
			g.setClip(0,0,canvasWidth,canvasHeight);
			g.setColor(0x00C8E6F2);
			g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
					footerBarHeight);
			g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -7,
					getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(selectButtonImage, 7, getHeight() - selectButtonImage.getHeight() - 3,
					Graphics.TOP | Graphics.LEFT);
			frameDrawn = true;
			break;
		}
		// Puzzle list: itemCounts[5] entries from puzzleOffset, each "Puzzle" plus its 1-based
		// number. The selected entry uses the highlight, and the others show whether their time
		// slot is zero (unsolved) or not.
		case 5: {
			int slideOffset = slideOffsets[animStep];
			g.translate(slideOffset, 0);
			int puzzleY = 150;
			int[] solvedFlags = null;
			if (selectedDifficulty.equals("Easy")) {
				solvedFlags = easyPuzzleTimes;
			} else if (selectedDifficulty.equals("Medium")) {
				solvedFlags = mediumPuzzleTimes;
			} else {
				solvedFlags = hardPuzzleTimes;
			}
			g.setColor(0x00DFE6F4);
			g.drawString("Select Puzzle", width / 2, 107,
					Graphics.TOP | Graphics.HCENTER);
			g.setColor(0x00DFE6F4);
			g.drawString(selectedDifficulty, width / 2 + width / 6, 128,
					Graphics.TOP | Graphics.HCENTER);
			puzzleY += 10;
			// Worked: puzzleOffset 10 with selection 2 highlights index 12, shown as "Puzzle 013".
			int puzzleNumber = puzzleOffset;
			for (int idx = 0; idx < itemCounts[pageIdx]; idx++) {
				if (puzzleNumber == selectedItems[pageIdx] + puzzleOffset) {
					g.setColor(0x00DFE6F4);
				} else {
					if (solvedFlags[puzzleNumber] == 0) {
						g.setColor(0x104F6D);
					} else {
						g.setColor(0x1A84B5);
					}
				}
				g.drawString(new StringBuffer().append("Puzzle ").append(
						formatPuzzleNumber(puzzleNumber + 1)).toString(), 215,
						puzzleY, Graphics.TOP | Graphics.RIGHT);
				puzzleY += 20;
				g.setClip(0, 0, canvasWidth, canvasHeight);
				puzzleNumber++;
			}
			g.translate(-slideOffset, 0);
			g.setClip(0, 0, canvasWidth, canvasHeight);
			g.setColor(0x00C8E6F2);
			g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
					footerBarHeight);
			g.drawImage(backButtonImage, getWidth()-backButtonImage.getWidth() -7,
					getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(selectButtonImage, 7, getHeight() - selectButtonImage.getHeight() - 3,
					Graphics.TOP | Graphics.LEFT);
			frameDrawn = true;
			break;
		}
		case 16:
			paintMenu(g);
			break;
		// Terms page: termsVisibleLines lines starting at termsScroll. The up and down marks are
		// drawn only when scrolling that way is possible.
		case 17: {
			int topLine = width / 2;
			int bottomLine = width / 2;
			int termsY = 135;
			int lineSpacing =smallFont.getHeight()+1;
			termsVisibleLines = (150 / lineSpacing);
			g.setColor(0x00C8E6F2);
			g.fillRect(0, footerBarY - labelFont.getHeight() - 3, canvasWidth,
					footerBarHeight);
			g.drawImage(backButtonImage, getWidth() - backButtonImage.getWidth() - 7,
					getHeight() - backButtonImage.getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
			g.setColor(0);
			g.setColor(255, 255, 255);
			g.setFont(boldFont);
			g.drawString("Terms and Conditions", getWidth() >> 1, 110,
					Graphics.TOP | Graphics.HCENTER); 
			g.setColor(0x001C80B2);
			g.setFont(smallFont);
			int displayIdx = termsScroll;
			for (int i = 0; i < termsVisibleLines; i++) {
				g.drawString(termsLines[displayIdx], 5, termsY,
						Graphics.TOP | Graphics.LEFT);
				termsY += lineSpacing;
				displayIdx++;
			}
			g.setClip(0,0,canvasWidth,canvasHeight);
			g.setColor(255, 255, 255);
			if (termsScroll > 0) {
				g.fillRect(topLine, 130, 5, 1);
				g.fillRect(topLine + 1, 129, 3, 1);
				g.fillRect(topLine + 2, 128, 1, 1);
			}
			if (termsScroll < termsLineCount - termsVisibleLines - 1) {
				g.fillRect(bottomLine, 280, 5, 1);
				g.fillRect(bottomLine + 1, 281, 3, 1);
				g.fillRect(bottomLine + 2, 282, 1, 1);
			}
			frameDrawn = true;
			break;
		}
		// Trial start screen, reached from "Start Trial"; confirming starts Easy puzzle 0.
		case 18:   
			g.setClip(0, 0, canvasWidth, canvasHeight);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.drawImage(splashImage, 0, 20,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(0, 0, 0);
			g.drawString("Play Sudoku Puzzle", canvasWidth / 2, canvasHeight/2,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(startTrialImage, 2, canvasHeight-2,Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(mainMenuImage, canvasWidth-2, canvasHeight-2,Graphics.BOTTOM | Graphics.RIGHT);
			frameDrawn = true;
			break;
		// Purchase screen, shown after leaving a game; confirming opens the purchase page.
		case 19:           	
			g.setClip(0, 0, canvasWidth, canvasHeight);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.drawImage(splashImage, 0,20,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(0, 0, 0);
			g.drawString("PRESS \"BUY NOW\" TO", canvasWidth / 2, 170,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("PURCHASE THE FULL", canvasWidth / 2, 190,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("VERSION. ACCESS", canvasWidth / 2, 210,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("REQUIRES WIRELESS", canvasWidth / 2, 230,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("WEB SERVICE.", canvasWidth / 2, 250,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(buyNowImage, 2, canvasHeight-2,Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(mainMenuImage, canvasWidth-2, canvasHeight-2,Graphics.BOTTOM | Graphics.RIGHT);
			frameDrawn = true;
			break;        
		}
	}

	/**
	 * Turns seconds into "mm:ss", e.g. 125 gives "02:05", and 0 gives "--:--". Minutes of 100 or
	 * more widen the first part, so 6000 gives "100:00".
	 */
	private static String formatClock(int totalSeconds) {
		String result2 = "";

		if (totalSeconds == 0) {
			result2 = "--:--";
		} else {
			int mins = totalSeconds / 60;
			int secs = totalSeconds % 60;
			// build xx:xx
			result2 += mins / 10;
			result2 += mins % 10;
			result2 += ":";
			result2 += secs / 10;
			result2 += secs % 10;
		}
		return result2;
	}

	/**
	 * Draws the elapsed time in the skin's color and at its height; index is the theme. Other
	 * values draw nothing.
	 */
	private void paintTimer(Graphics g, int index) {
		// Minutes and seconds are each split into tens and units. Skin 0 draws at y 32, skin 1 at
		// 61 and skin 2 at 57.
		if(index==0){
			g.setColor(28, 128, 178);	
			g.drawString(new StringBuffer().append("Time : ").append(
					elapsedMinutes / 10).append(elapsedMinutes % 10).append(" : ")
					.append(elapsedSeconds / 10)
					.append(elapsedSeconds % 10).toString(), width / 2,
					32 , Graphics.TOP
					| Graphics.HCENTER);				
		}else if(index==1){
			g.setColor(255,255,255);
			g.drawString(new StringBuffer().append("Time : ").append(elapsedMinutes / 10).append(elapsedMinutes % 10).append(" : ").append(
					elapsedSeconds / 10).append(elapsedSeconds % 10).toString(), width / 2,
					61 , Graphics.TOP
					| Graphics.HCENTER);			    
		}else if(index==2){
			g.setColor(255,255,255);
			g.drawString(new StringBuffer().append("Time : ").append(elapsedMinutes / 10).append(elapsedMinutes % 10).append(" : ").append(
					elapsedSeconds / 10).append(elapsedSeconds % 10).toString(), width / 2,
					57 , Graphics.TOP
					| Graphics.HCENTER);			
		}

	}

	/**
	 * Draws the start-of-play banner for the current step: a background fill, the first band at
	 * bannerY, and the second band just below it. Worked: step 0 draws 43 to 66 and then 66 to
	 * 239, while step 7 draws 14 to 24 and then 24 to 55, close to the bands paintBackground draws
	 * for skin 0.
	 */
	private void paintBanner(Graphics g) {
		g.setColor(223, 236, 244);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(28, 128, 178);
		g.fillRect(0, bannerY[animStep], canvasWidth,
				bannerGreenHeights[animStep]);
		// bannerBottom keeps the lower edge of the first band for the step just drawn.
		bannerBottom = (bannerY[animStep] + bannerGreenHeights[animStep]);
		g.setColor(0, 51, 101);
		g.fillRect(0, bannerBottom, canvasWidth,
				bannerBlueHeights[animStep]);
		frameDrawn = true;
	}

	/**
	 * Draw the current theme background.
	 * 
	 * 0 = Newspaper, 1 = Jungle, 2 = Techno.
	 */
	private void paintBackground(Graphics g){            
		switch (theme) {
		case 0:
			g.setColor(223, 236, 244);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(28, 128, 178);
			g.fillRect(0, 14, 240, 10);
			g.setColor(0, 51, 101);
			g.fillRect(0, 23, 240, 31);                        
			break;                    
		case 1:            
			g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.translate(0, -slideOffsets[animStep]);

			g.drawImage(woodImage, canvasWidth / 2, 52, Graphics.TOP
					| Graphics.HCENTER);

			g.drawImage(chainImage, 31, -29, Graphics.TOP | Graphics.LEFT);

			g.drawImage(chainImage, 192, -29, Graphics.TOP | Graphics.LEFT);                        
			break;
		case 2:	 
			try{
				if (theme3Image == null) {
					theme3Image = Image.createImage("/theme-3.png");
				}
			}catch (IOException e) {
				e.printStackTrace();
			} 
			g.drawImage(theme3Image, 0, 0,Graphics.TOP | Graphics.LEFT);             
			break;   
		}
	}

	/**
	 * In-game overlay. inMenu without resetPrompt shows the pause menu: 0 Resume, 1 Sound, 2 Skins,
	 * 3 Main Menu, 4 exit confirmation. resetPrompt without inMenu shows the reset question.
	 */
	private void paintPauseMenu(Graphics g) {
		// backgroundImage is drawn for every skin, so it must already be loaded, as
		// loadThemeImages does when a puzzle starts or play resumes.
		int screenWidth = width;
		int screenHeight = height;
		g.setFont(normalFont);
		g.setColor(223, 236, 244);
		g.fillRect(0, 0, screenWidth, screenHeight);		
		g.setColor(0, 51, 101);
		g.fillRect(0, 15, screenWidth, screenHeight);
		g.setColor(20, 122, 171);
		g.fillRect(0, 15, screenWidth, 10);
		g.drawImage(backgroundImage, 0,  getHeight()-backgroundImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);		
		if (inMenu && !resetPrompt) {
			switch (menuSelection) {
			case 0:
				g.setColor(198, 229, 251);
				g.drawString("Resume", width / 2,
						133, Graphics.TOP | Graphics.HCENTER);
				g.setColor(28, 128, 178);
				g.drawString("Sound", width / 2 - 10,
						151, Graphics.TOP | Graphics.HCENTER);
			
				g.drawString("Skins", width / 2,
						173, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Main Menu", width / 2, 192,
						Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
				g.setColor(28, 128, 178);
				g.drawString("Resume", width / 2,
						133, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Skins", width / 2,
						173, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Main Menu", width / 2, 192,
						Graphics.TOP | Graphics.HCENTER);
				g.setColor(198, 229, 251);
				g.drawString("Sound", width / 2 - 10,
						151, Graphics.TOP | Graphics.HCENTER);
				break;
			case 2:
				g.setColor(28, 128, 178);
				g.drawString("Resume", width / 2,
						133, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Sound", width / 2 - 10,
						151, Graphics.TOP | Graphics.HCENTER);
				
				g.drawString("Main Menu", width / 2, 192,
						Graphics.TOP | Graphics.HCENTER);
				g.setColor(198, 229, 251);
				g.drawString("Skins", width / 2,
						173, Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
				g.setColor(28, 128, 178);
				g.drawString("Resume", width / 2,
						133, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Sound", width / 2 - 10,
						151, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Skins", width / 2,
						173, Graphics.TOP | Graphics.HCENTER);
				g.setColor(198, 229, 251);
				g.drawString("Main Menu", width / 2, 192,
						Graphics.TOP | Graphics.HCENTER);
				break;
			case 4:
				g.drawString("Exit Current", width / 2, 151,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("Game ?", width / 2, 173,
						Graphics.TOP | Graphics.HCENTER);
				break;			
			}
			if (menuSelection==1) {
				g.setColor(198, 229, 251);
			} else {
				g.setColor(28, 128, 178);
			}			
			// Uses the same gauge as the Options view. At entry 4 the gauge is hidden and the exit
			// question takes its place.
			if (midlet.soundEnabled && menuSelection<4) {
				if (soundLevel == 1) {
					g.fillRect(width / 2 + 15 + 10,
							161, 3, 5);
				} else if (soundLevel == 2) {
					g.fillRect(width / 2 + 15 + 10,
							161, 3, 5);
				    g.fillRect(width / 2 + 20 + 10,
							156, 3, 10);
				} else if (soundLevel == 3) {
					g.fillRect(width / 2 + 15 + 10,
							161, 3, 5);
					g.fillRect(width / 2 + 20 + 10,
							156, 3, 10);
					g.fillRect(width / 2 + 25 + 10,
							151, 3, 15);
				}

			} else if(menuSelection<4){
			    g.drawString("Off", width / 2 + 15 + 10, 151, Graphics.TOP | Graphics.LEFT);			
			}			
			if (menuSelection<4) {
				g.drawImage(selectButtonImage, 7, getHeight() - selectButtonImage.getHeight() - 3,
						Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(yesButtonImage, 7, getHeight() - yesButtonImage.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(noButtonImage, getWidth() - noButtonImage.getWidth() - 7, getHeight()-noButtonImage.getHeight()-3, Graphics.TOP
						| Graphics.LEFT);	
			}

		} else {
			// The reset question image is centered, and the footer art depends on the skin.
			if (resetPrompt && !inMenu) {
				g.setFont(titleFont);
				g.drawImage(resetQuestionImage, (getWidth()-resetQuestionImage.getWidth())/2,((getHeight())-resetQuestionImage.getHeight())/2, Graphics.TOP | Graphics.LEFT);
				if (this.theme==0 || this.theme==2) {
					g.drawImage(backgroundImage, 0,  getHeight() - backgroundImage.getHeight(),
							Graphics.TOP | Graphics.LEFT);
				}else if(this.theme==1){
					g.drawImage(wood2Image, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
					g.drawImage(wood3Image, canvasWidth, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
				}

				g.drawImage(yesButtonImage, 7, getHeight() - yesButtonImage.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(noButtonImage, getWidth() - noButtonImage.getWidth() - 7, getHeight()-noButtonImage.getHeight()-3, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws play: the banner while the start animation runs, otherwise the skin background and
	 * then the board, the win animation or the pause overlay, and finally the timer.
	 */
	private void paintGame(Graphics g) {
		if (animating) {
			paintBanner(g);
			return;
		}
		g.setFont(smallFont);
		int cellY2 = gridOriginY + 3;
		int gridY = gridOriginY;
		paintBackground(g);
		// After the start animation, animStep rests on the last entry of slideOffsetsSolve, which
		// is 0, so the board is not shifted.
		g.translate(0, slideOffsets[animStep]);
		if ((resetPrompt == false) && (inMenu == false)) {
			if ((puzzleSolved == false) && (animationDone == false)) {

				if ((puzzleSolved) && (animationDone)) {
				} else {
					if (theme == 0) {
						g.setColor(223, 236, 244);
						g.fillRect(0, 0, getWidth(), getHeight());
						g.setColor(28, 128, 178);
						g.fillRect(0, 14, 240, 10);
						g.setColor(0, 51, 101);
						g.fillRect(0, 23, 240, 31);
						   
						g.setColor(0xffffff);
						g.fillRect(23, 74+2 , 196, 194);   
						g.setColor(0xd3d3d3);
						g.fillRect(44, 98, 152, 152); 
						g.drawImage(backgroundImage, 0, getHeight() - backgroundImage.getHeight(),
								Graphics.TOP | Graphics.LEFT);
						g.drawImage(menuBlackImage, 7, getHeight() - menuBlackImage.getHeight() - 3,
								Graphics.TOP | Graphics.LEFT);

						g.drawImage(resetButtonImage, getWidth()-resetButtonImage.getWidth() -7,
								getHeight() - 3 - resetButtonImage.getHeight(), Graphics.TOP
								| Graphics.LEFT);                                
					} else {
						if(theme==1){
							g.drawImage(wood2Image, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
							g.drawImage(wood3Image, canvasWidth, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
							
							g.drawImage(menuBlackImage, 7, getHeight() - menuBlackImage.getHeight() - 3,
									Graphics.TOP | Graphics.LEFT);

							g.drawImage(resetButtonImage, getWidth()-resetButtonImage.getWidth() -7,
									getHeight() - 3 - resetButtonImage.getHeight(), Graphics.TOP
									| Graphics.LEFT);                            
						}else if(theme==2){   
							try{
								if (theme3Image == null) {
									theme3Image = Image.createImage("/theme-3.png");
								}
							}catch (IOException e) {
								e.printStackTrace();
							} 
							g.setColor(255, 255, 225);
							g.drawString("Menu", 3, height, Graphics.LEFT
									| Graphics.BOTTOM);
							g.drawString("Reset", width - 3, height, Graphics.RIGHT
									| Graphics.BOTTOM);                            
						}    					  
					}
                    
					int row;
					// Each cell gets a block image. Boxes (0,1), (1,0), (1,2) and (2,1) use
					// whiteBlockImage, and the corners and center use blockImage, giving a
					// checkerboard of boxes.
					for (row = 0; row < gridSize; row++) {
						int gridX = gridOriginX;
						int cellX1 = gridOriginX + 3;
						for (int col = 0; col < gridSize; col++) {
							if ((col > 2) && (col < 6) && (row < 3)) {
								g.drawImage(whiteBlockImage, gridX, gridY,
										Graphics.TOP
										| Graphics.LEFT);
							} else if (row > 2
									&& row < 6
									&& (col < 3 || col > 5)) {
								g.drawImage(whiteBlockImage, gridX, gridY,
										Graphics.TOP
										| Graphics.LEFT);
							} else if (row > 5 && col > 2 && col < 6) {
								g.drawImage(whiteBlockImage, gridX, gridY,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawImage(blockImage, gridX, gridY,
										Graphics.TOP
										| Graphics.LEFT);
							}
							// The cursor frame starts 4 px up and left of the cell. Each clash
							// gets two outlines, one just outside the clashing cell and one on its
							// edge.
							if ((cursorVisible) && (puzzleSolved == false) && (animationDone==false)){
								g.drawImage(greenLineImage, cursorX - 4, cursorY - 4, Graphics.TOP | Graphics.LEFT);
								g.setColor(0xBB7090);
								if (colConflict) {
									g.drawRect(conflictPositions[0][0] - 1, conflictPositions[0][1] - 1, cellSize + 1, cellSize + 1);
									g.drawRect(conflictPositions[0][0], conflictPositions[0][1], cellSize - 1, cellSize - 1);
								}
								if (rowConflict) {
									g.drawRect(conflictPositions[1][0] - 1, conflictPositions[1][1] - 1, cellSize + 1, cellSize + 1);
									g.drawRect(conflictPositions[1][0], conflictPositions[1][1], cellSize - 1, cellSize - 1);
								}
								if (boxConflict) {
									g.drawRect(conflictPositions[2][0] - 1, conflictPositions[2][1] - 1, cellSize + 1, cellSize + 1);
									g.drawRect(conflictPositions[2][0], conflictPositions[2][1], cellSize - 1, cellSize - 1);
								}
							}
							// Digits come from a strip: the clip is one glyph wide at the cell,
							// and the strip is shifted left by the digit's offset. Worked: value
							// 14 is a given 4 at index 3, offset 18, so the strip is drawn 18 px
							// left and its 4 lands in the clip. Given digits use digits2Image and
							// entered digits use digits1Image.
							if (gridValues[row][col] != -1) {
								// values above 10 are the puzzle's given digits
								if (gridValues[row][col] > 10) {
									if (gridValues[row][col] == 11) {
										g.setClip(cellX1 + 1, cellY2, 4, digitHeight);
										g.drawImage(digits2Image, (cellX1 + 1)
												- digitOffsets[(gridValues[row][col] - 10 - 1)], cellY2, Graphics.TOP | Graphics.LEFT);
									} else {
										g.setClip(cellX1 + 1, cellY2, digitWidth, digitHeight);
										g.drawImage(digits2Image, (cellX1 + 1)
												- digitOffsets[(gridValues[row][col] - 10 - 1)], cellY2, Graphics.TOP | Graphics.LEFT);
									}
								} else {
									if (gridValues[row][col] == 1) {
										g.setClip(cellX1 + 1, cellY2, 4, digitHeight);
										g.drawImage(digits1Image, (cellX1 + 1)
												- digitOffsets[(gridValues[row][col] - 1)], cellY2, Graphics.TOP | Graphics.LEFT);
									} else {
										g.setClip(cellX1 + 1, cellY2, digitWidth, digitHeight);
										g.drawImage(digits1Image, (cellX1 + 1)
												- digitOffsets[(gridValues[row][col] - 1)], cellY2, Graphics.TOP | Graphics.LEFT);
									}
								}
								
								// The clip is restored after each digit so later drawing is not
								// cut off.
								g.setClip(0, 0, getWidth(), getHeight());
							}
						
							g.setColor(255,255,255);
							cellX1 += cellSize;
							gridX += cellSize;
						}
						cellY2 += cellSize;
						gridY += cellSize;
					}
				}
			} else {
				try {
					if (puzzleSolved) {
						// Each frame while solved advances the keyframe row (completeTimer).
						// winFramesDrawn counts until run() marks the win screen ready.
						completeTimer++;	
					}
					if (!winScreenReady) {
						winFramesDrawn++;	
					}
					// Each of the nine boxes is drawn as 3 x 3 blocks from its keyframe position.
					// Even boxes use blockImage and odd boxes whiteBlockImage, matching the
					// board's pattern. completeTimer is raised before it is read, so the first
					// frame uses row 1, and beyond row 8 nothing is drawn.
					if (!animationDone) {
						for (int k = 0; k < 9; k++) {
							if (completeTimer > 8) {
								continue;
							}
							int xx = animXPositions[completeTimer][k];
							int yy = animYPositions[completeTimer][k];
							for (int l = 1; l < 10; l++) {
								if(k % 2 == 0){
									g.drawImage(blockImage, xx, yy, Graphics.TOP | Graphics.LEFT);								    
								}else{
									g.drawImage(whiteBlockImage, xx, yy, Graphics.TOP | Graphics.LEFT);								    
								}
								xx += cellSize;
								// After every third block the x position returns to the box's left
								// edge and y moves down one cell.
								if (l % 3 == 0 && l != 0) {
									xx = animXPositions[completeTimer][k];
									yy += cellSize;
								}
							}
						}
					}
					// From the fourth frame on, the win text is painted over the whole screen,
					// hiding the blocks; once animationDone is set it stays up with the Next
					// button.
					if (((!winScreenReady) && (completeTimer > 3)) || (animationDone)) {
						g.setColor(223, 236, 244);
						g.fillRect(0, 0, getWidth(), getHeight());
						g.setColor(28, 128, 178);
						g.fillRect(0, 14, 240, 10);
						g.setColor(0, 51, 101);
						g.fillRect(0, 23, 240, 31);                        
						g.setFont(titleFont);
						g.drawString("You Win", canvasWidth / 2, canvasHeight / 2 - 15
								- 10, Graphics.TOP | Graphics.HCENTER);  
						if (animationDone) {
							g.drawImage(nextButtonImage, getWidth() -7,
									getHeight() - 3,
									Graphics.BOTTOM | Graphics.RIGHT);							
						}
					}
				} catch (Exception localException3) {}
			}
			blinkCounter = (blinkCounter + 1);
			if (blinkCounter == 5) {
				cursorVisible = true;
			} else if (blinkCounter == 10) {
				blinkCounter = 0;
				cursorVisible = false;
			}
			if (!puzzleSolved) {
				// Worked: 125 seconds becomes 2 minutes and 5 seconds, drawn as "Time : 02 : 05".
				// The shift is undone around the timer so it stays in place, and frameDrawn is set
				// only on this path.
				elapsedMinutes = (elapsedTime / 60);
				elapsedSeconds = (elapsedTime % 60);
				g.setColor(255, 255, 255);
				g.translate(0, -slideOffsets[animStep]);
				if (((winScreenReady) || (completeTimer <= 3))	&& (!animationDone)) {
					paintTimer(g, theme);
				}
				g.translate(0, slideOffsets[animStep]);
				frameDrawn = true;
				g.setClip(0, 0, getWidth(), getHeight());
				g.setColor(255, 255, 255);
				g.setClip(0, 0, getWidth(), getHeight());
			}
		} 
		else {
			paintPauseMenu(g);
		}
	}

	/**
	 * Solved means no cell holds -1 and the digit just placed clashes with none. On solve, this
	 * stops the timer, stores the time at puzzleIndex in the difficulty's table, updates the stats
	 * and saves. averageTimes is the midpoint of the fastest time and this one: a fastest of 120
	 * and 180 now give 150.
	 */
	private void checkSolved() {
		int unfinished = 0;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (gridValues[i][j] == -1) {
					unfinished++;
				}
			}

		}
		// A full board with a clash does not count. This method only sets puzzleSolved; run()
		// clears it.
		if (unfinished == 0 && !rowConflict && !colConflict && !boxConflict) {
			puzzleSolved = true;
		}
		if (puzzleSolved) {
			if (midlet.soundEnabled) {
				try {
					midlet.musicPlayer.play((byte) 2);
				} catch (Exception ex) {
				}
			}
			gameTimer.counting = false;
			gameTimer.stop();
			// solveTime keeps this solve's seconds for the tables and stats below.
			solveTime = elapsedTime;
			if (difficulty.equals("Easy")) {
				if (usedHint) {
					easyHintGames++;
				}
				// The time is stored at the 0-based puzzleIndex before isDifficultyComplete runs,
				// so the puzzle just solved counts toward completion.
				easyPuzzleTimes[puzzleIndex] = solveTime;
				allLevelsSolved = isDifficultyComplete(difficulty);
				gamesPlayed[0] = (gamesPlayed[0] + 1);
				gamesSolved[0] = (gamesSolved[0] + 1);
				// A fastest time of 0 means none yet, so the first solve always sets it.
				if ((solveTime < fastestTimes[0]) || (fastestTimes[0] == 0)) {
					fastestTimes[0] = (solveTime);
				}
				averageTimes[0] = ((fastestTimes[0] + solveTime) / 2);
			} else if (difficulty.equals("Medium")) {
				if (usedHint) {
					mediumHintGames++;
				}
				mediumPuzzleTimes[puzzleIndex] = (solveTime);
				allLevelsSolved = isDifficultyComplete(difficulty);
				gamesPlayed[1] = (gamesPlayed[1] + 1);
				gamesSolved[1] = (gamesSolved[1] + 1);
				if ((solveTime < fastestTimes[1]) || (fastestTimes[1] == 0)) {
					fastestTimes[1] = (solveTime);
				}
				averageTimes[1] = ((fastestTimes[1] + solveTime) / 2);
			} else {
				if (usedHint) {
					hardHintGames++;
				}
				hardPuzzleTimes[puzzleIndex] = (solveTime);
				allLevelsSolved = isDifficultyComplete(difficulty);
				gamesPlayed[2] = (gamesPlayed[2] + 1);
				gamesSolved[2] = (gamesSolved[2] + 1);
				if ((solveTime < fastestTimes[2]) || (fastestTimes[2] == 0)) {
					fastestTimes[2] = (solveTime);
				}
				averageTimes[2] = ((fastestTimes[2] + solveTime) / 2);
			}
			// Copies all stats and times into saveData and writes the record.
			saveProgress();
		}
	}

	/**
	 * Loads and shows a puzzle: the cursor goes to the first cell and the clash flags are cleared.
	 * The midlet's 81 values are copied row-major, with value k going to row k / 9 and column k %
	 * 9, so value 10 lands at row 1, column 1. A copy is kept for reset, then the timer and banner
	 * animation start.
	 */
	private void startPuzzle() {
		cursorX = gridOriginX;
		cursorY = gridOriginY;
		boxConflict = false;
		rowConflict = false;
		colConflict = false;
		int index = 0;
		if (!puzzleLoaded) {
			midlet.readContents(puzzleIndex, difficulty);
		}
		SudokuMidlet.screen = 4;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				gridValues[i][j] = midlet.puzzleValues[index];
				index++;
			}
		}
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				savedGrid[i][j] = gridValues[i][j];
			}
		}
		gameTimer.counting = true;
		gameTimer.start();
		animStep = 0;
		animating = true;
		slideOffsets = slideOffsetsSolve;
	}

	/**
	 * Given digits (above 10) are left alone; only entered digits are cleared, and none while the
	 * pause menu or the reset question hides the board.
	 */
	private void clearCell() {
		// Worked: cursorX 180 gives column (180 - 44) / 17 = 8.
		int row = (cursorY - gridOriginY) / cellSize;
		int col = (cursorX - gridOriginX) / cellSize;
		if (gridValues[row][col] < 10 && !inMenu && !resetPrompt) {
			gridValues[row][col] = -1;
		}
	}

	/**
	 * Places a digit at the cursor and records conflicts with the same digit in its column, row
	 * and 3x3 box. Comparing value % 10 lets given digits (11..19) count too. -1 % 10 is -1 in
	 * Java, so empty cells never match. The cell's old entry is cleared first, so it never clashes
	 * with itself. The digit is placed even on a conflict, and keyPressed removes it on the next
	 * key. Nothing is written while the pause menu or the reset question hides the board.
	 */
	private void placeDigit(int cellValue) {
		// Worked box: row 4 is rowGroup 1, which the mapping below turns into 3, so rows 3 to 5
		// are scanned. The mapping equals group * 3.
		int row = (cursorY - gridOriginY) / cellSize;
		int col = (cursorX - gridOriginX) / cellSize;
		int rowGroup = row / 3;
		int colGroup = col / 3;
		if (gridValues[row][col] < 10 && !inMenu && !resetPrompt) {
			gridValues[row][col] = -1;
			// Scans the column and row together, keeping the last clashing cell found in each.
			for (int i = 0; i < 9; i++) {
				if ((cellValue == gridValues[i][col] % 10)|| (cellValue == gridValues[i][col])) {
					colConflict = true;
					conflictPositions[0][0] = (col * cellSize + gridOriginX);
					conflictPositions[0][1] = (i * cellSize + gridOriginY);
				}
				if ((cellValue == gridValues[row][i] % 10)|| (cellValue == gridValues[row][i])) {
					rowConflict = true;
					conflictPositions[1][0] = (i * cellSize + gridOriginX);
					conflictPositions[1][1] = (row * cellSize + gridOriginY);
				}
			}
			if (!boxConflict) {
				if (rowGroup == 1) {
					rowGroup = 3;
				}
				if (rowGroup == 2) {
					rowGroup = 6;
				}
				if (colGroup == 1) {
					colGroup = 3;
				}
				if (colGroup == 2) {
					colGroup = 6;
				}
				for (int i = rowGroup; i < rowGroup + 3; i++) {
					for (int j = colGroup; j < colGroup + 3; j++) {
						if ((cellValue == gridValues[i][j] % 10) || (cellValue == gridValues[i][j])) {
							conflictPositions[2][0] = (j * cellSize + gridOriginX);
							conflictPositions[2][1] = (i * cellSize + gridOriginY);
							boxConflict = true;
						}
					}
				}
			}
			if (gridValues[row][col] < 10) {
				gridValues[row][col] = cellValue;
			}
			selectedCol = col;
			selectedRow = row;
		}
		checkSolved();
	}

	/**
	 * Handles every key by screen: the sound prompt, the skin picker, play (screen 4) and, in the
	 * last branch, the menu screens. Key -7 is the right soft key, and FIRE counts as a confirm
	 * key alongside -6 in most places.
	 */
	public final void keyPressed(int key) {
		// Keys are dropped while any animation or page transition runs.
		if (animating || SudokuMidlet.screen == 20) {
			return;
		}
		// Keys are also dropped during the win animation until the win screen is ready.
		if (SudokuMidlet.screen == 4 && puzzleSolved && !winScreenReady) {
			return;
		}
		if (SudokuMidlet.screen == 2) {
			// The left soft key turns sound on at level 2 and the right soft key leaves it off.
			// Either way the lift into the menu starts, and liftingToMenu lets paintSoundPrompt end
			// it.
			if (key == -6) {
				midlet.soundEnabled = true;
				soundLevel = 2;
				animStep = 0;
				slideOffsets = slideOffsetsLift;
				slideDurations = slideDelaysAlt;
				liftingToMenu = true;
				animating = true;
				try {
					if (midlet.soundEnabled) {
						midlet.musicPlayer.play((byte) 3);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				repaint();
				return;
			}
			if (key == -7) {
				animStep = 0;
				slideOffsets = slideOffsetsLift;
				slideDurations = slideDelaysAlt;
				liftingToMenu = true;
				animating = true;
				midlet.soundEnabled = false;
				repaint();
				return;
			}
		} else if (SudokuMidlet.screen == 6) {
			// Skin picker: 5, the left soft key or FIRE applies themeChoice, and the right soft
			// key returns without applying. Up and down wrap over 0 to 2.
			if (key == Canvas.KEY_NUM5||key == -6 || getGameAction(key) == Canvas.FIRE) {
				if (fromMainMenu) {
					theme = themeChoice;
					SudokuMidlet.screen = 3;
				} else {
					theme = themeChoice;
					if (midlet.soundEnabled) {
						midlet.musicPlayer.play((byte) themeSoundIds[theme]);
					}
					SudokuMidlet.screen = 4;
				}
			} else if (key == -7) {
				if (fromMainMenu) {
					SudokuMidlet.screen = 3;
				} else {
					SudokuMidlet.screen = 4;
				}
			}
			if (getGameAction(key) == Canvas.UP&& key != Canvas.KEY_NUM2) {
				if (themeChoice > 0) {
					themeChoice--;
				} else {
					themeChoice = 2;
				}
				return;
			}
			if (getGameAction(key) == Canvas.DOWN&& key != Canvas.KEY_NUM4) {
				if (themeChoice < 2) {
					themeChoice++;
				} else {
					themeChoice = 0;
				}
				return;
			}
		} else if (SudokuMidlet.screen == 4) {
			// a digit that caused a conflict is removed on the next key
			if (boxConflict || rowConflict || colConflict) {
				gridValues[selectedRow][selectedCol] = -1;
			}
			rowConflict = colConflict = boxConflict = false;
			// In play, the digit keys 2, 4, 6 and 8 are excluded from the direction tests so they
			// enter digits. Each direction moves the cursor one cell within the board or, on the
			// pause menu's Sound entry, changes the level.
			if (key == Canvas.KEY_STAR) {
				clearCell();
			} else if (getGameAction(key) == Canvas.LEFT&& key != Canvas.KEY_NUM4) {
				// Lowers the level by one. From 0 it wraps to 3 and turns sound on, reaching 0
				// turns it off, and when sound is on the skin's track restarts.
				if (inMenu && menuSelection == 1) {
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
				} else if (cursorX > gridOriginX) {
					cursorX = (cursorX - cellSize);
				}
				repaint();
			} else if (getGameAction(key) == Canvas.RIGHT&& key != Canvas.KEY_NUM6) {
				// Raises the level by one; from 3 it wraps to 0 and turns sound off.
				if (inMenu && menuSelection == 1) {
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
				} else if (cursorX < gridOriginX + (gridSize - 1) * cellSize) {
					cursorX = (cursorX + cellSize);
				}
				repaint();
			} else if (getGameAction(key) == Canvas.UP&& key != Canvas.KEY_NUM2) {
				// Up and down move over entries 0 to 3 with wrap and leave entry 4 alone.
				if (inMenu && menuSelection<4) {
					if (menuSelection > 0) {
						menuSelection--;
					} else {
						menuSelection = 3;
					}
				} else if (cursorY > gridOriginY) {
					cursorY = (cursorY - cellSize);
				}
				repaint();
			} else if (getGameAction(key) == Canvas.DOWN&& key != Canvas.KEY_NUM8) {
				if (inMenu && menuSelection<4) {
					if (menuSelection < 3) {
						menuSelection++;
					} else {
						menuSelection = 0;
					}
				} else if (cursorY < gridOriginY + (gridSize - 1)	* cellSize) {
					cursorY = (cursorY + cellSize);
				}
				repaint();
			}
			// Each digit key places its digit unless the win screen shows. While the pause menu
			// shows entries 0 to 3, keys 2 and 8 move the highlight instead of placing.
			switch (key) {
			case Canvas.KEY_NUM1:
				if (animationDone == false) {
					placeDigit(1);
				}
				repaint();
				break;
			case Canvas.KEY_NUM2:
				if (animationDone == false) {
					if (inMenu && menuSelection<4) {
						if (menuSelection > 0) {
							menuSelection--;
						} else {
							menuSelection = 3;
						}
					} else {
						placeDigit(2);
					}
				}
				repaint();
				break;			
			case Canvas.KEY_NUM3:
				if (animationDone == false) {
					placeDigit(3);
				}
				repaint();
				break;
			case Canvas.KEY_NUM4:
				if (animationDone == false) {
					placeDigit(4);
				}
				repaint();
				break;
			case Canvas.KEY_NUM5:
				if (animationDone == false) {
					placeDigit(5);
				}
				repaint();
				break;
			case Canvas.KEY_NUM6:
				if (animationDone == false) {
					placeDigit(6);
				}
				repaint();
				break;
			case Canvas.KEY_NUM7:
				if (animationDone == false) {
					placeDigit(7);
				}
				repaint();
				break;
			case Canvas.KEY_NUM8:
				if (animationDone == false) {
					if (inMenu && menuSelection<4) {
						if (menuSelection < 3) {
							menuSelection++;
						} else {
							menuSelection = 0;
						}
					} else {
						placeDigit(8);
					}
				}
				repaint();
				break;
			case Canvas.KEY_NUM9:
				if (animationDone == false) {
					placeDigit(9);
				}
				repaint();
				break;
			}
			// Right soft key in play. On the win screen it leaves for the purchase page (page 19),
			// and at the exit confirmation it answers No. On the board it opens the reset question
			// and pauses the timer, and on that question it answers No and resumes.
			if (key != -6 && getGameAction(key) != Canvas.FIRE) {
				if (key == -7) {
					if (animationDone) {
						completeTimer = 0;
						usedHint = false;
						winScreenReady = false;
						animationDone = false;
						confirmExit = false;
						inMenu = false;
						menuEnabled = true;
						exitPrompt = false;
						menuSelection = 0;
						SudokuMidlet.screen = 3;
						currentPage = 0;
						slideOffsets = slideOffsetsMain;
						animStep = 0;
						animating = true;
						currentPage = 19;
					} else if (inMenu) {
						if (menuSelection == 4) {
							resetPrompt = false;
							confirmExit = false;
							menuSelection = 0;
						}
					} else if (!resetPrompt) {
						resetPrompt = true;
						gameTimer.counting = false;
						repaint();
					} else if (resetPrompt) {
						resetPrompt = false;
						menuEnabled = true;
						inMenu = false;
						gameTimer.counting = true;
					}
				}
			} else {
				// Left soft key or FIRE in play. On the win screen the left soft key does nothing,
				// and on the board it opens the pause menu and stops the timer. In the pause menu
				// either key acts on the highlighted entry, and on the reset question either key
				// answers Yes below.
				if (animationDone&& getGameAction(key) != Canvas.FIRE) {
					repaint();
				} else if (menuEnabled && !resetPrompt && getGameAction(key) != Canvas.FIRE) {
					gameTimer.counting = false;
					inMenu = true;
					menuEnabled = false;
					resetPrompt = false;
				} else if (inMenu && !resetPrompt) {
					// Resume also reloads the skin's board images, since the picker may have
					// changed theme.
					if (menuSelection == 0) {
						resetPrompt = false;
						menuEnabled = true;
						inMenu = false;
						gameTimer.counting = true;
						loadThemeImages(theme);
					} else if (menuSelection == 1) {
						// Sound cycles 0, 1, 2, 3 and back to 0, which is off, and the skin's
						// track restarts when sound is on.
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
					} else if (menuSelection == 2) {
						// Skins opens the picker, set to return to play.
						SudokuMidlet.screen = 6;
						fromMainMenu = false;
					} else if (menuSelection == 3) {
						// Main Menu moves to confirmation entry 4; confirming there leaves the
						// game.
						menuSelection = 4;
						confirmExit = true;
					} else if (menuSelection == 4) {
						// Leaving saves progress, stops the timer, resets the pause state, and
						// shows the purchase page with the menu music.
						saveProgress();
						SudokuMidlet.screen = 3;
						currentPage = 0;
						slideOffsets = slideOffsetsMain;
						animStep = 0;
						animating = true;
						currentPage = 19;
						gameTimer.stop();
						usedHint = false;
						confirmExit = false;
						inMenu = false;
						menuEnabled = true;
						exitPrompt = false;
						menuSelection = 0;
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
				// Reset: the board returns to savedGrid, the cursor to the first cell, and the
				// timer counts again.
				if (resetPrompt) {
					resetPrompt = false;
					menuEnabled = true;
					inMenu = false;
					gameTimer.counting = true;
					gameTimer.start();
					cursorX = gridOriginX;
					cursorY = gridOriginY;
					for (int row = 0; row < 9; row++) {
						for (int col = 0; col < 9; col++) {
							gridValues[row][col] = savedGrid[row][col];
						}
					}
				}
				repaint();
			}
			repaint();
		} else {
			// Menu screens. The right soft key backs out: it answers No to the exit question,
			// steps back one page level, or on the main page raises the exit question.
			if (key != -6 && getGameAction(key) != Canvas.FIRE) {
				if (key == -7 && SudokuMidlet.screen == 3) {
					if (exitPrompt) {
						exitPrompt = false;
						startTransition(16, 0);
						currentPage = 16;
					} else if (!exitPrompt && currentPage > 0) {
						// Back targets: 19, 6, 2 and 1 return to the main page, while 18 goes
						// straight to page 0 without a slide. Page 4 returns to the difficulty
						// page with its range reset, and page 5 returns to the range page with
						// itemCounts[4] restored to puzzleCount.
						if (currentPage == 19) {
							returnToMenu();
							currentPage = 0;
						} else if (currentPage == 18) {
							currentPage = 0;
						} else if (currentPage == 6) {
							puzzleLoaded = false;
							selectedItems[currentPage] = 0;
							returnToMenu();
						} else if (currentPage == 4) {
							selectedItems[currentPage] = 0;
							slideOffsets = slideOffsetsSub;
							animStep = 0;
							animating = true;
							startTransition(currentPage, 1);
							currentPage = 1;
						} else if (currentPage == 5) {
							slideOffsets = slideOffsetsPuzzles;
							animStep = 0;
							animating = true;
							startTransition(currentPage, 4);
							currentPage = 4;
							itemCounts[currentPage] = puzzleCount;
						} else if (currentPage == 2) {
							returnToMenu();
						} else if (currentPage == 1) {
							returnToMenu();
						}
					} else if (!exitPrompt && currentPage == 0) {
						startTransition(currentPage, 16);
						exitPrompt = true;
					}
				}
			} else {
				if (SudokuMidlet.screen == 3) {
					// Confirm keys on the menu: with the exit question up they destroy the app,
					// page 17 ignores them, and other pages act on their selection below.
					if (exitPrompt) {
						midlet.destroyApp(false);
					} else if (currentPage != 17) {
						if (currentPage == 19) {
							// The purchase URL is the buyPageURL app property with useragent and
							// gid query values taken from two more app properties. Opening it
							// shuts the app down.
							String url = midlet.getAppProperty(new StringBuffer().append("buyPageURL").toString());
							url = new StringBuffer().append(url).append("?useragent=")
							.append(midlet.getAppProperty(new StringBuffer().append("Manufacturer_Name").toString())).append("&gid=")
							.append(midlet.getAppProperty(new StringBuffer().append("gameId").toString())).toString();
							System.out.println(new StringBuffer().append("url=").append(url).toString());
							try {
								openUrl(url);
							} catch (ConnectionNotFoundException ex) {
								ex.printStackTrace();
							}
						} else if (currentPage == 18) {
							// Trial start: Easy puzzle index 0, with the skin's images and music.
							animationDone = false;
							puzzleIndex = 0;
							difficulty = "Easy";
							puzzleLoaded = false;
							startPuzzle();
							currentPage = 0;
							loadThemeImages(theme);
							if (midlet.soundEnabled) {
								midlet.musicPlayer.play((byte) themeSoundIds[theme]);
							}
						} else if ((currentPage == 2) && (selectedItems[currentPage] == 3)) {
							// Options view: with Sound focused, confirm steps the level from 0 to
							// 3 with wrap and plays the menu track when on. With Skins focused, it
							// opens the picker set to return to the menu.
							if (settingsFocus == 0) {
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
							} else if (settingsFocus == 1) {
								SudokuMidlet.screen = 6;
								fromMainMenu = true;
							}
						} else if (currentPage == 6) {
							// Page 6: "Play Existing" leads to the difficulty page; other entries
							// only restart the slide.
							slideOffsets = slideOffsetsSub;
							animStep = 0;
							animating = true;
							if (selectedItems[currentPage] == 0) {
								startTransition(6, 1);
								currentPage = 1;
								selectedItems[currentPage] = 0;
							}
						} else if (currentPage == 1) {
							// Difficulty page: each choice sets selectedDifficulty and puzzleCount
							// and opens the range page at its first row. Returning here skips the
							// direction handling below.
							if (selectedItems[currentPage] == 0) {
								usedHint = false;
								selectedDifficulty = "Easy";
								slideOffsets = slideOffsetsPuzzles;
								animStep = 0;
								animating = true;
								startTransition(currentPage, 4);
								currentPage = 4;
								// puzzleCount adds the downloaded counts from saveData to the
								// built-in count; isDifficultyComplete uses the same sum.
								puzzleCount = easyPuzzleCount+midlet.saveData.downloadedCounts[0];
								itemCounts[currentPage] = puzzleCount;
								selectedItems[currentPage] = 0;
								return;
							}
							if (selectedItems[currentPage] == 1) {
								usedHint = false;
								slideOffsets = slideOffsetsPuzzles;
								animStep = 0;
								animating = true;
								selectedDifficulty = "Medium";
								startTransition(currentPage, 4);
								currentPage = 4;
								puzzleCount = mediumPuzzleCount+midlet.saveData.downloadedCounts[1];
								selectedItems[currentPage] = 0;
								itemCounts[currentPage] = puzzleCount;
								return;
							}
							if (selectedItems[currentPage] == 2) {
								usedHint = false;
								slideOffsets = slideOffsetsPuzzles;
								animStep = 0;
								animating = true;
								selectedDifficulty = "Hard";
								startTransition(currentPage, 4);
								currentPage = 4;
								puzzleCount = hardPuzzleCount+midlet.saveData.downloadedCounts[2];
								selectedItems[currentPage] = 0;
								itemCounts[currentPage] = puzzleCount;
								return;
							}
						} else if (currentPage == 2) {
							if (selectedItems[currentPage] == 3) {
								if (settingsFocus == 0) {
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
								} else if (settingsFocus == 1) {
									SudokuMidlet.screen = 6;
								}

							} 
						} else if (currentPage == 4) {
							// Range chosen: its first index becomes puzzleOffset, and page 5 lists
							// up to pageSize puzzles. Worked: with 16 puzzles, range 15 lists 16 -
							// 15 = 1 puzzle.
							puzzleOffset = selectedItems[currentPage];
							slideOffsets = slideOffsetsPuzzles;
							animStep = 0;
							animating = true;
							startTransition(currentPage, 5);
							currentPage = 5;
							selectedItems[currentPage] = 0;
							if (puzzleCount - puzzleOffset < pageSize) {
								itemCounts[currentPage] = puzzleCount - puzzleOffset;
							} else {
								itemCounts[currentPage] = pageSize;
							}
						} else if (currentPage == 5) {
							// Puzzle chosen: its index is the offset plus the selection, its
							// difficulty becomes the one played, and play starts with the skin's
							// images and music.
							puzzleIndex = selectedItems[currentPage] + puzzleOffset;
							difficulty = selectedDifficulty;
							puzzleLoaded = false;
							startPuzzle();
							selectedItems[currentPage] = 0;
							currentPage = 0;
							loadThemeImages(theme);
							if (midlet.soundEnabled) {
								midlet.musicPlayer.play((byte) themeSoundIds[theme]);
							}
						} else if ((currentPage == 0) && (selectedItems[currentPage] == 7)) {
							// Main page entries: 7 Exit raises the exit question, 3 Help opens
							// page 2 on its help view, 2 Start Trial jumps to page 18 without a
							// slide, and 1 Buy Game opens the purchase page.
							exitPrompt = true;
							startTransition(currentPage, 16);
						} else if ((currentPage == 0)
								&& (selectedItems[currentPage] == 3)) {
							startTransition(currentPage, 2);
							currentPage = 2;
							selectedItems[currentPage] = 1;
						} else if ((currentPage == 0)
								&& (selectedItems[currentPage] == 2)) {
							currentPage = 18;
							
						} else if ((currentPage == 0)
								&& (selectedItems[currentPage] == 1)) {
							String url = midlet.getAppProperty(new StringBuffer().append("buyPageURL").toString());
							
							url = new StringBuffer().append(url).append("?useragent=")
							.append(midlet.getAppProperty(new StringBuffer().append("Manufacturer_Name").toString())).append("&gid=")
							.append(midlet.getAppProperty(new StringBuffer().append("gameId").toString())).toString();
							System.out.println(new StringBuffer().append("url=").append(url).toString());
							try {
								openUrl(url);
							} catch (ConnectionNotFoundException ex) {
								ex.printStackTrace();
							}
						} else if (currentPage == 0) {
							// Other main entries map to page 2's views by subtracting 2: Stats 4
							// becomes 2, Option 5 becomes 3 and About 6 becomes 4.
							selectedItems[2] = selectedItems[currentPage] - 2;
							startTransition(currentPage, 2);
							currentPage = 2;
						} else {
							startTransition(currentPage, pageTransitions[currentPage][selectedItems[currentPage]]);
							currentPage = pageTransitions[currentPage][selectedItems[currentPage]];
						}
					}
				} 
				repaint();
			}

			repaint();
			// This direction switch runs for every key on these screens, soft keys included, using
			// game actions.
			switch (getGameAction(key)) {
				case Canvas.UP:
					if (currentPage == 17) {
						if (termsScroll > 0) {
							termsScroll--;
						}
						break;
					}
					// On pages other than 0, 1 and 6, Options toggles focus and Stats cycles the
					// difficulty with wrap. The range page steps back by pageSize and the puzzle
					// list by one, each stopping at 0.
					if (currentPage != 0 && currentPage != 1 && currentPage != 6) {
						if (currentPage == 2) {
							if (selectedItems[currentPage] == 3) {
								if (settingsFocus == 0){
									settingsFocus = 1;
								}else{
									settingsFocus = 0;
								}
							} else if (selectedItems[currentPage] == 2) {
								if (difficultyIndex > 0) {
									difficultyIndex--;
								} else {
									difficultyIndex = 2;
								}
							}
						} else if (currentPage == 4) {
							if (selectedItems[currentPage] > 0) {
								selectedItems[currentPage] = selectedItems[currentPage]	- pageSize;
							}
						} else if (currentPage == 5) {
							if (selectedItems[currentPage] > 0) {
								selectedItems[currentPage]--;
							}
						}
						break;
					}
					// Lists wrap from 0 to the last index. On the main page, when
					// saveData.firstRun is false, index 0 ("Continue") is skipped, so up from 1
					// lands on 7.
					if (selectedItems[currentPage] > 0) {
						selectedItems[currentPage]--;
					} else {
						selectedItems[currentPage] = itemCounts[currentPage];
					}
					if (currentPage == 0 && !midlet.saveData.firstRun && selectedItems[currentPage] == 0) {
						selectedItems[currentPage] = itemCounts[currentPage];
					}
					break;
				case Canvas.DOWN:
					if (currentPage == 17) {
						if (termsScroll < termsLineCount - termsVisibleLines
								- 1) {
							termsScroll++;
						}
						break;
					}
					if (currentPage != 0 && currentPage != 1 && currentPage != 6) {
						if (currentPage == 2) {
							if (selectedItems[currentPage] == 3) {
								if (settingsFocus == 0){
									settingsFocus = 1;
								}else{
									settingsFocus = 0;
								}
							} else if (selectedItems[currentPage] == 2) {
								if (difficultyIndex < 2) {
									difficultyIndex++;
								} else {
									difficultyIndex = 0;
								}
							}
						} else if (currentPage == 4) {
							// Range page down: steps by pageSize and wraps to 0 once past the end.
							// Worked: 16 puzzles give 0, 5, 10 and 15, then 20 >= 16 wraps to 0.
							if (selectedItems[currentPage] < itemCounts[currentPage]) {
								selectedItems[currentPage] = selectedItems[currentPage]	+ pageSize;
							}
							if (selectedItems[currentPage] >= itemCounts[currentPage]) {
								selectedItems[currentPage] = 0;
							}
						} else if (currentPage == 5) {
							// The puzzle list wraps to its first entry after the last.
							if (selectedItems[currentPage] + 1 < itemCounts[currentPage]) {
								selectedItems[currentPage] += 1;
							} else {
								selectedItems[currentPage] = 0;
							}
						}
						break;
					}

					// Down on lists wraps from the last index to 0; on the main page without
					// firstRun, 0 becomes 1.
					if (selectedItems[currentPage] < itemCounts[currentPage]) {
						selectedItems[currentPage]++;
					} else {
						selectedItems[currentPage] = 0;
					}
					if (currentPage == 0 && !midlet.saveData.firstRun && selectedItems[currentPage] == 0) {
						selectedItems[currentPage] = 1;
					}                                
					break;
				case Canvas.LEFT:
					// Left on the Options Sound row lowers the level, wrapping 0 to 3. Level 0
					// switches sound off, and the menu track restarts when sound is on.
					if (currentPage == 2 && selectedItems[currentPage] == 3 && settingsFocus==0) {
						if (soundLevel > 0) {
							midlet.soundEnabled = true;
							soundLevel--;
						} else {
							soundLevel = 3;
							midlet.soundEnabled = true;
						}
						if (soundLevel == 0) {
							midlet.soundEnabled = false;
						}
						midlet.stopsounds();
						if (midlet.soundEnabled) {
							midlet.musicPlayer.play((byte) 3);
						}
					}
					break;
				case Canvas.RIGHT:
					// Right raises the level, wrapping 3 to 0 with sound off.
					if (currentPage == 2 && selectedItems[currentPage] == 3 && settingsFocus==0) {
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
					}
					break;
			}
		}
	}

	/**
	 * Reads record 1 into saveData, ignoring errors, then copies its arrays into this canvas. Each
	 * copy uses saveData's array length, so those arrays must be no longer than 3 for stats and
	 * 1000 for times.
	 */
	public final void loadProgress() {
		try {
			midlet.saveData.loadRecord(1);
		} catch (Exception localException) {}
		System.arraycopy(midlet.saveData.gamesPlayed, 0, gamesPlayed, 0,midlet.saveData.gamesPlayed.length);
		System.arraycopy(midlet.saveData.gamesSolved, 0, gamesSolved, 0,midlet.saveData.gamesSolved.length);
		System.arraycopy(midlet.saveData.fastestTimes, 0, fastestTimes, 0,midlet.saveData.fastestTimes.length);
		System.arraycopy(midlet.saveData.averageTimes, 0, averageTimes, 0,midlet.saveData.averageTimes.length);
		System.arraycopy(midlet.saveData.easyPuzzleTimes, 0, easyPuzzleTimes, 0,midlet.saveData.easyPuzzleTimes.length);
		System.arraycopy(midlet.saveData.mediumPuzzleTimes, 0, mediumPuzzleTimes, 0,midlet.saveData.mediumPuzzleTimes.length);
		System.arraycopy(midlet.saveData.hardPuzzleTimes, 0, hardPuzzleTimes, 0,midlet.saveData.hardPuzzleTimes.length);
		easyHintGames = midlet.saveData.easyHintGames;
		mediumHintGames = midlet.saveData.mediumHintGames;
		hardHintGames = midlet.saveData.hardHintGames;
		// Restores the last puzzle index and difficulty.
		puzzleIndex = midlet.saveData.puzzleIndex;
		difficulty = midlet.saveData.difficulty;
	}

	/**
	 * Copies the stats, times and hint counts into saveData and writes them, ignoring write
	 * errors. The copies use this canvas's array lengths, so saveData needs at least as many
	 * slots.
	 */
	private void saveProgress() {
		System.arraycopy(gamesPlayed, 0, midlet.saveData.gamesPlayed, 0,gamesPlayed.length);
		System.arraycopy(gamesSolved, 0, midlet.saveData.gamesSolved, 0,gamesSolved.length);
		System.arraycopy(fastestTimes, 0, midlet.saveData.fastestTimes, 0,fastestTimes.length);
		System.arraycopy(averageTimes, 0, midlet.saveData.averageTimes, 0,averageTimes.length);
		System.arraycopy(easyPuzzleTimes, 0, midlet.saveData.easyPuzzleTimes, 0,easyPuzzleTimes.length);
		System.arraycopy(mediumPuzzleTimes, 0, midlet.saveData.mediumPuzzleTimes, 0,mediumPuzzleTimes.length);
		System.arraycopy(hardPuzzleTimes, 0, midlet.saveData.hardPuzzleTimes, 0,hardPuzzleTimes.length);
		midlet.saveData.easyHintGames = easyHintGames;
		midlet.saveData.mediumHintGames = mediumHintGames;
		midlet.saveData.hardHintGames = hardHintGames;
		midlet.saveData.puzzleIndex = puzzleIndex;
		midlet.saveData.difficulty = difficulty;
		try {
			midlet.saveData.saveRecord();
		} catch (Exception ex) {
		}
	}

	/**
	 * Asks the platform to open url, then destroys and shuts down the midlet whatever
	 * platformRequest returned. The returned flag is that request's result.
	 */
	private boolean openUrl(String url) throws ConnectionNotFoundException {
		System.out.println(new StringBuffer().append("openURLinBrowser == ").append(url).toString());
		boolean status = false;
		status = midlet.platformRequest(url);
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
		return status;
	}
}
