/*
 * Checks the rules and single branches the jobs depend on, either through key presses as in
 * JobsTest or by calling members directly. Some tests set grid cells, times or store fields by
 * hand to reach a case quickly, then press keys and check conflict flags, stats and screens.
 * Private methods of GameCanvas are reached through reflection. The store test uses dropStore to
 * imitate a fresh VM between saving and loading.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules and branches the jobs rest on. */
public class RulesTest extends MidletHarness {

	@Test
	public void clashesAreFoundInRowColumnAndBoxAndFramedAtTheClashingCell() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		// The grid is cleared and three givens placed so that 5, 6 and 7 at cell 0,0 clash only by
		// row, column and box.
		for (int[] row : canvas.gridValues) {
			java.util.Arrays.fill(row, -1);
		}
		canvas.gridValues[0][8] = 15;
		canvas.gridValues[8][0] = 16;
		canvas.gridValues[2][2] = 17;
		int left = canvas.gridOriginX, top = canvas.gridOriginY, cell = canvas.cellSize;

		press(Canvas.KEY_NUM0 + 5);
		assertTrue(canvas.rowConflict && !canvas.colConflict && !canvas.boxConflict);
		// Conflict positions are pixel corners of the clashing cell, for example column 8 of row 0
		// is at left plus eight cell widths.
		assertArrayEquals(new int[] {left + 8 * cell, top}, canvas.conflictPositions[1]);
		press(Canvas.KEY_NUM0 + 6);
		assertTrue(canvas.colConflict && !canvas.rowConflict && !canvas.boxConflict);
		assertArrayEquals(new int[] {left, top + 8 * cell}, canvas.conflictPositions[0]);
		press(Canvas.KEY_NUM0 + 7);
		assertTrue(canvas.boxConflict && !canvas.rowConflict && !canvas.colConflict);
		assertArrayEquals(new int[] {left + 2 * cell, top + 2 * cell}, canvas.conflictPositions[2]);
		// Moving off a cell holding a clashing digit clears it back to -1.
		press(key(Canvas.RIGHT));
		assertEquals(-1, canvas.gridValues[0][0]);

