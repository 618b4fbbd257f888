package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

import com.talvatec.akatis.Main;

/**
 * The game's Canvas. Loads the level, runs the game's clock on its own thread,
 * launches and advances the actors, moves the player's ship and its shots, and
 * draws the menu, the play area and the high score table.
 *
 */
public final class Game extends Canvas implements Runnable, CommandListener
{
    private static Game instance = null;
    
    private static final int MENU = 0;
    private static final int PLAY = 1;
    private static final int SCORES = 2;
    
    /**
     * Indexed by the player type in selection.value, 0 to 2.
     */
    private static final String[] typeNames = 
    { 
        "scout", "fighter", "bomber" 
    };
    
    /** Scale of the shots' speed, 256 being 1.0. */
    public static int timeScale = 256;
    
    /** Set by the MIDlet when paused: the game stands still until a key is pressed. */
    public static int suspended = 0;
    
    /** Set by the MIDlet when paused, cleared with {@link #suspended}. */
    public static int suspendedSound = 0;
    
    /** Left edge of the play area on the canvas. */
    public static int clipX = 0;
    
    /** Top edge of the play area on the canvas, below the score line. */
    public static int clipY;
    
    /** Width of the play area. */
    public static int viewWidth;
    
    /** Height of the play area. */
    public static int viewHeight;
    
    /** Right edge of the play area: tiles at or past it are skipped. */
    public static int clipEnd;
    
    /** Bottom edge of the play area, where the layers' first row ends. */
    public static int baseY;
    
    /** Number of 32 pixel tile rows drawn from the bottom: enough to fill the view at any scroll. */
    public static int visibleRows;
    
    /** The level x shown at the view's left edge. */
    public static int baseX;
    
    /** Tile and sprite images, indexed by tile number. */
    public static Image[] tileImages;
    
    /** Width of a tile, or of one frame of a sprite. */
    public static int[] tileWidths;
    
    /** Height of a tile or sprite. */
    public static int[] tileHeights;
    
    /** Number of animation frames of a sprite. */
    public static int[] tileFrameCounts;
    
    /** Width of one frame of a sprite, 8.8 fixed point. */
    public static int[] frameWidths;
    
    /** The largest parallax factor of the level's layers. */
    public static int scrollSpan;
    
    /** The current side shift of the layers, set by the ship's position. */
    public static int scrollScale;
    
    /** The actors' field's current shift, 0 to twice {@link #trackOffsetCentre}. */
    public static int trackOffset;
    
    /** Half the actors' field's shift range. */
    public static int trackOffsetCentre;
    
    /** Width of the actors' field: the view plus its shift range. */
    public static int rightEdge;
    
    /** Centre of the actors' field. */
    public static int margin;
    
    /** The level's layers, drawn in order; the actors fly with the last one. */
    public static Drawable[] layers;
    
    /** The actors' tracks. */
    public static Track[] tracks;
    
    /** Parallax factor of the actors' layer. */
    public static int flightScale;
    
    /** Scroll of the actors' layer at the view's top edge. */
    public static int groundY;
    
    /** How far above the view an actor of a kind starts: its sprite's height. */
    public static final int[] kindOffsets = new int[0x3C];
    
    /**
     * Sprite image of each of the 0x3C actor kinds. Kinds with no "kind" line use image 0.
     */
    private final int[] kindImages = new int[0x3C];
    /**
     * The level's "actor" lines, kept so that each new game rebuilds its actors from them.
     */
    private final Vector specs = new Vector();
    private ActorType[] types;
    private int shipImage;
    private int shotImage;
    private int shotSpeed;
    
    final Selection selection = new Selection();
    /**
     * Actors waiting for the ground to scroll to their start.
     */
    final Vector pending = new Vector();
    /**
     * Launched actors, advanced each step. A formation's children are not in here.
     */
    final Vector flying = new Vector();
    /**
     * Everything that can be shot or can hit the ship, children included. Only these actors are
     * drawn.
     */
    final Vector targets = new Vector();
    final Vector shots = new Vector();
    int state = Game.MENU;
    /**
     * Play time in 4 ms ticks.
     */
    int time;
    int score;
    /**
     * The ship's position in pixels within the actors' field, not within the view.
     */
    int shipX;
    int shipY;
    TextBox nameBox;
    Thread thread;
    private boolean running = true;
    
