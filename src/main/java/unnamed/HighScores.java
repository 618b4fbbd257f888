/*
 * Holds the high score table as a Vector of HighScoreEntry objects capped at eight and persists it
 * in the record named Akatis_highscores. The stored form is an int count followed by each entry's
 * UTF name, int score and int type, written by save and read back in the same order by load. load
 * clears the table first; when no record exists it fills eight default entries and saves them at
 * once. insert takes the rank from the caller and does no sorting, so callers must pick the index
 * that keeps scores ordered.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * Singleton object used for loading high score data from stable storage.
 *
 */
public final class HighScores
{
    private static final HighScores instance = new HighScores();

    /**
     * @return The sole instance of HighScores
     */
    public static HighScores getInstance()
    {
        return HighScores.instance;
    }
    
    private final Vector entries;
    
    /**
     * names, scores and types are parallel: index i of each forms default entry i, with scores
     * descending so the defaults start in rank order.
     */
    private static final String[] names = 
    { 
        "ghost", "barrage", 
        "sam", "wildcat", 
        "bear", "unknown", 
        "unknown", "unknown" 
    };
    
    private static final int[] scores = new int[]
    {
        10000, 8000, 
        6000, 5000, 
        4000, 3000, 
        2000, 1000
    };
    
    private static final int[] types = new int[]
    {
        0, 0, 
        1, 2,
        1, 2, 
        0, 2 
    };
    
    private HighScores()
    {
        entries = new Vector();
    }
    
    /**
     * Number of valid entries, at most 8.
     */
    public final int size()
    {
        int c;
        // The Vector can hold more than eight after load reads a larger stored count, so the
        // reported count is clamped.
        if ((c = this.entries.size()) > 8)
            c = 8;
        
        return c;
    }
    
    /**
     * Getter for high score entries.
     * @param index An index
     * @return A high score entry
     */
    public final HighScoreEntry get(int index)
    {
        return (HighScoreEntry)entries.elementAt(index);
    }
    
    /**
     * Adds a new high score entry to the list.
     * @param e An entry to add
     * @param i A rank (index) for the entry, for sorting
     */
    public final void insert(HighScoreEntry e, int i)
    {
        // The table is trimmed back to eight afterwards, e.g. inserting at rank 3 into a full
        // table shifts ranks 3 to 7 down and drops the entry that was last.
        this.entries.insertElementAt(e, i);
        
        while (this.entries.size() > 8)
            this.entries.removeElementAt(8);
    }
    
    /**
     * Retrieves high score data from stable storage.
     */
    public final void load()
    {
        // Clearing first means a failed read leaves only the entries read before the failure.
        this.entries.removeAllElements();
        final byte[] saveData;
        if ((saveData = RecordStorage.getInstance().read("Akatis_highscores")) == null)
        {
            // With no stored record, the defaults are written out so later loads find them.
            populateDefaults();
            save();
            return;
        }
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(saveData));
        try 
        {
            // The stored count drives the loop, so a record shorter than its count ends in an
            // IOException that is logged, keeping what was read so far.
            final int len = in.readInt();
            for (int i = 0; i < len; i++)
            {
                final HighScoreEntry e = new HighScoreEntry();
                e.readFrom(in);
                this.entries.addElement(e);
            }
        }
        catch (IOException e)
        {
            Game.getInstance().log("Unable to load high scores", e);
        }
    }
    
    /**
     * @return A text listing of all entries
     */
    public final String toString()
    {
        final int len = this.entries.size();
        
        final StringBuffer dataString = new StringBuffer(
            "HighScores: " + len + "\n"
        );
        
        for (int i = 0; i < len; i++)
        {
            final HighScoreEntry e = ((HighScoreEntry)this.entries.elementAt(i));
            dataString.append("[" + i + "]: " + e + "\n");
        }
        
        return dataString.toString();
    }
    
    /**
     * Persists this list to stable storage.
     */
    public final void save()
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(out);

        final int len = this.entries.size();
        
        try
        {
            // Writes the whole Vector with its count first, which is the layout load expects; no
            // cap is applied here.
            data.writeInt(len);
            for (int i = 0; i < len; i++) 
            {
                final HighScoreEntry e;
                e = (HighScoreEntry)this.entries.elementAt(i);
                e.writeTo(data);
            }
            data.close();
        }
        catch (IOException e)
        {
            Game.getInstance().log("Unable to save high scores", e);
            return;
        }
        // The bytes reach storage only after encoding succeeded; an encoding failure returns
        // before any write.
        final byte[] buff = out.toByteArray();
        try
        {
            RecordStorage.getInstance().write("Akatis_highscores", buff);
        }
        catch (RecordStoreException e)
        {
            Game.getInstance().log("Unable to save high scores", e);
        }
    }
    
    private void populateDefaults()
    {
        for (int i = 0; i < 8; ++i)
        {
            final HighScoreEntry e;
            
            e = new HighScoreEntry(HighScores.names[i], 
                HighScores.scores[i], HighScores.types[i]);
            
            this.entries.addElement(e);
        }
    }
}
