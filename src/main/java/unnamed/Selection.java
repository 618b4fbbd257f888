/*
 * Plain mutable holder; target starts at -1 and locked at false.
 */
package unnamed;

public final class Selection
{
    public int index;
    public boolean locked = false;
    public int target = -1;
    public int value;
}
