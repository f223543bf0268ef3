/*
 * Handler that rebuilds the LAN search list on its looper's thread when it gets message 100, which
 * LanSearchTask sends after filling the results; other message codes are ignored.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

class LanSearchHandler extends Handler
{
    final LanSerchActivity activity;
    
    LanSearchHandler(LanSerchActivity act)
    {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 100)
        {
            activity.setupList();
        }
    }
}
