package com.talvatec.akatis;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

/**
 * Entry point. Boots the shared {@link Game} singleton and installs it as the
 * current display, then starts the game.
 * 
 *
 */
public final class Main extends MIDlet
{
    private static Main instance = null;
    
    public static long clock = 0L;
    
    /**
     * @return The sole instance of Main
     */
    public static Main getInstance()
    {
        return instance;
    }
    
    /**
     * No-args constructor. This gets called automatically by the UI. Do not call.
     */
    public Main()
    {
        // Set before the game is initialised, so getInstance returns this MIDlet from here on.
        instance = this;
        Game.getInstance().init();
        // The game is initialised before it is shown and started only after it is the current
        // display.
        Display.getDisplay(this).setCurrent(Game.getInstance());
        Game.getInstance().start();
    }
    
    /** Nothing to do, really. */
    public final void startApp()
    {

    }
    
    /**
     * Flags the game and its sound as suspended.
     */
    public final void pauseApp()
    {
        // Only raises the flags; nothing in this class clears them when the MIDlet resumes.
        Game.suspended = 1;
        Game.suspendedSound = 1;
    }
    
    /**
     * Does nothing.
     * @param unconditional Whether the MIDlet must be destroyed
     */
    public final void destroyApp(boolean unconditional)
    {
    }
    
    /**
     * Terminates the MIDlet
     */
    public final void quit()
    {
        // This tells the platform the MIDlet is destroyed; destroyApp is not called as part of it.
        this.notifyDestroyed();
    }
}
