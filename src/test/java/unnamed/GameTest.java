/*
 * Boots the real MIDlet headless in MicroEmulator, waits for Game's loop thread, then drives the
 * game through keyPressed as a player would. All tests share the one Game instance and its static
 * fields, so each one sets state and selection itself before acting instead of relying on what an
 * earlier test left. Name order puts the exit test last because it stops the loop thread and ends
 * the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.talvatec.akatis.Main;

/**
 * Runs the real MIDlet in MicroEmulator, in-process and headless, and plays it
 * through Game's own key handling. The methods run in name order: the exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    private static Game game;

    @BeforeClass
    public static void boot() throws Exception
    {
        Headless.main(new String[] { "--usesystemclassloader", "com.talvatec.akatis.Main" });
        game = Game.getInstance();
        // start() sets the thread only after the MIDlet has started, so this is the sign that init
        // and level loading are done.
        waitFor(() -> game.thread != null);
    }

    interface Condition { boolean holds(); }

    private static void waitFor(Condition condition) throws InterruptedException
    {
        // Polls up to 200 times at 50 ms, about ten seconds, then asserts, so a condition that
        // never holds fails the test instead of hanging it.
        for (int i = 0; i < 200 && !condition.holds(); i++)
            Thread.sleep(50);
        assertTrue(condition.holds());
    }

    private static void press(int action)
    {
        // Maps the action back to a key code so that getGameAction in keyPressed yields the same
        // action.
        game.keyPressed(game.getKeyCode(action));
    }

    private static void play()
    {
        // State 0 is the menu and entry 0 is Play, so FIRE calls newGame.
        game.state = 0;
        game.selection.index = 0;
        press(Canvas.FIRE);
    }

    @Test
    public void actorsLaunchAndFlyAsTheClockRuns() throws Exception
    {
        // The layer kinds come from the first number of each layer line in level.txt: 1 wraps, 2
        // splits, 0 is plain.
        assertTrue(Game.layers[0] instanceof WrapScrollLayer);
        assertTrue(Game.layers[1] instanceof SplitScrollLayer);
        assertTrue(Game.layers[2] instanceof ScrollLayer);
        play();
        waitFor(() -> !game.targets.isEmpty());
        final Actor actor = (Actor) game.targets.elementAt(0);
        final int y = actor.posY;
        waitFor(() -> actor.posY > y + (10 << 8));
        // groundY is (time * flightScale >> 16) + viewHeight, so it passes viewHeight once the
        // clock has run.
        assertTrue(Game.groundY > Game.viewHeight);
    }

    @Test
    public void errorsAreLogged() throws Exception
    {
        // Replaces the stored high scores with a short record, expects HighScores.load to log its
        // failure on System.out, then restores the saved record.
        final byte[] saved = RecordStorage.getInstance().read("Akatis_highscores");
        RecordStorage.getInstance().write("Akatis_highscores", new byte[] { 0, 0, 0, 5 });
        final java.io.PrintStream out = System.out;
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));
        try
        {
            HighScores.getInstance().load();
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("error: Game: Unable to load high scores"));
        RecordStorage.getInstance().write("Akatis_highscores", saved);
        HighScores.getInstance().load();
    }

    @Test
    public void fireDestroysAnActorAndACollisionEndsTheGame() throws Exception
    {
        play();
        for (int i = 0; i < 400 && game.score == 0; i++)
            chase(Canvas.FIRE);
        assertTrue(game.score >= 250);
        // After the first hit, flies up into the actors until a collision ends the game; a
        // non-empty target list shows the end came from a collision and not from clearing the
        // level.
        for (int i = 0; i < 400 && game.state == 1; i++)
            chase(Canvas.UP);
        assertEquals(2, game.state);
        assertFalse(game.targets.isEmpty());
    }

    /** Steers the ship under the first actor in sight, then presses the given key. */
    private static void chase(int action) throws InterruptedException
    {
        // step and keyPressed both lock on game, so holding the lock keeps the loop from changing
        // targets during the scan.
        synchronized (game)
        {
            for (int i = 0; i < game.targets.size(); i++)
            {
                final Actor a = (Actor) game.targets.elementAt(i);
                final int dx = (a.posX >> 8) - game.shipX;
                // Only active actors below the view's top edge are chased; within 4 pixels the
                // ship is lined up and the given key is pressed.
                if (a.activeTimer < 0 && a.posY > 0)
                {
                    press(dx < -4 ? Canvas.LEFT : dx > 4 ? Canvas.RIGHT : action);
                    break;
                }
            }
        }
        Thread.sleep(30);
    }

    @Test
    public void highScoresStartWithTheEightDefaults()
    {
        HighScores.getInstance().load();
        assertEquals(8, HighScores.getInstance().size());
        assertEquals("ghost scout 10000", HighScores.getInstance().get(0).toString());
        assertEquals("unknown bomber 1000", HighScores.getInstance().get(7).toString());
    }

    @Test
    public void keysMoveTheShipAndPanTheLayers()
    {
        play();
        final int x = game.shipX;
        final int scale = Game.scrollScale;
        press(Canvas.RIGHT);
        assertEquals(x + 8, game.shipX);
        assertTrue(Game.scrollScale > scale);
        // Forty steps of 8 pixels are enough to reach the left clamp at 0. There scrollScale is
        // -(16 << 16) / scrollSpan, and trackOffset = trackOffsetCentre + ((scrollScale *
        // flightScale + 0x8000) >> 16), which comes to 0.
        for (int i = 0; i < 40; i++)
            press(Canvas.LEFT);
        assertEquals(0, game.shipX);
        assertEquals(0, Game.trackOffset);
        assertEquals(-(16 << 16) / Game.scrollSpan, Game.scrollScale);
        for (int i = 0; i < 40; i++)
            press(Canvas.RIGHT);
        assertEquals(2 * Game.trackOffsetCentre, Game.trackOffset);
    }

    @Test
    public void layersFillAnOffsetViewToItsEdges()
    {
        // Mutable MIDP images start white, so a pixel that is not white shows the layer drew
        // there; the extra 16 pixels hold the view shifted by clipX.
        final Image image = Image.createImage(Game.viewWidth + 16, Game.baseY);
        final int[] pixel = new int[2];
        synchronized (game)
        {
            final int scale = Game.scrollScale;
            Game.clipX = 16;
            Game.scrollScale = 0;
            Game.layers[0].draw(image.getGraphics(), 31 << 5);
            Game.clipX = 0;
            Game.scrollScale = scale;
        }
        // Samples the view's left edge column in its bottom and top rows.
        image.getRGB(pixel, 0, 1, 16, Game.baseY - 1, 1, 1);
        image.getRGB(pixel, 1, 1, 16, Game.clipY, 1, 1);
        assertTrue((pixel[0] & 0xFFFFFF) != 0xFFFFFF && (pixel[1] & 0xFFFFFF) != 0xFFFFFF);
    }

    @Test
    public void pauseStopsTheClockUntilAKey() throws Exception
    {
        play();
        // Pausing sets the suspended flags, which stop step; the first key then only clears them,
        // so the ship must not move.
        MIDletBridge.getMIDletAccess(Main.getInstance()).pauseApp();
        Thread.sleep(100);
        final int time = game.time;
        final int x = game.shipX;
        Thread.sleep(300);
        assertEquals(time, game.time);
        press(Canvas.LEFT);
        assertEquals(0, Game.suspended + Game.suspendedSound);
        assertEquals(x, game.shipX);
        waitFor(() -> game.time > time);
    }

    @Test
    public void rankingScoreAsksForANameAndIsKept() throws Exception
    {
        game.state = 0;
        game.selection.index = 1;
        // FIRE on entry 1 steps the player type once; the stored entry below expects it to read
        // fighter.
        press(Canvas.FIRE);
        play();
        synchronized (game)
        {
            // Set under the lock so that step cannot end the game in between; 5500 ranks fourth
            // among the defaults.
            game.score = 5500;
            game.finish();
        }
        final Display display = Display.getDisplay(Main.getInstance());
        waitFor(() -> display.getCurrent() == game.nameBox);
        final TextBox box = game.nameBox;
        assertEquals("", box.getString());
        // An empty name is refused and the box stays on screen.
        game.commandAction(null, box);
        assertSame(box, display.getCurrent());
        box.setString("ann");
        game.commandAction(null, box);
        waitFor(() -> display.getCurrent() == game);
        HighScores.getInstance().load();
        assertEquals(8, HighScores.getInstance().size());
        assertEquals("ann fighter 5500", HighScores.getInstance().get(3).toString());
        // The table stays at eight entries, so the lowest default dropped out and 2000 is now
        // last.
        assertEquals(2000, HighScores.getInstance().get(7).score);
        // A second finish fills the box with the name stored by the first.
        game.finish();
        assertEquals("ann", game.nameBox.getString());
    }

    @Test
    public void theMenuExitEndsTheMidlet() throws Exception
    {
        game.state = 0;
        game.selection.index = 3;
        // Entry 3 is Exit: FIRE clears running, the loop ends and calls quit, so the thread dies
        // and MicroEmulator no longer has this MIDlet as current.
        press(Canvas.FIRE);
        game.thread.join(2000);
        assertFalse(game.thread.isAlive());
        assertNotSame(Main.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
