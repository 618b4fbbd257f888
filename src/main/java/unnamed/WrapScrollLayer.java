package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A {@link Drawable} implementation for scrolling tile layers, where columns
 * wrap around within a row.
 * 
 *
 */
public final class WrapScrollLayer implements Drawable
{
    public int columns;
    public int columnEnd;
    
    /**
     * Set by {@link Drawable#pin}, or when the parallax factor is 0x1200.
     */
    public boolean pinned = false;
    
    /**
     * The parallax factor of this layer. The higher value, the faster
     * scrolling will move.
     */
    public int position;
    
    /**
     * Raw tile indexes, 12 per row.
     */
    public final byte[] tiles;
    
    /**
     * @param tiles Raw tile data for this layer
     * @param position The parallax factor
     */
    public WrapScrollLayer(byte[] tiles, int position)
    {
        this.position = position;
        this.tiles = tiles;
        // Columns needed to cover the view plus the parallax travel. For example, viewWidth 176
        // with position equal to scrollSpan gives (176 + 32) / 16 = 13.
        this.columns = (Game.viewWidth + ((((this.position << 8) / Game.scrollSpan) * 16) >> 7)) >> 4;
        // The round-up tests only viewWidth, not the sum.
        if ((Game.viewWidth & 0x0F) != 0)
            ++this.columns;
        
        // Columns run from -7 up to 6 + columns / 2, centred on column 6.
        this.columnEnd = 0x6 + (this.columns >> 1);
        if (this.position == 0x1200)
            this.pinned = true;
    }
    
    /**
     * Semi-immobilizes this object. Calling this method ensures that it will 
     * always appear of a fixed proportional distance to the center of the screen.
     */
    public final void pin()
    {
        this.pinned = true;
    }
    
    /**
     * @see unnamed.Drawable#edgeOffset(int)
     */
    public final int edgeOffset(int offset)
    {
        return Game.margin - (96 - offset);
    }
    
    /** @see unnamed.Drawable#draw(javax.microedition.lcdui.Graphics, int) */
    public final void draw(Graphics g, int currentTime)
    {        
        final byte[] tiles = this.tiles;
        
        g.setClip(Game.clipX, Game.clipY, Game.viewWidth, Game.viewHeight);

        final int scroll = (currentTime * this.position) >> 16;
        final int rowOffset = scroll & 0x1f;
        final int firstRow = scroll >> 5;

        final int ox = Game.baseX + (this.pinned ? Game.trackOffset - Game.trackOffsetCentre 
            : (((Game.scrollScale * this.position) + 0x8000) >> 16));
        
        for (int dy = 1; dy <= Game.visibleRows; ++dy)
        {
            int xIndex;
            int index = (firstRow + dy - 1) * 12;
            
            if (index >= tiles.length)
                index %= tiles.length;
            
            final int yPos = dy << 5;
            
            // cx goes outside 0..11, and the wrap by 6 repeats the row's halves at both sides.
            for (int cx = -7; cx < this.columnEnd; cx++)
            {
                // wrap the column into the 0..11 range in steps of 6
                for (xIndex = cx; xIndex < 0; xIndex += 0x6);
                for (; xIndex >= 12; xIndex -= 0x6);
                
                final byte v;
                // xIndex is at most 11, so each row must have 12 tiles.
                if ((v = tiles[index + xIndex]) < 0 || v >= Game.tileImages.length)
                    continue;
                
                if (yPos - Game.tileHeights[v] > Game.viewHeight + rowOffset)
                   continue;
                
                // Negative cx places tiles to the left of the layer origin.
                final int xPos = (cx << 4) - ox;
                
                if (xPos >= Game.clipEnd || (xPos + Game.tileWidths[v]) < 0)
                    continue;
                
                g.drawImage(Game.tileImages[v], Game.clipX + xPos, Game.baseY + 
                    rowOffset - yPos, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
