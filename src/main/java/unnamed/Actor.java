/*
 * Tracks one actor's fixed-point position along a Track of segments, each with a length, a step
 * (dxs, dys), a norm and a wait span. launch puts the actor at the track's start, then calls
 * advance with a time derived from its start offset. advance spends elapsed time on the current
 * segment's wait first, turns the rest into distance, steps pointX/pointY across finished segments
 * and interpolates posX/posY inside the current one. Kind 9 advances three children alongside
 * itself; kind 0xA uses activeTimer to jump to a precomputed point. Without a track the actor sits
 * at a layer edge above Game.groundY.
 */
package unnamed;

public final class Actor
{    
    public int startX;
    public int baseSpeed;
    public int kind;
    
    public int power;
    public int lane;
    
    public int altitude;

    public int altitudeStep;
    
    public final ActorType actorType;
    public final Track track;
    
    /**
     * Index into the track's segment arrays; -1 until launch sets it to 0.
     */
    public int segment = -1;
    /**
     * pointX and pointY hold the start of the current segment in track units; posX and posY are
     * the interpolated, scaled position.
     */
    public int pointX;
    public int pointY;
    /**
     * Distance already covered inside the current segment, compared against track.lengths.
     */
    public int segmentProgress;
    /**
     * Time still to wait on the current segment; advance takes elapsed time from it before
     * computing any distance.
     */
    public int remaining;
    
    public int posX;
    public int posY;
    
    public int hold = -1;
    public int delay = 0;
    
    public Actor[] children;
    /**
     * ghostX/ghostY is the point a kind 0xA actor jumps to when its activeTimer reaches 0x60.
     */
    public int ghostX; 
    public int ghostY;
    /**
     * Nonnegative while a kind 0xA actor's timer runs; -1 when no timer is running.
     */
    public int activeTimer = -1;
    
    public byte[] data;
    
    /**
     * @param kind The kind of enemy
     * @param startX Start position
     * @param trackIndex Path/track
     * @param power Power
     * @param lane Lane
     * @param actorType Type data of this actor
     */
    public Actor(int kind, int startX, int trackIndex, int power, int lane, ActorType actorType)
    {
        this.kind = kind;
        this.actorType = actorType;
        this.startX = startX;
        this.power = power;
        this.lane = lane;
        this.baseSpeed = this.actorType.speed;
        // Types of 0x10 and above copy altitudeStep from the type; lower types get altitude -1
        // instead.
        if (this.actorType.type >= 0x10)
            this.altitudeStep = this.actorType.altitudeStep;
        else
            this.altitude = -1;
        
        // An out-of-range index leaves track null, which sends launch and advance down their
        // track-less branches.
        if (trackIndex < Game.tracks.length)
            this.track = Game.tracks[trackIndex]; 
        else {
            this.track = null; 
        }
        
        if (this.kind == 0x9)
        {
            // The three kind 0x3B children share this actor's track, power, lane and type; as they
            // are not kind 9 they get no children of their own.
            this.children = new Actor[]
            {                    
                new Actor(0x3B, this.startX, 
                                 trackIndex, 
                                 this.power, 
                                 this.lane, 
                                 this.actorType),

                new Actor(0x3B, this.startX, 
                                 trackIndex, 
                                 this.power, 
                                 this.lane, 
                                 this.actorType),

                new Actor(0x3B, this.startX, 
                                 trackIndex, 
                                 this.power, 
                                 this.lane, 
                                 this.actorType)
            };
        }
        if (this.kind == 0x13)
        {
            // Kind 0x13 gets a two-byte data buffer and starts with power 0, overriding the
            // argument.
            this.data = new byte[2];
            this.power = 0;
        }
    }
    
    /**
     * @param kind The kind of enemy
     * @param startX Start position
     * @param data data
     */
    public Actor(int kind, int startX, byte[] data)
    {
        this.kind = kind;
        // With a null track, launch and advance return from their track-less branches before
        // reading actorType, so this actor needs no type.
        this.actorType = null;
        this.track = null;

        this.startX = startX;
        this.data = data;
    }
    
