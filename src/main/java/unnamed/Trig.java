package unnamed;

/**
 * Fixed point trigonometry: 65536 is 1.0.
 *
 */
public final class Trig
{
    private Trig() { }
    
    /**
     * @param degrees An angle in degrees
     * @return The sine of the angle, in 16.16 fixed point
     */
    public static int sin(int degrees)
    {
        return (int)Math.floor(Math.sin(Math.toRadians(degrees)) * 65536 + 0.5);
    }
    
    /**
     * @param degrees An angle in degrees
     * @return The cosine of the angle, in 16.16 fixed point
     */
    public static int cos(int degrees)
    {
        return Trig.sin(degrees + 90);
    }
    
    /**
     * @param n A non-negative number
     * @return The integer square root of n
     */
    public static int sqrt(int n)
    {
        return (int)Math.sqrt(n);
    }
}