    private Game() { }
    
    /**
     * @return The sole instance of Game
     */
    public static Game getInstance()
    {
        if (Game.instance == null)
            Game.instance = new Game();
        
        return Game.instance;
    }
    
    /**
     * Reads the screen size, loads the level and the high scores.
     */
    public final void init()
    {
        this.setFullScreenMode(true);
        // One text line plus a gap. paint also spaces its text lines by this height.
        Game.clipY = Font.getDefaultFont().getHeight() + 2;
        Game.viewWidth = this.getWidth() - Game.clipX;
        Game.viewHeight = this.getHeight() - Game.clipY;
        Game.clipEnd = Game.viewWidth;
        Game.baseY = Game.clipY + Game.viewHeight;
        // Rows are rounded up with one to spare, so a row cut at both edges still fills the view:
        // a 300 pixel view gives (300 + 63) >> 5 = 11 rows.
        Game.visibleRows = (Game.viewHeight + 63) >> 5;
        // Centres the view on level x 96: a 176 pixel wide view starts at 8.
        Game.baseX = 96 - (Game.viewWidth >> 1);
        try
        {
            this.load();
        }
        catch (Exception e)
        {
            // A bad line, such as a non-numeric value, stops the load here and the rest of the
            // file is not read.
            this.log("Unable to load the level", e);
        }
        HighScores.getInstance().load();
    }
    
