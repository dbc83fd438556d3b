import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The object allows for the high scores to be updated and read from
 * our storage medium using the rms api
 */
public class ScoreStore
{

	private final int scoreCount = 5;

	/**
	 * Just store the name of our record store and check to see
	 * if we've got one already
	 */
	private String storeName;
	public ScoreStore()
	{
		storeName = "PrisonBreak";
		this.ensureStore();
	}

	/**
	 * This function moves larger scores towards the front with a single backward
	 * bubble pass, then overwrites record 1 of our record store with them
	 */
	public final void saveScores(int[] _scores)
	{
		// One pass from the end only carries the largest new value to the front; the rest are not
		// fully sorted unless they already were.
		for(int i = _scores.length-2;i >= 0;--i)
		{
			if(_scores[i+1] > _scores[i])
			{
				int temp = _scores[i+1];
				_scores[i+1] = _scores[i];
				_scores[i] = temp;
			}
		}

		RecordStore store = null;
		try
		{
			/** No exception will be thrown as we can warrant the existence of the record store */
			store = RecordStore.openRecordStore(this.storeName,false);

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteStream);

			for(int i = 0; i < _scores.length; ++i)
			{
				dataOut.writeInt(_scores[i]);
			}

			byte[] data = byteStream.toByteArray();
			if(data != null)
			{
				// Overwrites record 1, which ensureStore creates as the first record.
				store.setRecord(1,data,0,data.length);
			}
			if(store != null)
			{
				store.closeRecordStore();
			}
			dataOut.close();
			byteStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
				if(store != null)
				{
					store.closeRecordStore();
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	/**
	 * This function checks to see if our record store exists; if it does not,
	 * the store is created with a single record of zeroed scores
	 */
	private final void ensureStore()
	{
		RecordStore store = null;

		try
		{
			store = RecordStore.openRecordStore(this.storeName,false);
			if(store != null)
			{
				store.closeRecordStore();
				return;
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			store = RecordStore.openRecordStore(this.storeName,true);

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteStream);

			for(int i = 0; i < this.scoreCount; ++i)
			{
				dataOut.writeInt(0);
			}
			byte[] data = byteStream.toByteArray();
			store.addRecord(data,0,data.length);
			store.closeRecordStore();
			dataOut.close();
			byteStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This function retrieves the ranks from the Record Store and returns them in a score array
	 */
	public final int[] loadScores()
	{
		// On any failure the zero-filled array is returned instead of null.
		int[] scores = new int[this.scoreCount];
		try
		{
			RecordStore store = RecordStore.openRecordStore(this.storeName,false);
			byte[] record = store.getRecord(1);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(byteIn);
			
			for(int i = 0; i < this.scoreCount; ++i)
			{

				scores[i] = dataIn.readInt();
			}

			if(store !=null)
				store.closeRecordStore();

			dataIn.close();
			byteIn.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return scores;
	}

}
