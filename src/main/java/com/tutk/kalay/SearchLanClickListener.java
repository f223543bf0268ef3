/*
 * Click handler for the refresh button: it disables the button, runs Camera.SearchLAN, rebuilds
 * the results from entries with a non-empty UID and IP, refreshes the adapter and re-enables the
 * button one second later through EnableButtonRunnable.
 */
package com.tutk.kalay;

import android.text.TextUtils;
import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class SearchLanClickListener implements View.OnClickListener
{
    final LanSerchActivity activity;
    
    SearchLanClickListener(LanSerchActivity act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        activity.refreshButton.setEnabled(false);
        // Results are cleared first, so a search with no replies leaves an empty list rather than
        // stale entries.
        activity.results.clear();
        st_LanSearchInfo[] searchResult = Camera.SearchLAN();

        if (searchResult != null && searchResult.length > 0)
        {

            for (st_LanSearchInfo result : searchResult)
            {
                String uid = new String(result.UID).trim();
                String ip = new String(result.IP).trim();
                int port = result.port;
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ip))
                {
                    activity.results.add(activity.new SearchResult(uid, ip, port));
                }
            }
        }

        activity.adapter.notifyDataSetChanged();
        activity.handler.postDelayed(new EnableButtonRunnable(this), 1000);
    }

}
