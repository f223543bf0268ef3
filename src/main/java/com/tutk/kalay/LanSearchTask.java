/*
 * Background LAN search: it clears the activity's results, asks Camera.SearchLAN for devices,
 * keeps each one with a non-empty UID and IP, then sends message 100 so LanSearchHandler redraws
 * the list.
 */
package com.tutk.kalay;

import android.text.TextUtils;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class LanSearchTask implements Runnable
{
    final LanSerchActivity activity;
    
    LanSearchTask(LanSerchActivity act)
    {
        activity = act;
    }

    @Override
    public void run()
    {
        activity.results.clear();
        st_LanSearchInfo[] searchResult = Camera.SearchLAN();

        if (searchResult != null && searchResult.length > 0)
        {
            for (st_LanSearchInfo result : searchResult)
            {
                // trim also strips NUL padding from the byte arrays, since it removes every char
                // up to U+0020.
                String uid = new String(result.UID).trim();
                String ip = new String(result.IP).trim();
                int port = result.port;
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ip))
                    activity.results.add(activity.new SearchResult(uid, ip, port));
            }
        }

        // Sent even when nothing was found, so the list is still redrawn, empty.
        activity.handler.obtainMessage(100).sendToTarget();
    }
}