    /**
     * Begins progression along a path set for this enemy.
     * @param scaleX Horizontal scale, passed on to {@link #advance}
     * @param scaleY Vertical scale, also subtracted from the start offset
     * @param timeOffset Scaled by the flight scale and subtracted from the start offset
     * @param deltaT Elapsed time
     */
    public final void launch(int scaleX, int scaleY, int timeOffset, int deltaT)
    {
        if (this.track == null)
        {
            // Kind 0x11 anchors to the last layer's edge and every other track-less kind to the
            // second-to-last; the shift binds after the subtraction, so posY is (groundY - startX)
            // << 8.
            if (this.kind == 0x11)
            {
                this.posX = (Game.layers[Game.layers.length - 1].edgeOffset(this.power) << 8);
                this.posY = (Game.groundY - this.startX << 8);
            }
            else
            {
                this.posX = (Game.layers[Game.layers.length - 2].edgeOffset(this.power) << 8);
                this.posY = (Game.groundY - this.startX << 8);
            }
            this.segment = 0;
            
            return;
        }
        if (this.kind == 0xA)
        {
            // Kind 0xA starts at -32768 with its timer at 0; advance moves it to the ghost point
            // computed here once the timer reaches 0x60.
            this.pointY = this.posY = -32768;
            this.pointX = this.posX = -32768;
            this.activeTimer = 0;
            this.ghostX = (this.power << 8) / 0xC0;
            this.ghostY = this.lane + this.track.ys[0];
            
            System.out.println("Activating; fxGhost: " + this.ghostX + ", fyGhost: " + this.ghostY +
                ", dx: " + this.power + ", dy: " + this.lane + 
                " bgPos: " + this.startX + ", p.x[0]: " + this.track.xs[0] + ", p.y[0]:" + this.track.ys[0] + 
                ", p.dx[0]: " + this.track.dxs[0] + ", p.dy[0]: " + this.track.dys[0]);
        }
        else 
        {
            // power becomes an x in track units scaled by 256/192, e.g. power 96 gives (96 << 8) /
            // 192 = 128.
            this.pointX = ((this.power << 8) / 0xC0); 
            this.posX = ((this.power << 8) / 0xC0);
            // lane minus the kind's offset is divided by scaleY in 8-bit fixed point.
            this.pointY = (((this.lane - Game.kindOffsets[this.kind]) << 16) / (scaleY) >> 8);
            this.posY = (((this.lane - Game.kindOffsets[this.kind]) << 16) / (scaleY) >> 8);
        }
        this.segment = 0;
        this.remaining = this.track.spans[0];
        if (this.kind == 0x9)
        {
            for (int i = 0; i < this.children.length; i++)
            {
                this.children[i].pointX = this.pointX;
                this.children[i].pointY = this.pointY;
                this.children[i].posX = this.posX;
                this.children[i].posY = this.posY;
                this.children[i].segment = this.segment;
                // Children start with waits of 0x20, 0x40 and 0x60, so each starts moving later
                // than the one before.
                this.children[i].remaining = 0x20 * (i + 1);
            }
        }
        // timeOffset is scaled by flightScale as a 16.16 factor before being taken off the start
        // offset.
        final int startOffset = (this.startX - Game.kindOffsets[this.kind] - scaleY - ((timeOffset * Game.flightScale) >> 16));
        // Dividing by flightScale turns the offset back into time; with flightScale 0x10000, adv
        // is simply deltaT - startOffset.
        final int adv = deltaT - (int)(((long)(startOffset) << 0x10) / Game.flightScale);
        this.advance(adv, scaleX, scaleY);
    }

