package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A {@link Drawable} implementation for scrolling tile layers, drawing the
 * left and right halves of a layer separately, each with its own clip.
 * 
 *
 */
public final class SplitScrollLayer implements Drawable
{
    /**
     * The raw tile data for this object.
     */
    public final byte[] tiles;
    
    /**
     * Set by {@link Drawable#pin}, or when the parallax factor is 0x1200.
     */
    public boolean pinned = false;
    
    /**
     * The parallax factor of this layer. The higher the value, the faster 
     * scrolling will appear.
     */
    public int position;
    
    /**
     * shift and columns are set only by updateColumns. columns starts at 0, so the left half draws
     * nothing until it is called.
     */
    public int shift;
    public int columns;

    /**
     * @param tiles The raw tile data for this layer.
     * @param position The parallax factor
     */
    public SplitScrollLayer(byte[] tiles, int position)
    {
        this.position = position;
        this.tiles = tiles;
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
     * Recomputes the horizontal shift and the number of tiles drawn in the
     * left half, at most 6.
     */
    public final void updateColumns()
    {
        // The parallax ratio in 1/256ths, times 16, rounded. For example, position equal to
        // scrollSpan gives a shift of 16.
        this.shift = (((this.position << 8) / Game.scrollSpan) * 16 + 0x80) >> 8;
        // This rounds (viewWidth + shift) / 32 up. For example, 176 + 16 gives 6, and 200 would
        // give 7, which is capped at 6.
        this.columns = (((Game.viewWidth + this.shift) >> 5) + ((((Game.viewWidth + this.shift) & 0x1F) != 0) ? 1 : 0));
        if (this.columns > 6)
            this.columns = 0x6;
    }

    /**
     * @see unnamed.Drawable#edgeOffset(int)
     */
    public final int edgeOffset(int offset)
    {
        // Only offsets inside the left or right margin map to a position. The right margin is
        // measured from rightEdge, and anything in between returns -1.
        if (offset < Game.margin)
            return offset;
        if (offset >= 192 - Game.margin)
            return Game.rightEdge - (192 - offset);
        
        return -1;
    }

    /** @see unnamed.Drawable#draw(javax.microedition.lcdui.Graphics, int) */
    public final void draw(Graphics g, int currentTime)
    {        
        final byte[] tiles = this.tiles;
        
        int scroll = ((currentTime * this.position) >> 16);
        final int rowOffset = scroll & 0x1f;
        final int firstRow = scroll >> 5;

        // Unlike the other layers, no baseX is added here.
        final int ox = this.pinned ? (Game.trackOffset - Game.trackOffsetCentre) : ((((Game.scrollScale * this.position) + 0x8000)) >> 16);
        
        // The left half is drawn with a clip of half the view width.
        g.setClip(Game.clipX, Game.clipY, Game.viewWidth >> 1, Game.viewHeight);
        for (int line = 1; line <= Game.visibleRows; ++line)
        {
            int yPos;
            // The index is recomputed for each row, so every row starts at its own first column.
            int index = (firstRow + line - 1) * 12;
            if (index >= tiles.length)
                index %= tiles.length;
            
            yPos = line << 5;
            for (int i = 0; i < this.columns; ++i)
            {
                byte v;
                if ((v = tiles[index++]) < 0 || v >= Game.tileImages.length)
                    continue;
                
                if (yPos - Game.tileHeights[v] > Game.viewHeight + rowOffset)
                    continue;
                
                final int xPos = (i << 4) - this.shift - ox;
                final int yPosi = rowOffset - yPos;
                
                g.drawImage(Game.tileImages[v], Game.clipX + xPos, Game.baseY + yPosi, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The right half is drawn in a separate clip starting at the view's midpoint.
        g.setClip(Game.clipX + (Game.viewWidth >> 1), Game.clipY, Game.viewWidth >> 1, Game.viewHeight);
        for (int line = 1; line <= Game.visibleRows; ++line)
        {
            int yPos;
            // Offset by 6 to read the right six tiles of the row.
            int index = (firstRow + line - 1) * 12 + 6;
            
            if (index >= tiles.length)
                index %= tiles.length;
            
            yPos = line << 5;
            for (int i = 6; i < 12; ++i)
            {
                byte v;
                if ((v = tiles[index++]) < 0 || v >= Game.tileImages.length)
                    continue;
                
                // Right tiles are anchored to viewWidth + shift, so i = 11 starts 16 pixels left
                // of that anchor.
                final int xPos = (Game.viewWidth + this.shift) - ox - ((12 - i) << 4);
                // Skips tiles that end left of a quarter of the view width.
                if (xPos >= Game.clipEnd || (xPos + Game.tileWidths[v]) < (Game.viewWidth >> 2))
                    continue;
                
                if (yPos - Game.tileHeights[v] > Game.viewHeight + rowOffset)
                   continue;
                
                final int yPosi = rowOffset - yPos;
                g.drawImage(Game.tileImages[v], Game.clipX + xPos, Game.baseY + yPosi, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
