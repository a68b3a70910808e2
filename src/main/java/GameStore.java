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
	public int bestTimes[] = new int[3], bestMoves[] = new int[3];
	public int bestScores[] = new int[3], bestHints[] = new int[3];
	public int pendingIds[] = new int[3];
	public int cellValues[] = new int[1000], cellMarks[] = new int[1000];
	public int cellLocks[] = new int[1000];
	public int difficultyLevel, elapsedTime = 0, hintCount = 0, mistakeCount = 0;
	public String difficultyName = "Easy";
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
				for (short i=0; i<3; i++)	{
					bestTimes[i] = 0;
					bestMoves[i] = 0;
					bestScores[i] = 0;
					bestHints[i] = 0;
				}
				for(int i=0; i<1000; i++){
					cellValues[i] = 0;
					cellMarks[i] = 0;
					cellLocks[i] = 0;
				}
				elapsedTime = 0;
				hintCount = 0;
				mistakeCount = 0;
				difficultyLevel = 0;
				difficultyName = "Easy";
				dirty = true;
				pendingIds = new int[] { -1, -1, -1 };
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
					// value/mark/lock triples, 4 ints, a UTF string and the pending ids. With
					// "Easy" that comes to 12082 bytes.
					bestTimes[i] = 0; bestTimes[i] = dataInputStream.readInt();
					bestMoves[i] = 0; bestMoves[i] = dataInputStream.readInt();
					bestScores[i] = 0; bestScores[i] = dataInputStream.readInt();
					bestHints[i] = 0; bestHints[i] = dataInputStream.readInt();
				}
				for(int i=0; i<1000; i++){
					cellValues[i] = 0; cellValues[i] = dataInputStream.readInt();
					cellMarks[i] = 0; cellMarks[i] = dataInputStream.readInt();
					cellLocks[i] = 0; cellLocks[i] = dataInputStream.readInt();
				}
				elapsedTime = 0; elapsedTime = dataInputStream.readInt();
				hintCount = 0; hintCount = dataInputStream.readInt();
				mistakeCount = 0; mistakeCount = dataInputStream.readInt();
				difficultyLevel = 0; difficultyLevel = dataInputStream.readInt();
				difficultyName = "Easy"; difficultyName = dataInputStream.readUTF();
				for(int i=0; i<pendingIds.length; i++){pendingIds[i] = dataInputStream.readInt();}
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
				dataOutputStream.writeInt(bestTimes[i]);
				dataOutputStream.writeInt(bestMoves[i]);
				dataOutputStream.writeInt(bestScores[i]);
				dataOutputStream.writeInt(bestHints[i]);
			}
			for(int i=0; i<1000; i++){
				dataOutputStream.writeInt(cellValues[i]);
				dataOutputStream.writeInt(cellMarks[i]);
				dataOutputStream.writeInt(cellLocks[i]);
			}
			dataOutputStream.writeInt(elapsedTime);
			dataOutputStream.writeInt(hintCount);
			dataOutputStream.writeInt(mistakeCount);
			dataOutputStream.writeInt(difficultyLevel);
			dataOutputStream.writeUTF(difficultyName);
			// Layout for loadRecord: (12 + 3000 + 4) ints, then writeUTF (2 length bytes plus the
			// text), then 3 ints.
			for(int i=0; i<pendingIds.length; i++){dataOutputStream.writeInt(pendingIds[i]);}
			//	Get the output stream as a byte array
			byte[] recordBytes = byteArrayOutputStream.toByteArray();
			rs.closeRecordStore();
			rs = RecordStore.openRecordStore( recordStoreName, false );
			//	Update the game data record store
			if(dirty){
				rs.setRecord(1, recordBytes, 0, recordBytes.length);
				dirty = false;
			}else{rs.setRecord(1, recordBytes, 0, recordBytes.length);}
		}finally{
			// Closing the data stream also closes the byte array stream it wraps.
			try{dataOutputStream.close();}catch(Exception e){}
			if(rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}
		}
	}
}