    /**
     * Used for interpolating and moving along path segments.
     * @param deltaT Elapsed time
     * @param scaleX Horizontal scale
     * @param scaleY Vertical scale
     */
    public final void advance(int deltaT, int scaleX, int scaleY)
    {
        int distance;
        if (this.track == null)
        {
            // A track-less actor only refreshes posY here; posX stays where launch put it.
            this.posY = Game.groundY - this.startX << 8;
            return;
        }
        // An actor with children advances each of them and then still moves itself below; only
        // childless actors run the kind 0xA timer.
        if (this.children != null)
        {
            this.children[0].advance(deltaT, scaleX, scaleY);
            this.children[1].advance(deltaT, scaleX, scaleY);
            this.children[2].advance(deltaT, scaleX, scaleY);
        }
        else 
        { 
            if (this.activeTimer >= 0)
            {
                this.activeTimer += deltaT;
                if (this.activeTimer >= 0x60)
                {
                    // Once the timer passes 0x60, deltaT is cut by the overshoot, the actor snaps
                    // to the ghost point at the start of the segment and moves to the next
                    // segment; on the last segment it returns without moving further.
                    deltaT -= (this.activeTimer - 0x60);
                    this.activeTimer = -1;
                    this.segmentProgress = 0;
                    this.pointY = this.ghostY;
                    this.pointX = this.ghostX;
                    this.posX = (this.pointX * scaleX);
                    this.posY = (this.pointY * scaleY);
                    if (this.segment >= this.track.lastIndex)
                    {
                        return;
                    }
                    this.segment++;
                    this.remaining = this.track.spans[this.segment];
                }
            }
        }
        // The current segment's wait absorbs elapsed time first; only time left over turns into
        // distance.
        if (this.remaining > 0)
        {
            if (this.remaining > deltaT)
            {
                this.remaining -= deltaT;
                deltaT = 0;
            }
            else
            {
                deltaT -= this.remaining;
                this.remaining = 0;
            }
        }
        // Distance is speedFactor * time * norm in 8-bit fixed point, e.g. factor 2, 16 time units
        // and norm 256 give 32.
        distance = this.actorType.speedFactor * deltaT * this.track.norms[this.segment] >> 8;
        int k;
        // Each pass finishes a segment: the point takes the segment's whole step, the index moves
        // on, and any wait on the new segment is paid from the leftover distance converted back to
        // time.
        for (k = this.track.lengths[this.segment] - this.segmentProgress; distance > k; k = this.track.lengths[this.segment])
        {
            distance -= k;
            this.pointX += this.track.dxs[this.segment];
            this.pointY += this.track.dys[this.segment];
            // Kinds 0x14 and above go past the last segment, wrapping the index back by lastIndex
            // so the track repeats; other kinds stay on the last index.
            if (this.segment < this.track.lastIndex || this.kind >= 0x14)
            {
                segment++;
                if (this.kind >= 0x14 && segment >= this.track.lastIndex)
                    segment -= this.track.lastIndex;
                this.remaining = this.track.spans[this.segment];
                if (this.remaining > 0)
                {
                    // u is the leftover distance as time; if it exceeds the wait, the excess time
                    // becomes distance again, otherwise the wait shrinks by u and movement stops
                    // for this call.
                    final int u = ((distance << 8) / (this.actorType.speedFactor * this.track.norms[segment]));
                    if (u > this.remaining)
                    {
                        distance = (u - this.remaining) * this.actorType.speedFactor * this.track.norms[segment] >> 8;
                        this.remaining = 0;
                    }
                    else
                    {
                        this.remaining -= u;
                        distance = 0;
                    }
                }
            }
            this.segmentProgress = 0;
        }
        this.segmentProgress += distance;
        // A kind 0xA actor starts its timer once its progress passes a quarter of k, moving its
        // ghost point one segment ahead, or to -32768 on the last segment.
        if (this.kind == 0xA && this.activeTimer < 0 && k >> 2 < this.segmentProgress)
        {
            this.activeTimer = 0;
            if (this.segment < this.track.lastIndex)
            {
                this.ghostX += this.track.dxs[this.segment];
                this.ghostY += this.track.dys[this.segment];
            } 
            else { 
                this.ghostX = this.ghostY = -32768; 
            }
        }
        // t is the fraction of the segment covered in 1/256ths, e.g. progress 16 of length 64
        // gives 64, so posX adds a quarter of dxs to pointX before scaling by scaleX.
        final int t = ((this.segmentProgress << 8) / this.track.lengths[this.segment]);
        this.posX = (((this.pointX << 8) + t * this.track.dxs[this.segment]) * scaleX) >> 8;
        this.posY = (((this.pointY << 8) + t * this.track.dys[this.segment]) * scaleY) >> 8;
    }
}
