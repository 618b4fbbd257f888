/*
 * Moves a sprite's top-left x and y and steps its animation frame in advance, using one of three
 * movements: a sine sway while targetAngle is nonnegative, a straight line along angle while angle
 * is nonnegative, or a stepped vector installed by setStep, which sets angle to -1.
 */
package unnamed;

/**
 * Moves a sprite along a fixed angle, an explicit step vector or a
 * sine wave, and advances its animation frame.
 */
public final class PathMover
{
    public boolean visible;
    
    public int angle;
    
    public final int frameCount;
    
    public int image;

    public int speed;
    
    public int speedScale;
    public int targetAngle = -1;
    public int elapsed = 0;
    public int x;
    public int y;
    public int stepX;
    public int stepY;
    public int stepDivisor;
    public int frame;
    public int frameTime;

    public PathMover(boolean visible, int x, int y, int angle, int speed, int image, int speedScale)
    {
        this.visible = visible;
        this.x = x;
        this.y = y;
        // speed is rescaled by Game.timeScale in 8-bit fixed point, and x is moved left by half
        // the frame width so the given x is the sprite's centre.
        this.speed = (speed * Game.timeScale) >> 8;
        this.angle = angle;
        this.image = image;
        this.speedScale = speedScale;
        
        this.frameCount = Game.tileFrameCounts[this.image];
        this.x -= (Game.frameWidths[this.image] >> 1);
    }
    
    /**
     * Advances animation and position by the given elapsed time.
     */
    public final void advance(int deltaT)
    {
        if (this.frameCount > 1) 
        {
            this.frameTime += deltaT;
            this.elapsed += deltaT;
            // One frame passes per 32 time units; the low five bits carry the remainder and the
            // frame wraps within frameCount.
            this.frame += this.frameTime >> 5;
            this.frameTime &= 0x1f;
            
            while (this.frame >= this.frameCount)
                this.frame -= this.frameCount;
        }
        
        if (this.targetAngle >= 0)
        {
            final int l = Trig.sin(targetAngle >> 8);
            // targetAngle wraps at 0x168 << 8; x moves by the change in sine between the old and
            // new angle, so it sways while y advances by deltaT * speed.
            this.targetAngle += 90 * deltaT;
            
            while (this.targetAngle >= 0x168 << 8) 
                this.targetAngle -= 0x168 << 8;
            
            final int k = Trig.sin(targetAngle >> 8);
            this.x += ((k - l) * 8) >> 8;
            this.y += deltaT * this.speed;
            
            return;
        }
        final int distance;
        if ((distance = deltaT * this.speed) == 0)
            return;
        
        if (this.angle >= 0)
        {
            this.x += ((Trig.cos(this.angle) * distance) >> 16);
            this.y -= ((Trig.sin(this.angle) * distance) >> 16);
            return;
        }
        // Whole steps apply while more than stepDivisor remains, then the rest as a 1/256
        // fraction, e.g. distance 250, divisor 100 and stepX 10 give two steps plus 128/256 of
        // one, so x grows by 25.
        int t = distance;
        while (t > this.stepDivisor)
        {
            this.x += this.stepX;
            this.y += this.stepY;
            
            t -= this.stepDivisor;
        }
        final int it = ((t << 8) / this.stepDivisor);
        this.x += ((it * this.stepX) >> 8);
        this.y += ((it * this.stepY) >> 8);
    }
    
    /**
     * Switches to stepped movement and applies the first step.
     */
    public final void setStep(int bStepX, int bStepY, int bStepL, int deltaT)
    {
        this.angle = -1;

        this.stepX = bStepX;
        this.stepY = bStepY;
        this.stepDivisor = bStepL;
        
        final int distance;
        // Unlike advance, at most one full step is applied here, even when the distance covers
        // several.
        if ((distance = deltaT * this.speed) >= stepDivisor)
        {
            this.x += stepX;
            this.y += stepY;
            return;
        }
        final int it = ((distance << 8) / this.stepDivisor);
        this.x += ((it * this.stepX) >> 8);
        this.y += ((it * this.stepY) >> 8);
    }
}
