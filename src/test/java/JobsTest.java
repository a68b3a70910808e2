/*
 * Checks each job of the game end to end by pressing keys as a phone user would. Every test
 * launches the MIDlet through MidletHarness, which waits for the screen to settle before each key,
 * and then asserts on SudokuMidlet, the canvas, the playing track and the stored record. Most
 * tests begin at launchToMenu and reach the board through startTrialPuzzle. Expected values come
 * from the JAD, the puzzle files and the text resources, not from copies held in the tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job of the game, driven through the MIDlet the emulator starts. */
public class JobsTest extends MidletHarness {

	/**
	 * Formatted as track() formats it: the name meta event of the player's sequence plus "
	 * looping" when its loop count is -1.
	 */
	static final String MENU_TRACK = "sudoku_Ingame_corporate_short looping";

	@Test
	public void startShowsLogoThenSplashThenSoundQuestion() throws Exception {
		launch("memory");
		// Only changes are appended, so a screen held over many 10 ms polls is listed once and the
		// list reads as the order of distinct screens.
		List<Byte> states = new ArrayList<Byte>();
		states.add(SudokuMidlet.screen);
		waitUntil("the sound question", () -> {
			if (SudokuMidlet.screen != states.get(states.size() - 1)) {
				states.add(SudokuMidlet.screen);
			}
			return SudokuMidlet.screen == 2;
		});
		assertEquals(Arrays.asList((byte) 1, (byte) 7, (byte) 2), states);
	}

	@Test
	public void soundYesPlaysMenuTrackAndLiftsIntoMenuOnBuyGame() throws Exception {
		// Left soft at the sound question turns sound on, and the test expects level 2, the
		// looping menu track and the cursor on the Buy Game label.
		launchToMenu(true);
		assertTrue(midlet.soundEnabled);
		assertEquals(2, canvas.soundLevel);
		assertEquals(MENU_TRACK, track());
		// The label is looked up through the row of page 0 at the cursor index, so this checks the
		// cursor and the label table together.
		assertEquals("Buy Game", canvas.menuLabels[0][canvas.selectedItems[0]]);
	}

	@Test
	public void soundNoLeavesSoundOff() throws Exception {
		// Right soft answers no, which leaves no player started and the cursor on entry 1 instead.
		launchToMenu(false);
		assertFalse(midlet.soundEnabled);
		assertNull(track());
		assertEquals(1, canvas.selectedItems[0]);
	}

	@Test
	public void mainMenuWrapsAndSkipsContinue() throws Exception {
		launchToMenu(false);
		press(key(Canvas.UP));
		assertEquals(7, canvas.selectedItems[0]);
		press(key(Canvas.DOWN));
		assertEquals(1, canvas.selectedItems[0]);
		press(key(Canvas.DOWN), 6);
		assertEquals(7, canvas.selectedItems[0]);
		press(key(Canvas.UP), 6);
		assertEquals(1, canvas.selectedItems[0]);
	}

	@Test
	public void buyGameHandsTheBuyPageToThePlatformAndCloses() throws Exception {
		launchToMenu(false);
		// Left soft on the entry the sound-off start selects should hand a URL to the platform and
		// then close the MIDlet.
		press(LEFT_SOFT);
		Map<String, String> jad = jad();
		waitUntil("the platform request", () -> requestedUrl != null);
		// The URL is built from three JAD values: buyPageURL, then "?useragent=" with
		// Manufacturer_Name, then "&gid=" with gameId.
		assertEquals(jad.get("buyPageURL") + "?useragent=" + jad.get("Manufacturer_Name") + "&gid="
				+ jad.get("gameId"), requestedUrl);
		assertClosed();
	}

