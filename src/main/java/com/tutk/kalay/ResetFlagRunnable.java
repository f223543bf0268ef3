/*
 * Sets the playback activity's isAudioEnabled back to true; PlaybackSeekListener clears it while a
 * remote seek is dragged.
 */
package com.tutk.kalay;

class ResetFlagRunnable implements Runnable
{
    final PlaybackActivity activity; 
    
    ResetFlagRunnable(PlaybackActivity act)
    {
        activity = act;
    }

    @Override
    public void run()
    {
        activity.isAudioEnabled = true;
    }
}
