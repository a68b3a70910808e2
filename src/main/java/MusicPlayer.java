import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Class Responsible for playing the MIDI music and sounds of the game
 *
 */
public final class MusicPlayer {

	private boolean stopped = true;
	public SudokuMidlet midlet;
	
	public static Player player;

	
	/**
	 * Constructor - Initialises the midlet field with a reference obj to the main midlet
	 * @param midlet
	 */
	public MusicPlayer(SudokuMidlet midlet){
		this.midlet = midlet;
	}
	
	
	/**
	 * Stops any playing track, then opens and plays the selected track,
	 * looping the in-game music tracks.
	 * @param track - the active sound track (Jungle = 1, Game win = 2, Corporate = 3, Techno = 4)
	 */
	public final void play(byte track) {
		// The player is only stopped after a track was started, because stop() closes the shared
		// static player.
		if(!stopped){stop();}
		try{
			try{
				stopped = false;
				
				player = null;
				player = Manager.createPlayer( openTrack(track), "audio/midi" );
				
				// Tracks 1, 3 and 4 loop forever, and track 2 plays once.
				if(track == 1 || track == 3 || track == 4) {
					player.setLoopCount(-1);
				}else{
					player.setLoopCount(1);
				}

				// Controls are only available after realize, so this call must come before
				// getControl.
				player.realize();
				VolumeControl volControl = (VolumeControl)player.getControl("VolumeControl");
	
				// Volume is set only for tracks 0, 1 and 2; tracks 3 and 4 keep the player's
				// default level. VolumeControl clamps to 0..100, so soundLevel 4 gives 92 on track
				// 1, and soundLevel 3 gives 99 on track 2.
				if(track == 0){
					volControl.setLevel(60);
				}else if(track == 1){
					volControl.setLevel((midlet.gameCanvas.soundLevel)*23);
				}else if(track == 2){
					volControl.setLevel((midlet.gameCanvas.soundLevel)*33);
				}

				player.prefetch();
			}catch(MediaException e){e.printStackTrace();}
			
			// This is outside the inner try, so it still runs after a MediaException. Its failure
			// is then printed by the outer catch.
			player.start();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	
	/**
	 * Streams the selected sound track
	 * @param track - the active soundtrack
	 * @return InputStream of the sound track
	 */
	private InputStream openTrack(int track){
		InputStream trackStream = null;
		try{
			switch (track) {
				case 1: trackStream = getClass().getResourceAsStream("/sudoku_Ingame_jungle_short.mid"); break;
				case 2: trackStream = getClass().getResourceAsStream("/sudoku_Game win.mid") ; break;
				case 3: trackStream = getClass().getResourceAsStream("/sudoku_Ingame_corporate_short.mid"); break;
				case 4: trackStream = getClass().getResourceAsStream("/sudoku_Ingame_techno_short.mid"); break;
			}
		}catch(Exception e){e.printStackTrace();}
		return trackStream;
	}

	
	/**
	 * Stops the sound which is currently playing, closes the player
	 * and sets the stopped flag to true
	 */
	public final void stop(){
		try{
			player.stop();
		}catch(Exception e){}
		try{player.close();}catch(Exception e){}
		stopped = true;
	}
}