	/**
	 * running must be false at once, while the bridge is polled for up to 30 seconds until it
	 * reports a different current MIDlet.
	 */
	void assertClosed() throws Exception {
		assertFalse(canvas.running);
		waitUntil("the MIDlet to close", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void startTrialOffersEasyPuzzleOne() throws Exception {
		launchToMenu(false);
		// Entry 2 first shows page 18, and right soft there goes back to page 0 before
		// startTrialPuzzle opens the entry again and confirms it.
		openMenuEntry(2);
		assertEquals(18, canvas.currentPage);
		press(RIGHT_SOFT);
		assertEquals(0, canvas.currentPage);
		startTrialPuzzle();
		assertEquals("Easy", canvas.difficulty);
		assertEquals(0, canvas.puzzleIndex);
		// The loaded grid keeps the game's encoding, so it is compared with the raw file values,
		// givens included.
		assertArrayEquals(puzzle("Easy", 0), canvas.gridValues);
	}

	@Test
	public void helpShowsTheEightHelpLines() throws Exception {
		launchToMenu(false);
		openMenuEntry(3);
		assertEquals(2, canvas.currentPage);
		assertEquals(1, canvas.selectedItems[2]);
		// The help file is split on backquotes; its first eight entries are the help lines and
		// entries 8 to 15 are checked by the about test.
		String[] entries = resource("/helpfile").split("`");
		assertArrayEquals(Arrays.copyOfRange(entries, 0, 8), Arrays.copyOfRange(canvas.helpLines, 0, 8));
		press(RIGHT_SOFT);
		// Right soft leaves help and must land on page 0 once transitions finish.
		waitUntil("the main menu", () -> canvas.currentPage == 0 && settled());
	}

	@Test
	public void statsCycleTheLevels() throws Exception {
		launchToMenu(false);
		openMenuEntry(4);
		assertEquals(2, canvas.selectedItems[2]);
		assertEquals(0, canvas.difficultyIndex);
		press(key(Canvas.DOWN));
		assertEquals(1, canvas.difficultyIndex);
		press(key(Canvas.DOWN), 2);
		assertEquals(0, canvas.difficultyIndex);
		press(key(Canvas.UP));
		assertEquals(2, canvas.difficultyIndex);
		// A fresh in-memory store means no games played and no fastest times on any of the three
		// levels.
		assertArrayEquals(new int[] {0, 0, 0}, canvas.gamesPlayed);
		assertArrayEquals(new int[] {0, 0, 0}, canvas.fastestTimes);
	}

	@Test
	public void optionSoundLevelWrapsAndSkinsRowOpensPicker() throws Exception {
		launchToMenu(false);
		openMenuEntry(5);
		assertEquals(3, canvas.selectedItems[2]);
		press(LEFT_SOFT);
		assertEquals(1, canvas.soundLevel);
		assertEquals(MENU_TRACK, track());
		// Levels run 0 to 3 and wrap: RIGHT from 3 goes to 0, which turns sound off and stops the
		// player, and LEFT from 0 goes back to 3 and turns it on.
		press(key(Canvas.RIGHT), 2);
		assertEquals(3, canvas.soundLevel);
		press(key(Canvas.RIGHT));
		assertEquals(0, canvas.soundLevel);
		assertFalse(midlet.soundEnabled);
		assertNull(track());
		press(key(Canvas.LEFT));
		assertEquals(3, canvas.soundLevel);
		assertTrue(midlet.soundEnabled);
		press(key(Canvas.LEFT));
		assertEquals(2, canvas.soundLevel);
		assertEquals(MENU_TRACK, track());
		// The row below sound opens the skin picker, and fromMainMenu records that it was entered
		// from the main menu.
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		assertEquals(6, SudokuMidlet.screen);
		assertTrue(canvas.fromMainMenu);
	}

	@Test
	public void skinPickerAppliesOnSelectAndKeepsOnBack() throws Exception {
		launchToMenu(true);
		openMenuEntry(5);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		assertEquals(6, SudokuMidlet.screen);
		press(key(Canvas.DOWN), 3);
		assertEquals(0, canvas.themeChoice);
		press(key(Canvas.UP));
		assertEquals(2, canvas.themeChoice);
		// Left soft applies the choice and returns to the menus with theme 2.
		press(LEFT_SOFT);
		assertEquals(3, SudokuMidlet.screen);
		assertEquals(2, canvas.theme);
		// Reopening, moving and then leaving with right soft must keep theme 2, so only selecting
		// applies a choice.
		press(LEFT_SOFT);
		press(key(Canvas.UP));
		press(RIGHT_SOFT);
		assertEquals(3, SudokuMidlet.screen);
		assertEquals(2, canvas.theme);

		press(RIGHT_SOFT);
		waitUntil("the main menu", () -> canvas.currentPage == 0 && settled());
		// The second half reaches the picker from the pause menu in play, where fromMainMenu must
		// be false.
		startTrialPuzzle();
		press(LEFT_SOFT);
		press(key(Canvas.DOWN), 2);
		press(LEFT_SOFT);
		assertEquals(6, SudokuMidlet.screen);
		assertFalse(canvas.fromMainMenu);
		press(key(Canvas.UP));
		assertEquals(0, canvas.themeChoice);
		// Key 5 selects in the picker as left soft does, and the picker then returns to the board
		// with theme 0 and the menu track playing.
		press(Canvas.KEY_NUM5);
		assertEquals(4, SudokuMidlet.screen);
		assertEquals(0, canvas.theme);
		assertEquals(MENU_TRACK, track());
	}

	@Test
	public void aboutShowsTheEightLinesAfterHelp() throws Exception {
		launchToMenu(false);
		openMenuEntry(6);
		assertEquals(4, canvas.selectedItems[2]);
		String[] entries = resource("/helpfile").split("`");
		assertArrayEquals(Arrays.copyOfRange(entries, 8, 16), Arrays.copyOfRange(canvas.helpLines, 8, 16));
	}

	@Test
	public void exitAsksThenNoReturnsAndYesSavesAndCloses() throws Exception {
		launchToMenu(false);
		// Entry 7 shows the exit question, page 16, and right soft answers no and returns to page
		// 0.
		openMenuEntry(7);
		waitUntil("the exit question", () -> canvas.currentPage == 16 && settled());
		assertTrue(canvas.exitPrompt);
		press(RIGHT_SOFT);
		waitUntil("the main menu", () -> canvas.currentPage == 0 && settled());
		assertFalse(canvas.exitPrompt);

		// Right soft on page 0 opens the same question directly.
		press(RIGHT_SOFT);
		waitUntil("the exit question", () -> canvas.currentPage == 16 && settled());
		// The count is written into the live save data so that reading record 1 back proves yes
		// saved the record before closing.
		midlet.saveData.gamesPlayed[1] = 4;
		press(LEFT_SOFT);
		assertClosed();
		GameStore reopened = GameStore.getInstance(midlet);
		reopened.loadRecord(1);
		assertEquals(4, reopened.gamesPlayed[1]);
	}

	@Test
	public void playWritesTakesBackClashesAndClearsOnlyEnteredDigits() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		int[][] grid = canvas.gridValues;
		waitUntil("the clock to count", () -> canvas.elapsedTime >= 1);

		// LEFT and UP from the start position leave the cursor at 0,0, and twelve moves right and
		// down end at 8,8, so the cursor stops at the edges instead of wrapping.
		press(key(Canvas.LEFT));
		press(key(Canvas.UP));
		assertEquals(0, cursorRow());
		assertEquals(0, cursorCol());
		press(key(Canvas.RIGHT), 12);
		press(key(Canvas.DOWN), 12);
		assertEquals(8, cursorRow());
		assertEquals(8, cursorCol());

		// Finds the first empty cell of row 0, which is where the test writes digits.
		int row = 0, col = 0;
		while (grid[row][col] != -1) {
			col++;
		}
		int[][] solution = puzzle("Easy", 0);
		solve(solution);
		int right = solution[row][col];
		// Finds the first given in row 0; givens are stored as 11 to 19, so value 15 gives clash
		// digit 5.
		int given = 0;
		while (grid[row][given] < 10) {
			given++;
		}
		int givenValue = grid[row][given];
		int clash = givenValue % 10;
		moveTo(row, col);
		// Typing the given's digit into the same row must be stored and flagged as a conflict,
		// while the solved digit clears every conflict flag.
		press(Canvas.KEY_NUM0 + clash);
		assertEquals(clash, grid[row][col]);
		assertTrue(canvas.rowConflict || canvas.colConflict || canvas.boxConflict);
		press(Canvas.KEY_NUM0 + right);
		assertEquals(right, grid[row][col]);
		assertFalse(canvas.rowConflict || canvas.colConflict || canvas.boxConflict);
		// Star empties an entered digit back to -1.
		press(Canvas.KEY_STAR);
		assertEquals(-1, grid[row][col]);

		// On a given both star and a digit key must leave the stored value unchanged.
		moveTo(row, given);
		press(Canvas.KEY_STAR);
		press(Canvas.KEY_NUM0 + right);
		assertEquals(givenValue, grid[row][given]);
	}

	@Test
	public void resetRestoresTheGridCursorAndClockAndRightSoftCancels() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		int[][] loaded = puzzle("Easy", 0);
		int[][] solution = puzzle("Easy", 0);
		solve(solution);
		// While the reset question shows, digit keys are ignored, so cell 0,0, empty in this
		// puzzle, stays -1.
		press(RIGHT_SOFT);
		assertTrue(canvas.resetPrompt);
		press(Canvas.KEY_NUM0 + 5);
		assertEquals(-1, canvas.gridValues[0][0]);
		// Right soft cancels the question and leaves the clock counting.
		press(RIGHT_SOFT);
		assertFalse(canvas.resetPrompt);
		assertTrue(canvas.gameTimer.counting);

		int col = 0;
		while (loaded[0][col] != -1) {
			col++;
		}
		moveTo(0, col);
		// One entered digit, a moved cursor and two seconds on the clock give the reset three
		// things to undo.
		press(Canvas.KEY_NUM0 + solution[0][col]);
		moveTo(4, 4);
		waitUntil("the clock to count", () -> canvas.elapsedTime >= 2);
		// Right soft asks and left soft confirms: the grid must match the file again, the cursor
		// return to 0,0 and the clock restart below two seconds.
		press(RIGHT_SOFT);
		press(LEFT_SOFT);
		assertFalse(canvas.resetPrompt);
		assertArrayEquals(loaded, canvas.gridValues);
		assertEquals(0, cursorRow());
		assertEquals(0, cursorCol());
		assertTrue(canvas.elapsedTime < 2);
		assertTrue(canvas.gameTimer.counting);
	}