    private void load() throws Exception
    {
        final String[] lines = LineReader.readLines(this.getClass().getResourceAsStream("/level.txt"), true);
        final Vector images = new Vector();
        final Vector layers = new Vector();
        final Vector tracks = new Vector();
        final Vector types = new Vector();
        for (int i = 0; i < lines.length; i++)
        {
            final String[] t = Game.split(lines[i]);
            if (t.length == 0)
                continue;
            // Image lines keep their words because they hold a file name. Every other line must be
            // all integers.
            if (t[0].equals("image"))
            {
                images.addElement(t);
                continue;
            }
            final int[] v = new int[t.length - 1];
            for (int j = 0; j < v.length; j++)
                v[j] = Integer.parseInt(t[j + 1]);
            
            if (t[0].equals("layer"))
            {
                layers.addElement(v);
                // Layers are stored as pairs, header then tiles, so a "row" line adds to the layer
                // above it and must not come before the first layer. ByteArrayOutputStream keeps
                // only the low 8 bits of each value.
                layers.addElement(new ByteArrayOutputStream());
                // scrollSpan must end up positive, since it is a divisor below.
                if (v[1] > Game.scrollSpan)
                    Game.scrollSpan = v[1];
            }
            else if (t[0].equals("row"))
                for (int j = 0; j < v.length; j++)
                    ((ByteArrayOutputStream)layers.lastElement()).write(v[j]);
            else if (t[0].equals("track"))
                tracks.addElement(v);
            else if (t[0].equals("type"))
                types.addElement(new ActorType(v[0], v[1], v[2], v[3]));
            else if (t[0].equals("actor"))
                this.specs.addElement(v);
            else if (t[0].equals("kind"))
                this.kindImages[v[0]] = v[1];
            else if (t[0].equals("player"))
            {
                this.shipImage = v[0];
                this.shotImage = v[1];
                this.shotSpeed = v[2];
            }
        }
        
        final int n = images.size();
        Game.tileImages = new Image[n];
        Game.tileWidths = new int[n];
        Game.tileHeights = new int[n];
        Game.tileFrameCounts = new int[n];
        Game.frameWidths = new int[n];
        for (int i = 0; i < n; i++)
        {
            final String[] t = (String[])images.elementAt(i);
            Game.tileImages[i] = Image.createImage("/" + t[1]);
            Game.tileFrameCounts[i] = Integer.parseInt(t[2]);
            // Frames lie side by side in one strip: 96 pixels with 3 frames gives 32 per frame. A
            // frame count of 0 throws.
            Game.tileWidths[i] = Game.tileImages[i].getWidth() / Game.tileFrameCounts[i];
            Game.tileHeights[i] = Game.tileImages[i].getHeight();
            // 32 pixels becomes 8192.
            Game.frameWidths[i] = Game.tileWidths[i] << 8;
        }
        // Every kind gets an offset, so image 0 must exist even if no kind uses it.
        for (int k = 0; k < Game.kindOffsets.length; k++)
            Game.kindOffsets[k] = Game.tileHeights[this.kindImages[k]];
        
        Game.layers = new Drawable[layers.size() >> 1];
        for (int i = 0; i < Game.layers.length; i++)
        {
            final int[] v = (int[])layers.elementAt(i << 1);
            final byte[] tiles = ((ByteArrayOutputStream)layers.elementAt((i << 1) + 1)).toByteArray();
            // Layer type 0 scrolls, 1 wraps, and any other value splits.
            if (v[0] == 0)
                Game.layers[i] = new ScrollLayer(tiles, v[1]);
            else if (v[0] == 1)
                Game.layers[i] = new WrapScrollLayer(tiles, v[1]);
            else
            {
                final SplitScrollLayer layer = new SplitScrollLayer(tiles, v[1]);
                layer.updateColumns();
                Game.layers[i] = layer;
            }
            // Ends at the last layer's factor, the layer the actors fly with.
            Game.flightScale = v[1];
        }
        // A level needs at least one layer, or this throws.
        Game.layers[Game.layers.length - 1].pin();
        // The field shifts by up to 16 pixels times the actors' factor over the largest one.
        // Factors of 0x1000 and 0x1000 give 16, so the field is the view plus 32.
        Game.trackOffsetCentre = (Game.flightScale << 4) / Game.scrollSpan;
        Game.rightEdge = Game.viewWidth + 2 * Game.trackOffsetCentre;
        Game.margin = Game.rightEdge >> 1;
        
        Game.tracks = new Track[tracks.size()];
        for (int i = 0; i < Game.tracks.length; i++)
        {
            final int[] v = (int[])tracks.elementAt(i);
            // Four values per point: x, y, span, norm. A short tail is dropped.
            final Track track = new Track(v.length >> 2);
            for (int j = 0; j < track.xs.length; j++)
            {
                track.xs[j] = v[j << 2];
                track.ys[j] = v[(j << 2) + 1];
                track.spans[j] = v[(j << 2) + 2];
                track.norms[j] = v[(j << 2) + 3];
            }
            track.computeSegments();
            Game.tracks[i] = track;
        }
        this.types = new ActorType[types.size()];
        types.copyInto(this.types);
    }
    
    /**
     * Splits on single spaces only. Runs of spaces give no empty words, and a blank line gives an
     * empty array.
     */
    private static String[] split(String line)
    {
        final Vector words = new Vector();
        int start = 0;
        while (start < line.length())
        {
            int end = line.indexOf(' ', start);
            if (end < 0)
                end = line.length();
            if (end > start)
                words.addElement(line.substring(start, end));
            start = end + 1;
        }
        final String[] r = new String[words.size()];
        words.copyInto(r);
        return r;
    }
    
