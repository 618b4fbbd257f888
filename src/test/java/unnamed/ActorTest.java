/*
 * Builds a three-point track and one layer in Game's static fields before each test, then checks
 * the track's segment deltas and lengths and how actors of several kinds move along it. Each test
 * launches an actor into a 256 by 256 field at time 0, advances it by a time step and compares 8.8
 * fixed point positions with traced values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * A track's segments, and an actor flying one, in a field and view of 256
 * pixels so that track points are pixels.
 */
public class ActorTest
{
    private final ActorType type = new ActorType(1, 0, 0, 64);

    @Before
    public void level()
    {
        // The points are (0,0), (30,40) and (30,100), so the first segment is a 3-4-5 triangle of
        // length 50 and the second runs 60 straight down.
        final Track track = new Track(3);
        track.xs[1] = 30;
        track.xs[2] = 30;
        track.ys[1] = 40;
        track.ys[2] = 100;
        for (int i = 0; i < 3; i++)
            track.norms[i] = 256;
        track.computeSegments();
        Game.tracks = new Track[] { track };
        Game.layers = new Drawable[] { new ScrollLayer(new byte[12], 0x1000) };
        Game.flightScale = 0x1000;
        Game.margin = 128;
        // Only the kinds these tests launch on a track get a start offset, 16 pixels each.
        Game.kindOffsets[1] = Game.kindOffsets[9] = Game.kindOffsets[0xA] = Game.kindOffsets[0x14] = 16;
    }

    private Actor launched(int kind)
    {
        final Actor actor = new Actor(kind, 272, 0, 96, 16, this.type);
        actor.launch(256, 256, 0, 0);
        return actor;
    }

    @Test
    public void segmentsRunBetweenTheTracksPoints()
    {
        final Track track = Game.tracks[0];
        assertEquals(30, track.dxs[0]);
        assertEquals(40, track.dys[0]);
        assertEquals(50 << 8, track.lengths[0]);
        assertEquals(60 << 8, track.lengths[1]);
        assertEquals(60, track.dys[2]);
        assertEquals(60 << 8, track.lengths[2]);
    }

    @Test
    public void anActorFliesItsTrackFromItsStart()
    {
        final Actor actor = this.launched(1);
        // The actor starts at Game.margin, 128, rather than at its given 272.
        assertEquals(128 << 8, actor.posX);
        assertEquals(0, actor.posY);
        actor.advance(100, 256, 256);
        // After 100 time units it is halfway along the first segment: half of (30,40) is 15 right
        // and 20 down.
        assertEquals((128 + 15) << 8, actor.posX);
        assertEquals(20 << 8, actor.posY);
        actor.advance(200, 256, 256);
        // 200 more units carry it past the segment's end of 50, onto segment 1 at the corner's x
        // of 30.
        assertEquals(1, actor.segment);
        assertEquals((128 + 30) << 8, actor.posX);
    }

    @Test
    public void aFormationsChildrenTrailIt()
    {
        final Actor leader = this.launched(9);
        assertEquals(3, leader.children.length);
        leader.advance(64, 256, 256);
        // Each child trails the one ahead, and the last two are level.
        assertTrue(leader.posY > leader.children[0].posY);
        assertTrue(leader.children[0].posY > leader.children[1].posY);
        assertEquals(leader.children[1].posY, leader.children[2].posY);
    }

    @Test
    public void aGhostAppearsAtItsPointsAfterFading()
    {
        final Actor ghost = this.launched(0xA);
        // The ghost starts off the field's left edge and is still inactive after it jumps to the
        // next point.
        assertEquals(0, ghost.activeTimer);
        assertTrue(ghost.posX < 0);
        ghost.advance(0x60, 256, 256);
        assertEquals(1, ghost.segment);
        assertEquals(128 << 8, ghost.posX);
        assertEquals(0, ghost.activeTimer);
        // The kind's offset of 16 plus 60.
        assertEquals(16 + 60, ghost.ghostY);
    }

    @Test
    public void aTracklessActorSitsOnTheGround()
    {
        final Actor actor = new Actor(0x11, 310, 5, 100, 0, this.type);
        assertNull(actor.track);
        Game.groundY = 300;
        actor.launch(256, 256, 0, 0);
        // Without a track, the actor's y follows groundY one for one: when the ground moves by 50,
        // y moves from -10 to 40.
        assertEquals(132 << 8, actor.posX);
        assertEquals(-10 << 8, actor.posY);
        Game.groundY = 350;
        actor.advance(50, 256, 256);
        assertEquals(40 << 8, actor.posY);
    }

    @Test
    public void aLoopingActorStartsItsTrackAgain()
    {
        final Actor actor = this.launched(0x14);
        // 540 units run past the whole track, so the actor is back on segment 0.
        actor.advance(540, 256, 256);
        assertEquals(0, actor.segment);
        assertEquals((100 + 20) << 8, actor.posY);
    }
}
