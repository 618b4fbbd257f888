package unnamed;

/**
 * Type data shared by the actors of one kind of enemy, read from the level data.
 *
 */
public final class ActorType
{
    public final int speed;
    public final int type;
    public final int altitudeStep;
    public final int speedFactor;
    
    /**
     * @param speed Base speed
     * @param type Type; types from 0x10 on change altitude
     * @param altitudeStep Altitude change, for types from 0x10 on
     * @param speedFactor Scale of the movement along a track
     */
    public ActorType(int speed, int type, int altitudeStep, int speedFactor)
    {
        this.speed = speed;
        this.type = type;
        this.altitudeStep = altitudeStep;
        this.speedFactor = speedFactor;
    }
}
