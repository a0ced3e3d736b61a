package com.garnolia.mahjong.lib;

/**
 * Counts pause requests and pauses or unpauses a Pausable when the count crosses zero.
 */
public class PauseManager
{
	public interface Pausable
	{
		abstract void pause();			// Must only pause within its own thread
		abstract void unpause();		// Must only unpause within its own thread
	}
    private Pausable pausable;
    /**
     * Starts at 1, so the Pausable counts as paused until the first unrequestPause.
     */
    private int pendingPauses = 1;
    
    public PauseManager(Pausable pausableInstance)
    {
	    pausable = pausableInstance;
    }
    
    public void requestPause()
    {
    	// Only the 0 to 1 step pauses. Two requests need two unrequests before unpause runs.
    	if (pendingPauses++ == 0)
			pausable.pause();
    }
    
    public void unrequestPause()
    {
    	if (--pendingPauses == 0)
			pausable.unpause();
    }
}
