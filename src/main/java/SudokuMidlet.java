import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SudokuMidlet extends MIDlet{
	public Display display;
	public GameCanvas gameCanvas;
	public GameStore saveData;
	public boolean soundEnabled = true;
	public static byte screen;
	public MusicPlayer musicPlayer;

	//values of the loaded puzzle
	public int[] puzzleValues = new int[81]; 
	
	/**
	 * Constructor - Initialises the gameCanvas, the music player and the game store.
	 */
	public SudokuMidlet(){
		this.display = Display.getDisplay(this);
		gameCanvas = new GameCanvas(this);
		musicPlayer = new MusicPlayer(this);
		screen = 1;
		try{
			saveData = GameStore.getInstance(this);
			// If opening the store throws, saveData stays null and selectedItems[0] is left as it is;
			// destroyApp's catch then absorbs the failed save.
			if(!saveData.firstRun){
				gameCanvas.selectedItems[0] = 1;
			}
		}catch(Exception e){}
		
		gameCanvas.loadProgress();
		display.setCurrent(gameCanvas);
	}

	
	/**
	 * Starts The Application
	 * @throws MIDletStateChangeException
	 */
	public final void startApp()throws MIDletStateChangeException{}
	
	
	/**
	 * Does nothing when the application is paused
	 */
	public final void pauseApp(){}
	
	/**
	 * Stops the application completely, ie, destroys
	 * @param unconditional true if destroyed on the spot, false otherwise
	 */
	public final void destroyApp(boolean unconditional) { 
		try{ saveData.saveRecord(); }catch(Exception e){}
		gameCanvas.running = false;
		notifyDestroyed();
		
		if(soundEnabled){stopsounds();}
	}
	
	
	/**
	 * Stops all the sounds, and closes the player object
	 */
	public void stopsounds(){
		try{musicPlayer.stop();}catch(Exception e){}
	}
	
		
	
	/**
	 * Imports data from /levelType.txt into the puzzleValues array
	 * Puzzles are separated by $, and puzzle number puzzleLevelNo is read
	 * A comma ( , ) or a new line ends a cell value
	 * The ~ ends the puzzle
	 */
	public void readContents( int puzzleLevelNo, String levelType ){
		InputStream inputstream = getClass().getResourceAsStream("/" + levelType + ".txt");
		char content = ' '; int puzzCounter = 0; int puzzInt = 0; String contentStr = "";
		try{
			// Skips past puzzleLevelNo + 1 '$' markers, so puzzle 0 follows the first '$' and
			// puzzle 2 follows the third.
			while((content = (char)inputstream.read()) != '$'||puzzInt!=puzzleLevelNo){
				if(content=='$'){if(puzzInt==puzzleLevelNo){break;}puzzInt++;}
			}
			while(true){
				// Newline, comma and '~' each end a value, and '\r' is dropped so CRLF files
				// parse. Two separators in a row give an empty value, which throws and ends
				// reading with the rest of puzzleValues unchanged.
				if((content = (char)inputstream.read()) != '\n'&&content != '~'&&content!=','){
					if(content!='\r'){contentStr+=content;}
					continue;
				}
				puzzleValues[puzzCounter] = Integer.valueOf(contentStr).intValue(); 
				contentStr = "";
				puzzCounter++;
				if(content=='~'){return;}
			}
		}catch( Exception e){	}
		finally{try{inputstream.close();}catch(Exception e){}}
	}
}
