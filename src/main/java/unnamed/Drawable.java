package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{
    /**
     * Maps a horizontal position to an offset relative to the viewport's
     * edges.
     * 
     * @param edge A horizontal position
     * @return the edge offset
     */
    public int edgeOffset(int edge);

    /**
     * Draws this drawable with the specified Graphics context and interpolation
     * scalar.
     * @param g The graphics context
     * @param totalElapsed The scale of the interpolation
     */
    public void draw(Graphics g, int totalElapsed);
    
    /**
     * Semi-immobilizes this object. Calling this method ensures that it will 
     * always appear of a fixed proportional distance to the center of the screen.
     */
    public void pin();
}