	@Test
	public void pauseMenuStopsTheClockResumesAndLeavesToTheBuyPage() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		// Left soft opens the pause menu, where digit keys do not reach the grid.
		press(LEFT_SOFT);
		assertTrue(canvas.inMenu);
		press(Canvas.KEY_NUM0 + 5);
		assertEquals(-1, canvas.gridValues[0][0]);
		// The timer increments after its one-second sleep even when counting was cleared during
		// that sleep, so 1.1 seconds lets such a tick land before the frozen value is read.
		Thread.sleep(1100);
		int stopped = canvas.elapsedTime;
		Thread.sleep(1500);
		assertEquals(stopped, canvas.elapsedTime);
		// Left soft on the first pause entry resumes play and the clock must move past the frozen
		// value.
		press(LEFT_SOFT);
		assertFalse(canvas.inMenu);
		waitUntil("the clock to count again", () -> canvas.elapsedTime > stopped);

		press(LEFT_SOFT);
		// UP from selection 0 reaches 3, left soft there moves to 4, and right soft returns to 0.
		press(key(Canvas.UP));
		assertEquals(3, canvas.menuSelection);
		press(LEFT_SOFT);
		assertEquals(4, canvas.menuSelection);
		press(RIGHT_SOFT);
		assertEquals(0, canvas.menuSelection);
		// UP and two left softs leave play for the buy page, page 19, and stopping play clears the
		// timer thread.
		press(key(Canvas.UP));
		press(LEFT_SOFT);
		press(LEFT_SOFT);
		waitUntil("the buy page", () -> SudokuMidlet.screen == 3 && settled());
		assertEquals(19, canvas.currentPage);
		assertNull(canvas.gameTimer.thread);
	}

	@Test
	public void solvingPlaysWinTrackStoresStatsAndNextGoesToBuyPage() throws Exception {
		// Sound is on so that the win track can be checked.
		launchToMenu(true);
		startTrialPuzzle();
		int[] last = fillAllButLast();
		waitUntil("the clock to count", () -> canvas.elapsedTime >= 1);
		// last[2] % 9 + 1 is always another digit from 1 to 9, for example 9 gives 1 and 4 gives
		// 5, so this press must not solve the puzzle.
		press(Canvas.KEY_NUM0 + last[2] % 9 + 1);
		assertFalse(canvas.puzzleSolved || canvas.animationDone);
		assertEquals(0, canvas.gamesSolved[0]);
		// The right digit solves it: the win track plays once, the clock stops, and the time is
		// stored as the level's time, fastest and average.
		press(Canvas.KEY_NUM0 + last[2]);
		assertTrue(canvas.puzzleSolved || canvas.animationDone);
		assertEquals("sudoku_Game win once", track());
		assertFalse(canvas.gameTimer.counting);
		int time = canvas.solveTime;
		assertTrue(time >= 1);
		assertEquals(time, canvas.easyPuzzleTimes[0]);
		assertEquals(1, canvas.gamesPlayed[0]);
		assertEquals(1, canvas.gamesSolved[0]);
		assertEquals(time, canvas.fastestTimes[0]);
		assertEquals(time, canvas.averageTimes[0]);
		// Reading record 1 back shows that the time was saved when the puzzle was solved.
		GameStore stored = GameStore.getInstance(midlet);
		stored.loadRecord(1);
		assertEquals(time, stored.easyPuzzleTimes[0]);

		// Right soft after the win animation goes to the buy page.
		waitUntil("You Win", () -> canvas.animationDone);
		press(RIGHT_SOFT);
		waitUntil("the buy page", () -> SudokuMidlet.screen == 3 && settled());
		assertEquals(19, canvas.currentPage);
	}

	@Test
	public void buyPageBuysOrReturnsToTheMenu() throws Exception {
		launchToMenu(false);
		// Both passes leave a trial puzzle for the buy page; the first returns to the menu with
		// right soft and the second buys with left soft.
		for (int pass = 0; pass < 2; pass++) {
				startTrialPuzzle();
			press(LEFT_SOFT);
			press(key(Canvas.UP));
			press(LEFT_SOFT, 2);
			waitUntil("the buy page", () -> canvas.currentPage == 19 && settled());
			if (pass == 0) {
				press(RIGHT_SOFT);
				waitUntil("the main menu", () -> canvas.currentPage == 0 && settled());
			}
		}
		press(LEFT_SOFT);
		waitUntil("the platform request", () -> requestedUrl != null);
		// Only the prefix is checked here, since the buy test above checks the whole URL.
		assertTrue(requestedUrl.startsWith(jad().get("buyPageURL") + "?useragent="));
		assertClosed();
	}

	@Test
	public void progressSurvivesARestart() throws Exception {
		// The file-backed store lives under this folder, so deleting it gives the first launch an
		// empty record.
		File suites = new File(System.getProperty("user.home"), ".microemulator");
		deleteAll(suites);
		launchToMenu(false, "file");
		startTrialPuzzle();
		int[] last = fillAllButLast();
		waitUntil("the clock to count", () -> canvas.elapsedTime >= 1);
		press(Canvas.KEY_NUM0 + last[2]);
		int time = canvas.solveTime;
		// Shutting down and launching again with a new store instance must show the solve on the
		// stats page, with the medium level untouched.
		shutDown();

		launchToMenu(false, "file");
		openMenuEntry(4);
		assertEquals(1, canvas.gamesPlayed[0]);
		assertEquals(1, canvas.gamesSolved[0]);
		assertEquals(time, canvas.fastestTimes[0]);
		assertEquals(time, canvas.easyPuzzleTimes[0]);
		assertEquals(0, canvas.gamesPlayed[1]);
	}

	/**
	 * Deletes depth first; listFiles returns null for plain files and missing paths, so those are
	 * deleted or skipped without recursion.
	 */
	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	@Test
	public void musicFollowsTheSkinInPlay() throws Exception {
		// One DOWN in the picker picks another skin, but the menus keep the corporate menu track.
		launchToMenu(true);
		openMenuEntry(5);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		assertEquals(MENU_TRACK, track());
		press(RIGHT_SOFT);
		waitUntil("the main menu", () -> canvas.currentPage == 0 && settled());
		// Playing track 0 leaves no started player, so the track heard next comes from starting
		// the puzzle.
		midlet.musicPlayer.play((byte) 0);
		assertNull(track());
		startTrialPuzzle();
		// In play the looping track follows the skin, and changing the skin from the pause menu
		// changes it at once.
		assertEquals("sudoku_Ingame_jungle_short looping", track());
		press(LEFT_SOFT);
		press(key(Canvas.DOWN), 2);
		press(LEFT_SOFT);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		assertEquals("sudoku_Ingame_techno_short looping", track());
	}

	@Test
	public void hidingPausesAndSilencesShowingRestartsTheMusic() throws Exception {
		launchToMenu(true);
		startTrialPuzzle();
		// Hiding during play opens the pause menu at entry 0, stops the clock and silences the
		// music, and showing again starts the menu track.
		canvas.hideNotify();
		assertTrue(canvas.inMenu);
		assertEquals(0, canvas.menuSelection);
		assertFalse(canvas.gameTimer.counting);
		assertNull(track());
		canvas.showNotify();
		assertEquals(MENU_TRACK, track());

		press(key(Canvas.UP));
		// Hiding while selection 4 is shown moves it back to 3.
		press(LEFT_SOFT);
		assertEquals(4, canvas.menuSelection);
		canvas.hideNotify();
		assertEquals(3, canvas.menuSelection);

		press(key(Canvas.UP), 3);
		press(LEFT_SOFT);
		press(RIGHT_SOFT);
		// When the reset question is up, hiding keeps the question and does not open the pause
		// menu.
		assertTrue(canvas.resetPrompt);
		canvas.hideNotify();
		assertTrue(canvas.resetPrompt);
		assertFalse(canvas.inMenu);
	}

	@Test
	public void playExistingListsLevelsRangesAndPuzzles() throws Exception {
		launchToMenu(false);
		// Page 6 is set directly so that left soft opens the level list from it.
		canvas.currentPage = 6;
		press(LEFT_SOFT);
		waitUntil("the level list", () -> canvas.currentPage == 1 && settled());
		press(LEFT_SOFT);
		waitUntil("the range list", () -> canvas.currentPage == 4 && settled());
		// With ten puzzles the range cursor steps by five, so DOWN from 0 gives 5 and DOWN from 5
		// wraps to 0.
		assertEquals(10, canvas.puzzleCount);
		press(key(Canvas.DOWN));
		assertEquals(5, canvas.selectedItems[4]);
		press(key(Canvas.DOWN));
		assertEquals(0, canvas.selectedItems[4]);
		press(key(Canvas.UP));
		assertEquals(0, canvas.selectedItems[4]);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		waitUntil("the puzzle list", () -> canvas.currentPage == 5 && settled());
		// Right soft steps back one list at a time: puzzles, then ranges, then levels.
		press(RIGHT_SOFT);
		waitUntil("the range list", () -> canvas.currentPage == 4 && settled());
		press(RIGHT_SOFT);
		waitUntil("the level list", () -> canvas.currentPage == 1 && settled());
		press(LEFT_SOFT);
		waitUntil("the range list", () -> canvas.currentPage == 4 && settled());
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		waitUntil("the puzzle list", () -> canvas.currentPage == 5 && settled());
		// The range starting at 5 lists five puzzles, and its second entry loads puzzle 6.
		assertEquals(5, canvas.itemCounts[5]);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		waitUntil("the board", () -> SudokuMidlet.screen == 4 && settled());
		assertEquals(6, canvas.puzzleIndex);
		assertArrayEquals(puzzle("Easy", 6), canvas.gridValues);
	}

	@Test
	public void termsPageShowsTheTermsAndScrollsBetweenItsArrows() throws Exception {
		launchToMenu(false);
		// The flag is cleared and the page set by hand so the test can wait for a paint that has
		// loaded the terms text.
		canvas.frameDrawn = false;
		canvas.currentPage = 17;
		waitUntil("a painted terms page", () -> canvas.frameDrawn);
		assertEquals(resource("/tc").split("`")[0], canvas.termsLines[0]);
		// UP at the top stays at 0, and forty DOWNs stop at termsLineCount - termsVisibleLines -
		// 1, so one UP from there lowers the offset by one.
		press(key(Canvas.UP));
		assertEquals(0, canvas.termsScroll);
		press(key(Canvas.DOWN), 40);
		assertEquals(canvas.termsLineCount - canvas.termsVisibleLines - 1, canvas.termsScroll);
		press(key(Canvas.UP));
		assertEquals(canvas.termsLineCount - canvas.termsVisibleLines - 2, canvas.termsScroll);
	}
}
