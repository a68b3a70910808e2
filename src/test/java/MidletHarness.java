/*
 * Runs SudokuMidlet inside MicroEmulator's headless host in the test JVM and gives the tests keys,
 * waits and expected values. launch resets the static state a new VM would not carry, then starts
 * the emulator and keeps the MIDlet and its canvas in fields. Every press first waits until no
 * animation, transition or win screen is pending, then calls the canvas's keyPressed directly. The
 * other helpers read the playing track, the JAD and the puzzle files, solve grids in the game's
 * encoding and move the cursor cell by cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.Sequence;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts SudokuMidlet in MicroEmulator's Headless host, in this JVM, and drives it as the phone would:
 * keys go to gameCanvas.keyPressed once the screen has settled.
 */
public abstract class MidletHarness {
	/**
	 * Soft key codes passed straight to keyPressed; game-action keys are instead looked up with
	 * getKeyCode through key().
	 */
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final String URL_MESSAGE = "MIDlet requests that the device handle the following URL: ";

	/** The last URL the MIDlet handed to platformRequest. */
	static volatile String requestedUrl;

	static {
		// The emulator reports platformRequest as a message with this prefix, so the listener
		// strips it and keeps the URL for the tests to compare.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				if (text != null && text.startsWith(URL_MESSAGE)) {
					requestedUrl = text.substring(URL_MESSAGE.length());
				}
			}
		});
	}

	SudokuMidlet midlet;
	GameCanvas canvas;

	void launch(String rms) throws Exception {
		// Clears statics that outlive a test in the same JVM: the last URL, the shared player and
		// the store instance.
		requestedUrl = null;
		MusicPlayer.player = null;
		dropStore();
		// The JAD path comes from the sudoku.jad system property, and the system class loader lets
		// tests reach the MIDlet's own classes and fields.
		Headless.main(new String[] {"--rms", rms, "--propertiesjad", System.getProperty("sudoku.jad"),
				"--appclassloader", "system", "--resizableDevice", "240", "320", "SudokuMidlet"});
		// Headless.main is expected to have started the MIDlet, so the bridge's current MIDlet is
		// it.
		midlet = (SudokuMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.gameCanvas;
	}

	/** A phone starts each run in a new VM, where GameStore has no instance yet. */
	static void dropStore() throws Exception {
		// Clears the static instance field through reflection so that the next getInstance builds
		// a new store and reads it from the record store.
		Field instance = GameStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void shutDown() {
		if (canvas != null) {
			// Stops the canvas loop, the clock and the sounds so that nothing of this test keeps
			// running into the next.
			canvas.running = false;
			canvas.gameTimer.counting = false;
			canvas.gameTimer.stop();
			midlet.stopsounds();
		}
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 10 ms and fails after 30 seconds, with the label in the message.
	 */
	static void waitUntil(String what, Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	boolean settled() {
		// Screen 20 and a solved board whose win screen is not ready also count as not settled, so
		// keys wait out those stretches as well.
		return !canvas.animating && !canvas.transitioning && SudokuMidlet.screen != 20
				&& !(SudokuMidlet.screen == 4 && canvas.puzzleSolved && !canvas.winScreenReady);
	}

	void press(int key) throws Exception {
		waitUntil("the screen to settle", this::settled);
		canvas.keyPressed(key);
	}

	void press(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	int key(int gameAction) {
		return canvas.getKeyCode(gameAction);
	}

	void launchToSoundQuestion() throws Exception {
		launchToSoundQuestion("memory");
	}

	void launchToSoundQuestion(String rms) throws Exception {
		launch(rms);
		waitUntil("the sound question", () -> SudokuMidlet.screen == 2 && !canvas.animating);
	}

	/** Answers the sound question and waits for main menu page 0. */
	void launchToMenu(boolean sound) throws Exception {
		launchToMenu(sound, "memory");
	}

	void launchToMenu(boolean sound, String rms) throws Exception {
		launchToSoundQuestion(rms);
		press(sound ? LEFT_SOFT : RIGHT_SOFT);
		waitUntil("the main menu", () -> SudokuMidlet.screen == 3 && canvas.currentPage == 0 && settled());
	}

	/** Moves down the main menu to an entry and selects it. */
	void openMenuEntry(int entry) throws Exception {
		// At most eight DOWNs are tried, and the assertion then fails if the entry was never
		// reached.
		for (int moves = 0; canvas.selectedItems[0] != entry && moves < 8; moves++) {
			press(key(Canvas.DOWN));
		}
		assertEquals(entry, canvas.selectedItems[0]);
		press(LEFT_SOFT);
	}

	void startTrialPuzzle() throws Exception {
		openMenuEntry(2);
		press(LEFT_SOFT);
		waitUntil("the board", () -> SudokuMidlet.screen == 4 && settled());
	}

	/** The placeholder track name of the current player's sequence, and whether it loops. */
	static String track() throws Exception {
		Player player = MusicPlayer.player;
		// Returns null when no player exists or it is not in the STARTED state, which the tests
		// read as silence.
		if (player == null || player.getState() != Player.STARTED) {
			return null;
		}
		Sequence sequence = (Sequence) field(player, "sequence");
		// The first event of the first track holds the name, and the loop count is read from the
		// player's private field.
		MetaMessage name = (MetaMessage) sequence.getTracks()[0].get(0).getMessage();
		int loops = (Integer) field(player, "iLoopCount");
		return new String(name.getData(), "US-ASCII") + (loops == -1 ? " looping" : " once");
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The descriptor values the build wrote into the JAD. */
	static Map<String, String> jad() throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("sudoku.jad")));
		// Each line is split at its first colon, so values that themselves contain colons are kept
		// whole.
		for (String line; (line = reader.readLine()) != null;) {
			int colon = line.indexOf(':');
			properties.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		reader.close();
		return properties;
	}

	/** Puzzle number (0-based) of a level file, read as the file's own format describes it. */
	static int[][] puzzle(String level, int number) throws Exception {
		// Entries are separated by "$" with text before the first one skipped, so puzzle 0 is
		// piece 1; the part before "~" holds 81 numbers separated by commas or whitespace.
		String[] values = resource("/" + level + ".txt").split("\\$")[number + 1].split("~")[0].trim()
				.split("[,\\s]+");
		int[][] grid = new int[9][9];
		for (int i = 0; i < 81; i++) {
			grid[i / 9][i % 9] = Integer.parseInt(values[i]);
		}
		return grid;
	}

	static String resource(String name) throws Exception {
		InputStream in = MidletHarness.class.getResourceAsStream(name);
		StringBuilder text = new StringBuilder();
		// Reads byte by byte and casts each to a char, which suits single-byte text.
		for (int c; (c = in.read()) != -1;) {
			text.append((char) c);
		}
		in.close();
		return text.toString();
	}

	/** Solves a grid in the game's encoding (givens 11-19, empty -1) into plain digits. */
	static boolean solve(int[][] grid) {
		// Backtracking in reading order: the first empty cell tries 1 to 9, and on a dead end it
		// is reset to -1 and false is returned to the caller's loop.
		for (int cell = 0; cell < 81; cell++) {
			int row = cell / 9, col = cell % 9;
			if (grid[row][col] == -1) {
				for (int digit = 1; digit <= 9; digit++) {
					if (fits(grid, row, col, digit)) {
						grid[row][col] = digit;
						if (solve(grid)) {
							return true;
						}
					}
				}
				grid[row][col] = -1;
				return false;
			}
		}
		return true;
	}

	static boolean fits(int[][] grid, int row, int col, int digit) {
		for (int i = 0; i < 9; i++) {
			int boxRow = row / 3 * 3 + i / 3, boxCol = col / 3 * 3 + i % 3;
			// Taking % 10 makes a given 15 and an entered 5 match the same digit, while -1 % 10 is
			// -1 and never matches.
			if (grid[row][i] % 10 == digit || grid[i][col] % 10 == digit || grid[boxRow][boxCol] % 10 == digit) {
				return false;
			}
		}
		return true;
	}

	int cursorRow() {
		// Turns the cursor's pixel position into a cell index; with a 20 pixel cell and origin 10,
		// x 70 is column 3.
		return (canvas.cursorY - canvas.gridOriginY) / canvas.cellSize;
	}

	int cursorCol() {
		return (canvas.cursorX - canvas.gridOriginX) / canvas.cellSize;
	}

	/** Moves the cursor with the arrow keys to a cell. */
	void moveTo(int row, int col) throws Exception {
		// Rows are matched first, then columns, one arrow press per step.
		while (cursorRow() != row) {
			press(key(cursorRow() < row ? Canvas.DOWN : Canvas.UP));
		}
		while (cursorCol() != col) {
			press(key(cursorCol() < col ? Canvas.RIGHT : Canvas.LEFT));
		}
	}

	/**
	 * Writes the solution into every empty cell with the keys, leaving the last one (in reading
	 * order) for the caller. Returns that cell's row, column and digit.
	 */
	int[] fillAllButLast() throws Exception {
		// Rows are cloned so solving fills a copy and the live grid changes only through key
		// presses.
		int[][] solution = new int[9][];
		for (int row = 0; row < 9; row++) {
			solution[row] = canvas.gridValues[row].clone();
		}
		solve(solution);
		int[] last = null;
		for (int cell = 0; cell < 81; cell++) {
			int row = cell / 9, col = cell % 9;
			if (canvas.gridValues[row][col] == -1) {
				// Each empty cell found enters the digit of the one before it, so the last empty
				// cell is never written; the grid needs at least one empty cell.
				if (last != null) {
					moveTo(last[0], last[1]);
					press(Canvas.KEY_NUM0 + last[2]);
				}
				last = new int[] {row, col, solution[row][col]};
			}
		}
		moveTo(last[0], last[1]);
		return last;
	}
}
