/*
 * Stores a path as parallel int arrays of point coordinates and per-segment data. Callers fill xs
 * and ys, then call computeSegments to derive each segment's deltas and scaled length. norms and
 * spans are allocated here but never set.
 */
package unnamed;

/**
 * Data file for an enemy track.
 *
 */
public final class Track
{
    public final int[] lengths;
    public final int[] norms;
    public final int[] xs;
    public final int[] ys;
    public final int[] spans;
    public final int[] dxs;
    public final int[] dys;

    public final int lastIndex;

    /**
     * @param arrayLength Length for this track's arrays
     */
    public Track(int arrayLength)
    {
        this.xs = new int[arrayLength];
        this.ys = new int[arrayLength];
        this.dxs = new int[arrayLength];
        this.dys = new int[arrayLength];
        this.norms = new int[arrayLength];
        this.spans = new int[arrayLength];
        this.lengths = new int[arrayLength];
        
        // Segment i runs from point i to point i + 1, so lastIndex has no successor.
        this.lastIndex = arrayLength - 1;
    }
    
    /**
     * Prepares lengths for track segments
     */
    public final void computeSegments()
    {
        for (int i = 0; i < this.lastIndex; ++i)
        {
            this.dxs[i] = this.xs[i + 1] - this.xs[i];
            this.dys[i] = this.ys[i + 1] - this.ys[i];
            final int d = (this.dxs[i] * this.dxs[i] + this.dys[i] * this.dys[i]);
            // The root is shifted left by 8, that is, multiplied by 256, so a root of 5 becomes
            // 1280.
            this.lengths[i] = Trig.sqrt(d) << 8;
        }
        // The last point copies the previous segment's values, which needs arrayLength of at least
        // 2, or index -1 throws.
        this.dxs[this.lastIndex] = this.dxs[this.lastIndex - 1];
        this.dys[this.lastIndex] = this.dys[this.lastIndex - 1];
        this.lengths[this.lastIndex] = this.lengths[this.lastIndex - 1];
    }
}
