/*
 * Reads a whole byte stream into an array of lines, splitting on '\n' and dropping every '\r', and
 * can skip lines whose first character is '#'. Each byte is cast straight to a char, so multi-byte
 * text is not decoded. On any Throwable it logs through Logger and returns null.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public final class LineReader 
{
    private static final LineReader instance = new LineReader();
    
    private LineReader() { }
    
    /**
     * 
     * @param in an input stream to read from
     * @param ignoreComments If true, lines starting with hash characters (<code>#</code>) won't be read.
     * @return An array of lines
     */
    public static String[] readLines(InputStream in, boolean ignoreComments)
    {
        try 
        {
            final Vector lines = new Vector();
            int c = 0;
            final StringBuffer buf = new StringBuffer();
            while ((c = in.read()) != -1)
            {
                // Dropping '\r' makes CRLF input split the same way as LF-only input.
                if (c == '\r') continue;
                if (c == '\n')
                {
                    // The '#' check runs only at a newline, so a final unterminated '#' line is
                    // still kept.
                    if (ignoreComments && buf.length() > 0 && buf.charAt(0) == '#')
                    {
                        buf.setLength(0);
                        continue;
                    }
                    flushLine(buf, lines);
                    continue;
                }
                buf.append((char)c);
            }
            // Flushes the trailing text, so input ending in '\n' adds an empty last string:
            // "a\nb\n" gives "a", "b", "".
            flushLine(buf, lines);
            in.close();
            final String[] r = new String[lines.size()];
            lines.copyInto(r);
            return r;
        } 
        catch (Throwable t)
        {
            // The instance exists only so Logger can print the caller as "LineReader".
            Logger.error(LineReader.instance, "Unable to read lines!", t);
            return null;
        }
    }

    private static void flushLine(StringBuffer buf, Vector lines)
    {
        lines.addElement(buf.toString());
        buf.setLength(0);
    }
}
