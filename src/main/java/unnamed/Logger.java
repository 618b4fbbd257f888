/*
 * Prints numbered messages to standard output as "n | type: caller: message". The caller is shown
 * as given if it is a String, or else as its class name without the package. Only errors are
 * exposed, and they print when the fixed level is at least 1, which the constant 4 meets.
 */
package unnamed;

public final class Logger
{
    private static final String[] levels = new String[]
    {
        "off", "error", "warning", "debug", "log"
    };
    
    private static final int level = defaultLevel();
    
    private Logger() { }
    
    private static int counter = 0;
    
    private static void write(String caller, String type, String message)
    {
        // The counter starts at 0 and rises by one with each printed line.
        final String s = "" + counter++ + " | " + type + ": " + caller + ": " + message;
        System.out.println(s);
    }
    
    private static void writeFrom(Object caller, String type, String message)
    {
        final String callerName = nameOf(caller);
        write(callerName, type, message);
    }
    
    public static void error(Object caller, String message, Throwable e)
    {
        if (level < 1) return;
        writeFrom(caller, levels[1], message + " " + describeError(e));
    }
    
    private static String describeError(Throwable e)
    {
        return nameOf(e) + " " + e.getMessage();
    }
    
    private static String nameOf(Object caller)
    {
        if (caller instanceof String) return (String)caller;
        final String className = caller.getClass().getName();
        // For a class without a package, lastIndexOf gives -1, so substring(0) keeps the whole
        // name.
        final int index = className.lastIndexOf('.');
        
        return className.substring(index + 1);
    }
    
    private static int defaultLevel()
    {
        return 0x4;
    }
}
