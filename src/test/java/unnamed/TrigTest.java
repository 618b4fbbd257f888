/*
 * Checks Trig's fixed-point sine, cosine and integer square root, then checks that a PathMover
 * shot moves up and cycles its frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTest
{
    @Test
    public void sinesAndCosinesAreFixedPoint()
    {
        // Angles are whole degrees and 1.0 is 65536, so sin(30), which is 0.5, gives 32768.
        assertEquals(0, Trig.sin(0));
        assertEquals(32768, Trig.sin(30));
        assertEquals(65536, Trig.sin(90));
        assertEquals(-65536, Trig.sin(270));
        assertEquals(65536, Trig.cos(0));
        assertEquals(0, Trig.cos(90));
        assertEquals(-65536, Trig.cos(180));
    }

    @Test
    public void sqrtIsTheIntegerRoot()
    {
        // The root rounds down: 2499 is just below 50 squared, so it gives 49.
        assertEquals(50, Trig.sqrt(2500));
        assertEquals(49, Trig.sqrt(2499));
        assertEquals(0, Trig.sqrt(0));
    }

    @Test
    public void aShotFliesUpAndCyclesItsFrames()
    {
        // The test sets these static Game tables before it builds the shot.
        Game.tileFrameCounts = new int[] { 2 };
        Game.frameWidths = new int[] { 4 << 8 };
        final PathMover shot = new PathMover(true, 100 << 8, 200 << 8, 90, 256, 0, 0);
        assertEquals(98 << 8, shot.x);
        // Positions are in 1/256 units, so 16 steps at speed 256 (1.0) at angle 90 take y from 200
        // to 184 and leave x alone.
        shot.advance(16);
        assertEquals(98 << 8, shot.x);
        assertEquals(184 << 8, shot.y);
        assertEquals(0, shot.frame);
        shot.advance(16);
        assertEquals(1, shot.frame);
        // With two frames the count wraps, so the frame goes back to 0.
        shot.advance(32);
        assertEquals(0, shot.frame);
    }
}
