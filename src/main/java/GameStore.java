import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A data store object class used to store all the games data.
 */
public final class GameStore {
	private static GameStore instance;
	private static final String recordStoreName = "SudokuDemo";
	public boolean dirty = false;
	public int gamesPlayed[] = new int[3], gamesSolved[] = new int[3];
	public int fastestTimes[] = new int[3], averageTimes[] = new int[3];
	public int downloadedCounts[] = new int[3];
	public int easyPuzzleTimes[] = new int[1000], mediumPuzzleTimes[] = new int[1000];
	public int hardPuzzleTimes[] = new int[1000];
	public int puzzleIndex, easyHintGames = 0, mediumHintGames = 0, hardHintGames = 0;
	public String difficulty = "Easy";
	public boolean firstRun = false;
	
	/**
	 * Synchronized singleton access to the only object in existence of this class
	 * @throws javax.microedition.rms.RecordStoreException
	 */
	public static synchronized GameStore getInstance(
			SudokuMidlet midlet ) throws IOException, RecordStoreException{
		if(instance==null){instance = new GameStore( midlet );}
		return instance;
	}
	
	
	/**
	 * Constructor - Opens an existing record store or resets and creates 
	 * a new one if none exist.
	 * @throws javax.microedition.rms.RecordStoreException
	 */
	private GameStore( SudokuMidlet midlet ) throws IOException, RecordStoreException{
		RecordStore rs = null;
		try{
			// Open (or create) the record store
			rs = RecordStore.openRecordStore( recordStoreName, true );
			// Only a store with no records is reset. An existing record is not read here, so the
			// fields keep their defaults until loadRecord is called.
			if(rs.getNumRecords()==0){resetRecords();}
		}catch(Exception e){	}
		finally{if(rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}}
	}
	
	
	/**
	 * Resets & creates the game store if no records exist.
	 * @throws java.io.IOException, javax.microedition.rms.RecordStoreException
	 */
	private synchronized void resetRecords() throws IOException, RecordStoreException{
		RecordStore rs = null;
		try{
			//	Open (or create) the record store
			rs = RecordStore.openRecordStore( recordStoreName, true );
			if(rs.getNumRecords()==0){
				
				// Add an empty record row to the store
				rs.addRecord( null, 0, 0 );
				//	Initiate all the gamestore fields
				for (int i=0; i<3; i++)	{
					gamesPlayed[i] = 0;
					gamesSolved[i] = 0;
					fastestTimes[i] = 0;
					averageTimes[i] = 0;
				}
				for(int i=0; i<1000; i++){
					easyPuzzleTimes[i] = 0;
					mediumPuzzleTimes[i] = 0;
					hardPuzzleTimes[i] = 0;
				}
				easyHintGames = 0;
				mediumHintGames = 0;
				hardHintGames = 0;
				puzzleIndex = 0;
				difficulty = "Easy";
				dirty = true;
				downloadedCounts = new int[] { -1, -1, -1 };
				saveRecord();
			}
		}finally{if(rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}}
	}
	
	
	/**
	 * Loads the data from the record into the matching local store variables
	 * @param id the record to load
	 * @throws java.io.IOException
	 * @throws javax.microedition.rms.RecordStoreException
	 */
	public final void loadRecord( int id )	throws IOException, RecordStoreException{
		RecordStore rs = null;
		DataInputStream dataInputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		try{
			//	Open (or create) the record store
			rs = RecordStore.openRecordStore( recordStoreName, true );
			//	Get the record data if it exists
			byte[] recordData = rs.getRecord(id);
			// An empty record returns null, so loading record 1 before any save leaves every field
			// unchanged.
			if(recordData!=null){
				//	Create the data input stream for the byte array
				byteArrayInputStream = new ByteArrayInputStream(recordData);
				dataInputStream = new DataInputStream(byteArrayInputStream);
				//	Read the data onto the local store variables
				for(int i=0; i<3; i++)	{
					// The read order must match saveRecord exactly: 12 ints, then 1000 interleaved
					// easy/medium/hard time triples, 4 ints, a UTF string and the downloaded
					// counts. With "Easy" that comes to 12082 bytes.
					gamesPlayed[i] = dataInputStream.readInt();
					gamesSolved[i] = dataInputStream.readInt();
					fastestTimes[i] = dataInputStream.readInt();
					averageTimes[i] = dataInputStream.readInt();
				}
				for(int i=0; i<1000; i++){
					easyPuzzleTimes[i] = dataInputStream.readInt();
					mediumPuzzleTimes[i] = dataInputStream.readInt();
					hardPuzzleTimes[i] = dataInputStream.readInt();
				}
				easyHintGames = dataInputStream.readInt();
				mediumHintGames = dataInputStream.readInt();
				hardHintGames = dataInputStream.readInt();
				puzzleIndex = dataInputStream.readInt();
				difficulty = dataInputStream.readUTF();
				for(int i=0; i<downloadedCounts.length; i++){downloadedCounts[i] = dataInputStream.readInt();}
				try{
					dataInputStream.readInt();
				}catch(Exception e){}
			}
		}finally{
			if(dataInputStream!=null){try{dataInputStream.close();}catch(Exception e){}}
			if(rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}
		}
	}

	
	/**
	 * Mutator method that sets the values to the record at id 1, and saves the record
	 * as a byte array
	 * @throws java.io.IOException
	 * @throws javax.microedition.rms.RecordStoreException
	 */
	public final synchronized void saveRecord() throws IOException, RecordStoreException	{
		RecordStore rs = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try	{
			//	Open (or create) the record store
			rs = RecordStore.openRecordStore( recordStoreName, true );
			//	Write all the local data onto the output stream
			for (int i=0; i<3; i++)	{
				dataOutputStream.writeInt(gamesPlayed[i]);
				dataOutputStream.writeInt(gamesSolved[i]);
				dataOutputStream.writeInt(fastestTimes[i]);
				dataOutputStream.writeInt(averageTimes[i]);
			}
			for(int i=0; i<1000; i++){
				dataOutputStream.writeInt(easyPuzzleTimes[i]);
				dataOutputStream.writeInt(mediumPuzzleTimes[i]);
				dataOutputStream.writeInt(hardPuzzleTimes[i]);
			}
			dataOutputStream.writeInt(easyHintGames);
			dataOutputStream.writeInt(mediumHintGames);
			dataOutputStream.writeInt(hardHintGames);
			dataOutputStream.writeInt(puzzleIndex);
			dataOutputStream.writeUTF(difficulty);
			// Layout for loadRecord: (12 + 3000 + 4) ints, then writeUTF (2 length bytes plus the
			// text), then 3 ints.
			for(int i=0; i<downloadedCounts.length; i++){dataOutputStream.writeInt(downloadedCounts[i]);}
			//	Get the output stream as a byte array
			byte[] recordBytes = byteArrayOutputStream.toByteArray();
			rs.closeRecordStore();
			rs = RecordStore.openRecordStore( recordStoreName, false );
			//	Update the game data record store
			rs.setRecord(1, recordBytes, 0, recordBytes.length);
			dirty = false;
		}finally{
			// Closing the data stream also closes the byte array stream it wraps.
			try{dataOutputStream.close();}catch(Exception e){}
			if(rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}
		}
	}
}
