/*
 * Keeps one saved game in the record store named by storeName, as record 1 holding the bytes the
 * canvas writes through saveState. The constructor reads the first int of that record as a save
 * flag, treating 0 as no save, and loadProgress reads the same int as the level. loadGame hands
 * the whole record to the canvas's loadState. Failures are printed and otherwise swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveManager
{
    private String storeName = "HDYX_Info";
    /**
     * Decided once in the constructor; save does not update it.
     */
    private boolean hasSave;

    public SaveManager()
    {
        ensureStore();
    }

    public boolean hasSave()
	{
        return this.hasSave;
    }

    /**
     * Replaces record 1 with the canvas's serialized state. Returns true when every step succeeds,
     * and false after closing the store on any exception. setRecord needs record 1 to exist, which
     * ensureStore creates.
     */
    public final boolean save(GameCanvas game)
	{
        RecordStore store = null;
        try {
        	
            store = RecordStore.openRecordStore(this.storeName, true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            game.saveState(dataStream);
            byte[] bytes = byteStream.toByteArray();
            if (bytes != null)
                store.setRecord(1, bytes, 0, bytes.length);
            if (store != null)
                store.closeRecordStore();

            dataStream.close();
            byteStream.close();
            
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Reads the first int of record 1; a nonzero value means a save exists. If the store cannot be
     * opened or read, hasSave becomes false and the creation step below runs.
     */
    private final void ensureStore()
	{
        try{
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            if (store != null) {
                byte[] bytes = store.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
                DataInputStream dataStream = new DataInputStream(byteStream);
                int value = dataStream.readInt();
                store.closeRecordStore();
                if (value == 0)
                    this.hasSave = false;
                else
                    this.hasSave = true;
                return;
            } else {
                this.hasSave = false;
            }
        } catch (Exception e) {
            this.hasSave = false;
        }
		
        // No readable record yet: create the store with an initial record.
        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            // A leading 0 marks the record as empty for the next start-up check.
            dataStream.writeInt(0);
            byte[] bytes = byteStream.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
            store.closeRecordStore();
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
    /**
     * Reads only the first int, the level; the rest of the state is not restored.
     */
    public void loadProgress(GameCanvas game)
	{
        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            byte[] bytes = store.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            DataInputStream dataStream = new DataInputStream(byteStream);
            game.level = dataStream.readInt();

            if (store != null)
                store.closeRecordStore();
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the full record to loadState, which must read it in the order saveState wrote it.
     */
    public void loadGame(GameCanvas game)
	{
        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            byte[] bytes = store.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            DataInputStream dataStream = new DataInputStream(byteStream);
            game.loadState(dataStream);

            if (store != null)
                store.closeRecordStore();
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
