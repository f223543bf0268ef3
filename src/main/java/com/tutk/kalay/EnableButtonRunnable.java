/*
 * Re-enables the refresh button; SearchLanClickListener disables it at the start of a search and
 * posts this runnable with a 1000 ms delay.
 */
package com.tutk.kalay;

class EnableButtonRunnable implements Runnable
{
    final SearchLanClickListener wrapper;
    
    EnableButtonRunnable(SearchLanClickListener l)
    {
        wrapper = l;
    }

    @Override
    public void run()
    {
        wrapper.activity.refreshButton.setEnabled(true);
    }
}
