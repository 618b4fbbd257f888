package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HighScoreEntry
{
    public String name = "";
    public int score = -1;
    public int type = 0;

    public HighScoreEntry() { }
    
    /**
     * Used to describe an individual high score entry.
     * 
     * @param name A string identifying a player
     * @param score The score which this entry represents
     * @param type The player type
     */
    public HighScoreEntry(String name, int score, int type)
    {
        this.name = name;
        this.score = score;
        this.type = type;
    }
    
    public final String toString()
    {
        return (name + " " + Game.getInstance().typeName(type) + " " + score);
    }
    
    public final void writeTo(DataOutputStream out) throws IOException
    {
        out.writeUTF(this.name);
        out.writeInt(this.score);
        out.writeInt(this.type);
    }
    
    public final void readFrom(DataInputStream in) throws IOException
    {
        this.name = in.readUTF();
        this.score = in.readInt();
        this.type = in.readInt();
    }
}