		press(Canvas.KEY_NUM0 + 3);
		assertFalse(canvas.rowConflict || canvas.colConflict || canvas.boxConflict);
		press(key(Canvas.LEFT));
		// Typing over a clashing digit replaces it in the same cell, and the other cell keeps its
		// 3.
		press(Canvas.KEY_NUM0 + 3);
		assertTrue(canvas.rowConflict);
		press(Canvas.KEY_NUM0 + 8);
		assertEquals(8, canvas.gridValues[0][0]);
		assertEquals(3, canvas.gridValues[0][1]);
	}

	@Test
	public void solvesKeepAFasterTimeAndUpdateTheStatsOfTheirOwnLevel() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		// A stored fastest time of 1 must survive a slower solve.
		canvas.fastestTimes[0] = 1;
		int[] last = fillAllButLast();
		assertEquals(0, canvas.gamesPlayed[0]);
		waitUntil("the clock to pass the fastest time", () -> canvas.elapsedTime >= 3);
		press(Canvas.KEY_NUM0 + last[2]);
		int time = canvas.solveTime;
		assertEquals(1, canvas.fastestTimes[0]);
		// The average is the mean of the old value and the new time, here (1 + time) / 2, for
		// example 2 when time is 4.
		assertEquals((1 + time) / 2, canvas.averageTimes[0]);

		waitUntil("You Win", () -> canvas.animationDone);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		waitUntil("the main menu", () -> canvas.currentPage == 0 && settled());
		// The keys from page 6 lead to medium puzzle 0, whose stats must change while easy's stay
		// as they were.
		canvas.currentPage = 6;
		press(LEFT_SOFT);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		press(LEFT_SOFT);
		press(LEFT_SOFT);
		waitUntil("the board", () -> SudokuMidlet.screen == 4 && settled());
		assertArrayEquals(puzzle("Medium", 0), canvas.gridValues);
		// A stored 500 is slower, so it is replaced, and with no earlier average the average
		// equals the time.
		canvas.fastestTimes[1] = 500;
		last = fillAllButLast();
		waitUntil("the clock to count", () -> canvas.elapsedTime >= 1);
		press(Canvas.KEY_NUM0 + last[2]);
		time = canvas.solveTime;
		assertEquals(time, canvas.fastestTimes[1]);
		assertEquals(time, canvas.averageTimes[1]);
		assertEquals(time, canvas.mediumPuzzleTimes[0]);
		assertArrayEquals(new int[] {1, 1, 0}, canvas.gamesSolved);
	}

	@Test
	public void solvingTheLastPuzzleOfALevelGoesStraightBackToTheMenus() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		// Every other puzzle of the level, counting downloaded ones, gets a time so that solving
		// puzzle 0 completes the level.
		int levelSize = canvas.easyPuzzleCount + midlet.saveData.downloadedCounts[0];
		for (int i = 1; i < levelSize; i++) {
			canvas.easyPuzzleTimes[i] = 30;
		}
		int[] last = fillAllButLast();
		waitUntil("the clock to count", () -> canvas.elapsedTime >= 1);
		press(Canvas.KEY_NUM0 + last[2]);
		assertTrue(canvas.allLevelsSolved);
		// Completing a level skips the win animation, returns to the menus and stops the timer
		// thread.
		waitUntil("the menus", () -> SudokuMidlet.screen == 3);
		assertFalse(canvas.animationDone);
		assertNull(canvas.gameTimer.thread);
	}

	@Test
	public void pauseMenuSoundStepsTheLevelWithTheSkinTrack() throws Exception {
		launchToMenu(false);
		startTrialPuzzle();
		press(LEFT_SOFT);
		press(key(Canvas.DOWN));
		press(LEFT_SOFT);
		// From a sound-off start, the sound row of the pause menu goes to level 1 with the menu
		// track, and levels wrap from 0 to 3 and from 3 to 0.
		assertEquals(1, canvas.soundLevel);
		assertEquals(JobsTest.MENU_TRACK, track());
		press(key(Canvas.LEFT));
		assertEquals(0, canvas.soundLevel);
		assertFalse(midlet.soundEnabled);
		assertNull(track());
		press(key(Canvas.LEFT));
		assertEquals(3, canvas.soundLevel);
		assertTrue(midlet.soundEnabled);
		press(key(Canvas.RIGHT));
		assertEquals(0, canvas.soundLevel);
		assertFalse(midlet.soundEnabled);
		press(key(Canvas.RIGHT));
		assertEquals(1, canvas.soundLevel);
		assertEquals(JobsTest.MENU_TRACK, track());
	}

	@Test
	public void gameStoreSavesAndLoadsTheWholeRecord() throws Exception {
		launchToSoundQuestion();
		GameStore store = GameStore.getInstance(midlet);
		store.loadRecord(1);
		// A new in-memory record starts with downloaded counts of -1 and difficulty Easy.
		assertArrayEquals(new int[] {-1, -1, -1}, store.downloadedCounts);
		assertEquals("Easy", store.difficulty);
		store.gamesPlayed = new int[] {1, 2, 3};
		store.averageTimes[2] = 9;
		store.hardPuzzleTimes[999] = 7;
		store.hardHintGames = 5;
		store.puzzleIndex = 4;
		store.difficulty = "Hard";
		store.downloadedCounts = new int[] {0, 2, -1};
		// getInstance returns the instance holding the unsaved edit, so one store is shared until
		// dropStore clears it.
		assertEquals(5, GameStore.getInstance(midlet).hardHintGames);
		store.saveRecord();

		// A new instance has to read every field from the saved record, the hard-puzzle time at
		// index 999 included.
		dropStore();
		GameStore loaded = GameStore.getInstance(midlet);
		loaded.loadRecord(1);
		assertArrayEquals(new int[] {1, 2, 3}, loaded.gamesPlayed);
		assertEquals(9, loaded.averageTimes[2]);
		assertEquals(7, loaded.hardPuzzleTimes[999]);
		assertEquals(5, loaded.hardHintGames);
		assertEquals(4, loaded.puzzleIndex);
		assertEquals("Hard", loaded.difficulty);
		assertArrayEquals(new int[] {0, 2, -1}, loaded.downloadedCounts);
	}

	@Test
	public void puzzleFilesReadPuzzleByPuzzleAlsoWithCrlf() throws Exception {
		launchToSoundQuestion();
		String[] levels = {"Easy", "Medium", "Hard", "Crlf"};
		// The Crlf file holds two puzzles and is read the same way, so line ends in either style
		// must not change the values.
		int[] counts = {canvas.easyPuzzleCount, canvas.mediumPuzzleCount, canvas.hardPuzzleCount, 2};
		for (int level = 0; level < levels.length; level++) {
			for (int number = 0; number < counts[level]; number++) {
				int[][] expected = puzzle(levels[level], number);
				midlet.readContents(number, levels[level]);
				for (int i = 0; i < 81; i++) {
					// readContents fills a flat array of 81 values in reading order, compared cell
					// by cell with the file, and every puzzle must also be solvable.
					assertEquals(levels[level] + " " + number, expected[i / 9][i % 9], midlet.puzzleValues[i]);
				}
				assertTrue(levels[level] + " " + number + " has a solution", solve(expected));
			}
		}
	}

	@Test
	public void textResourcesSplitIntoEntriesUpToTheEndMark() throws Exception {
		launchToSoundQuestion();
		// readLines is private and reached through reflection; entries past the end mark stay
		// null, and a one-slot array takes only the first entry.
		Method readLines = GameCanvas.class.getDeclaredMethod("readLines", String.class, String[].class);
		readLines.setAccessible(true);
		String[] lines = new String[5];
		readLines.invoke(canvas, "lines.txt", lines);
		assertEquals("first entry", lines[0]);
		assertEquals("second entry", lines[1]);
		assertNull(lines[3]);
		String[] short_ = new String[1];
		readLines.invoke(canvas, "lines.txt", short_);
		assertEquals("first entry", short_[0]);
	}

	@Test
	public void statsTimesShowAsMinutesAndSecondsOrDashes() throws Exception {
		Method formatClock = GameCanvas.class.getDeclaredMethod("formatClock", int.class);
		formatClock.setAccessible(true);
		// Zero shows as dashes, and 754 seconds is 12 minutes and 34 seconds; the method is
		// static, so it is invoked without a canvas.
		assertEquals("--:--", formatClock.invoke(null, 0));
		assertEquals("12:34", formatClock.invoke(null, 754));
		assertEquals("00:05", formatClock.invoke(null, 5));
	}

	@Test
	public void gameTimerZeroesCountsWhileSetAndStops() throws Exception {
		launchToSoundQuestion();
		GameTimer timer = new GameTimer(canvas);
		canvas.elapsedTime = 50;
		// start() zeroes the count even though it was 50, then counting adds one per second.
		timer.start();
		assertTrue(canvas.elapsedTime < 50);
		waitUntil("two seconds", () -> canvas.elapsedTime >= 2);
		// Counting is cleared, a pending tick is allowed to land, and the count must then hold
		// still until counting is set again.
		timer.counting = false;
		Thread.sleep(1100);
		int stopped = canvas.elapsedTime;
		Thread.sleep(1200);
		assertEquals(stopped, canvas.elapsedTime);
		timer.counting = true;
		waitUntil("the count to go on", () -> canvas.elapsedTime > stopped);
		Thread thread = timer.thread;
		// stop() clears the thread field, and the loop's check then lets the thread end within the
		// join's five seconds.
		timer.stop();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
