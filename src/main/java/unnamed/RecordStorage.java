package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each id names its own RecordStore holding a single record, with record id 1.
 */
public final class RecordStorage
{
    private static final RecordStorage instance = new RecordStorage();
    public static RecordStorage getInstance()
    {
        return instance;
    }
    
    private RecordStorage() { }
    
    /**
     * Retrieves data from stable storage matching the name provided.
     * 
     * @param id The ID of the record to retrieve
     * @return An array of bytes read from stable storage
     */
    public final byte[] read(String id)
    {
        RecordStore out = null;
        byte[] dataArr = null;
        try
        {
            // The store is not created here, so a missing store throws. Any failure is swallowed
            // and the method returns null.
            out = RecordStore.openRecordStore(id, false);
            dataArr = out.getRecord(1);
        }
        catch (Exception e) { }
        finally
        {
            closeStore(out);
        }
        
        return dataArr;
    }
    
    /**
     * Writes a record to stable storage, overwriting any data present
     * 
     * @param id The string to store data as
     * @param buff An array of data bytes to write
     * @throws RecordStoreException If the data could not be written; the old data stays
     */
    public final void write(String id, byte[] buff) throws RecordStoreException
    {
        RecordStore out = null;
        try
        {
            out = RecordStore.openRecordStore(id, true);
            // The first write adds a record to the new store; later writes overwrite record 1.
            if (out.getNumRecords() == 0)
                out.addRecord(buff, 0, buff.length);
            else
                out.setRecord(1, buff, 0, buff.length);
        }
        finally
        {
            closeStore(out);
        }
    }

    private static void closeStore(RecordStore out)
    {
        try 
        {
            // A null store, left by a failed open, throws inside this try and is ignored.
            out.closeRecordStore();
        }
        catch (Exception e) { }
    }
    
    /**
     * Reads a stored string.
     *
     * @param id The ID
     * @param def The default value to return
     * @return The value for the ID, or the default value if none present
     */
    public final String readString(String id, String def)
    {
        byte[] buff;
        if ((buff = read(id)) == null)
            return def;
        
        // The bytes are decoded with the platform default encoding, the same one writeString uses.
        return new String(buff);
    }
    
    /**
     * Stores a string.
     * @param id The ID
     * @param value The string value to store
     * @throws RecordStoreException If the string could not be written
     */
    public final void writeString(String id, String value) throws RecordStoreException
    {
        write(id, value.getBytes());
    }
}