    /**
     * Starts the game's loop on its own thread.
     */
    public final void start()
    {
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    /**
     * The game's loop: runs the clock, steps the game and paints it, until
     * the player exits; then ends the MIDlet.
     */
    public final void run()
    {
        // Starting from now keeps the first step from covering the load time.
        Main.clock = System.currentTimeMillis();
        while (this.running)
        {
            // One tick is 4 ms. Only whole ticks are taken off the clock, so the rest carries
            // over: 23 ms gives dt 5, the clock moves 20, and 3 ms wait for the next frame.
            final int dt = (int)(System.currentTimeMillis() - Main.clock) >> 2;
            Main.clock += dt << 2;
            this.step(dt);
            this.repaint();
            // Waits for paint, which locks the same monitor as step, so a frame is never drawn
            // mid-step.
            this.serviceRepaints();
            try
            {
                // Yields to the UI thread for key events between frames.
                Thread.sleep(20);
            }
            catch (InterruptedException e) { }
        }
        // Reached only after Exit on the menu clears running.
        Main.getInstance().quit();
    }
    
    /**
     * Locked against step, which reads these vectors on the game thread.
     */
    final synchronized void newGame()
    {
        this.time = 0;
        this.score = 0;
        this.pending.removeAllElements();
        this.flying.removeAllElements();
        this.targets.removeAllElements();
        this.shots.removeAllElements();
        for (int i = 0; i < this.specs.size(); i++)
        {
            final int[] v = (int[])this.specs.elementAt(i);
            this.pending.addElement(new Actor(v[0], v[1], v[2], v[3], v[4], this.types[v[5]]));
        }
        // Centred in the actors' field, two ship heights above the bottom.
        this.shipX = (Game.rightEdge - Game.tileWidths[this.shipImage]) >> 1;
        this.shipY = Game.viewHeight - 2 * Game.tileHeights[this.shipImage];
        // Sets scrollScale and trackOffset for the centred ship.
        this.moveShip(0, 0);
        this.state = Game.PLAY;
    }
    
    private synchronized void step(int dt)
    {
        // The menu, the score table and a pause all freeze the clock, so nothing moves.
        if (this.state != Game.PLAY || Game.suspended != 0)
            return;
        
        this.time += dt;
        // The actors' layer's scroll at the view's top: with factor 0x1000, 1600 ticks give (1600
        // * 0x1000) >> 16 = 100 pixels, plus the view's height.
        Game.groundY = ((this.time * Game.flightScale) >> 16) + Game.viewHeight;
        // Moved before launching, so actors launched this step start from their launch point.
        for (int i = 0; i < this.flying.size(); i++)
            ((Actor)this.flying.elementAt(i)).advance(dt, Game.rightEdge, Game.viewHeight);
        
        // Runs backwards so a removal does not skip the next actor. An actor launches once groundY
        // plus its sprite's height reaches its startX.
        for (int i = this.pending.size() - 1; i >= 0; i--)
        {
            final Actor a = (Actor)this.pending.elementAt(i);
            if (Game.groundY + Game.kindOffsets[a.kind] < a.startX)
                continue;
            
            this.pending.removeElementAt(i);
            a.launch(Game.rightEdge, Game.viewHeight, 0, this.time);
            this.flying.addElement(a);
            this.targets.addElement(a);
            for (int j = 0; a.children != null && j < a.children.length; j++)
                this.targets.addElement(a.children[j]);
        }
        
        for (int i = this.shots.size() - 1; i >= 0; i--)
        {
            final PathMover shot = (PathMover)this.shots.elementAt(i);
            shot.advance(dt);
            // A shot lives while any part of it is below the view's top edge.
            shot.visible = (shot.y >> 8) + Game.tileHeights[this.shotImage] > 0;
            // The loop stops at the first hit, so one shot removes at most one target.
            for (int j = this.targets.size() - 1; shot.visible && j >= 0; j--)
            {
                if (this.hits(shot.x >> 8, shot.y >> 8, this.shotImage, (Actor)this.targets.elementAt(j)))
                {
                    this.targets.removeElementAt(j);
                    shot.visible = false;
                    this.score += 250;
                }
            }
            if (!shot.visible)
                this.shots.removeElementAt(i);
        }
        
        for (int j = this.targets.size() - 1; j >= 0; j--)
        {
            final Actor a = (Actor)this.targets.elementAt(j);
            // A collision ends the game at once, before any more targets are dropped.
            if (this.hits(this.shipX, this.shipY, this.shipImage, a))
            {
                this.finish();
                return;
            }
            final int h = Game.kindOffsets[a.kind];
            // Actors not yet active are kept. Active ones more than two sprite heights above or
            // below the field, or outside it sideways, are dropped without score.
            if (a.activeTimer < 0 && !this.overlaps(0, -2 * h, Game.rightEdge, Game.viewHeight + 2 * h, a))
                this.targets.removeElementAt(j);
        }
        // The game also ends when every actor has launched and gone.
        if (this.pending.isEmpty() && this.targets.isEmpty())
            this.finish();
    }
    
    private boolean hits(int x, int y, int image, Actor a)
    {
        // Only actors with a negative activeTimer can be hit or can hit the ship.
        return a.activeTimer < 0 && this.overlaps(x, y, Game.tileWidths[image], Game.tileHeights[image], a);
    }
    
    private boolean overlaps(int x, int y, int w, int h, Actor a)
    {
        final int image = this.kindImages[a.kind];
        final int ax = a.posX >> 8;
        final int ay = a.posY >> 8;
        
        // Half-open boxes: sprites whose edges only touch do not overlap.
        return x < ax + Game.tileWidths[image] && ax < x + w && y < ay + Game.tileHeights[image] && ay < y + h;
    }
    
    private void moveShip(int dx, int dy)
    {
        // Ship x stays within 0 to w, and y stays within the view.
        final int w = Game.rightEdge - Game.tileWidths[this.shipImage];
        this.shipX = Math.max(0, Math.min(w, this.shipX + dx));
        this.shipY = Math.max(0, Math.min(Game.viewHeight - Game.tileHeights[this.shipImage], this.shipY + dy));
        // scrollScale runs from -(16 << 16) / scrollSpan at the left to about as much at the
        // right; with scrollSpan 0x1000 that is -256 to 256. w must be at least 2 for the
        // division.
        Game.scrollScale = (this.shipX - (w >> 1)) * ((16 << 16) / Game.scrollSpan) / (w >> 1);
        // Rounded to the nearest pixel: with factor 0x1000 and centre 16, scrollScale -256 gives
        // 16 + ((-256 * 0x1000 + 0x8000) >> 16) = 0.
        Game.trackOffset = Game.trackOffsetCentre + ((Game.scrollScale * Game.flightScale + 0x8000) >> 16);
    }
    
    private int rank()
    {
        final HighScores scores = HighScores.getInstance();
        int rank = 0;
        // Ties rank below the stored score, so an equal score does not push out an older one.
        while (rank < scores.size() && scores.get(rank).score >= this.score)
            ++rank;
        
        return rank;
    }
    
    final void finish()
    {
        this.state = Game.SCORES;
        // Outside the top eight, only the table is shown.
        if (this.rank() >= 8)
            return;
        
        // Prefilled with the last name saved, up to 10 characters.
        this.nameBox = new TextBox("Name", RecordStorage.getInstance().readString("Akatis_name", ""), 10, TextField.ANY);
        this.nameBox.addCommand(new Command("OK", Command.OK, 1));
        this.nameBox.setCommandListener(this);
        Display.getDisplay(Main.getInstance()).setCurrent(this.nameBox);
    }
    
    /**
     * Stores the name entered for a new high score, with the score, and shows
     * the high score table. An empty name leaves the box open.
     * @param c The command
     * @param d The name box
     */
    public final synchronized void commandAction(Command c, Displayable d)
    {
        // Any command counts as OK.
        final String name = this.nameBox.getString();
        if (name.length() == 0)
            return;
        
        try
        {
            // A failed save of the name still enters the score.
            RecordStorage.getInstance().writeString("Akatis_name", name);
        }
        catch (RecordStoreException e)
        {
            this.log("Unable to save the name", e);
        }
        // Ranked again here. The score cannot change while state is SCORES.
        HighScores.getInstance().insert(new HighScoreEntry(name, this.score, this.selection.value), this.rank());
        HighScores.getInstance().save();
        Display.getDisplay(Main.getInstance()).setCurrent(this);
    }
    
    protected final void keyRepeated(int keyCode)
    {
        // Holding a key moves or fires repeatedly.
        this.keyPressed(keyCode);
    }
    
    protected final synchronized void keyPressed(int keyCode)
    {
        // The first key after a pause only resumes the game and does nothing else.
        if (Game.suspended != 0)
        {
            Game.suspended = 0;
            Game.suspendedSound = 0;
            return;
        }
        final int action = this.getGameAction(keyCode);
        // Any key leaves the score table. In play, fire adds a shot from the ship's horizontal
        // centre and top, and other keys move 8 pixels. On the menu, up and down wrap over the
        // four entries, adding 3 being one back modulo 4.
        if (this.state == Game.SCORES)
            this.state = Game.MENU;
        else if (this.state == Game.PLAY && action == Canvas.FIRE)
            this.shots.addElement(new PathMover(true, (this.shipX << 8) + (Game.frameWidths[this.shipImage] >> 1), 
                this.shipY << 8, 90, this.shotSpeed, this.shotImage, 0));
        else if (this.state == Game.PLAY)
            this.moveShip(action == Canvas.LEFT ? -8 : action == Canvas.RIGHT ? 8 : 0, 
                action == Canvas.UP ? -8 : action == Canvas.DOWN ? 8 : 0);
        else if (action == Canvas.UP || action == Canvas.DOWN)
            this.selection.index = (this.selection.index + (action == Canvas.UP ? 3 : 1)) & 3;
        else if (action != Canvas.FIRE)
            return;
        else if (this.selection.index == 0)
            this.newGame();
        else if (this.selection.index == 1)
            this.selection.value = (this.selection.value + 1) % 3;
        else if (this.selection.index == 2)
            this.state = Game.SCORES;
        else
            this.running = false;
    }
    
    protected final synchronized void paint(Graphics g)
    {
        // Reset because drawSprite leaves the clip narrowed.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.state == Game.PLAY)
        {
            for (int i = 0; i < Game.layers.length; i++)
                Game.layers[i].draw(g, this.time);
            
            for (int i = 0; i < this.targets.size(); i++)
            {
                final Actor a = (Actor)this.targets.elementAt(i);
                // Actors not yet active are not drawn.
                if (a.activeTimer < 0)
                    Game.drawSprite(g, this.kindImages[a.kind], 0, a.posX >> 8, a.posY >> 8);
            }
            for (int i = 0; i < this.shots.size(); i++)
            {
                final PathMover shot = (PathMover)this.shots.elementAt(i);
                Game.drawSprite(g, this.shotImage, shot.frame, shot.x >> 8, shot.y >> 8);
            }
            // Drawn last so it stays on top.
            Game.drawSprite(g, this.shipImage, 0, this.shipX, this.shipY);
            g.setClip(0, 0, this.getWidth(), this.getHeight());
        }
        final Vector text = new Vector();
        if (this.state == Game.PLAY)
            text.addElement("Score " + this.score);
        else if (this.state == Game.MENU)
        {
            text.addElement("AKATIS");
            text.addElement("Play");
            text.addElement("Type: " + this.typeName(this.selection.value));
            text.addElement("High scores");
            text.addElement("Exit");
        }
        else
        {
            text.addElement("High scores");
            for (int i = 0; i < HighScores.getInstance().size(); i++)
                text.addElement(HighScores.getInstance().get(i).toString());
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < text.size(); i++)
        {
            final String line = (this.state == Game.MENU && i == this.selection.index + 1 ? "> " : "") + text.elementAt(i);
            g.drawString(line, 2, 1 + i * Game.clipY, Graphics.TOP | Graphics.LEFT);
        }
        if (Game.suspended != 0)
            g.drawString("Paused", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
    }
    
    private static void drawSprite(Graphics g, int image, int frame, int x, int y)
    {
        // The view shows the actors' field shifted left by trackOffset.
        final int sx = Game.clipX + x - Game.trackOffset;
        final int sy = Game.clipY + y;
        g.setClip(Game.clipX, Game.clipY, Game.viewWidth, Game.viewHeight);
        // Clips to one frame cell inside the play area.
        g.clipRect(sx, sy, Game.tileWidths[image], Game.tileHeights[image]);
        // The strip is drawn shifted left so only the wanted frame falls in the clip: frame 2 of
        // 16 pixel frames starts 32 pixels left.
        g.drawImage(Game.tileImages[image], sx - frame * Game.tileWidths[image], sy, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * @param type A player type, 0 to 2
     * @return The name of the player type
     */
    public final String typeName(int type)
    {
        // A type outside 0 to 2 throws.
        return Game.typeNames[type];
    }
    
    /**
     * Logs an error.
     * @param message What went wrong
     * @param e The cause
     */
    public final void log(String message, Throwable e)
    {
        Logger.error(this, message, e);
    }
}
