/*
 * Item click handler for the LAN search list: it takes the tapped SearchResult and, unless its UID
 * already belongs to a camera in InitCamActivity.cameraList, starts AddDeviceActivity for it with
 * request code 101.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tutk.kalay.device.DeviceCamera;

class LanItemClickListener implements AdapterView.OnItemClickListener
{
    final LanSerchActivity activity;
    
    LanItemClickListener(LanSerchActivity act)
    {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LanSerchActivity.SearchResult sr = (LanSerchActivity.SearchResult) activity.results.get(position);
        // Linear scan over the saved cameras; UIDs are compared ignoring case, so "abc" and "ABC"
        // count as the same device.
        boolean exist = false;
        for (DeviceCamera camera : InitCamActivity.cameraList)
        {
            if (sr.uid.equalsIgnoreCase(camera.getUid()))
            {
                exist = true;
                break;
            }
        }

        if (exist)
        {
            // An already added device only gets a log line; no screen opens.
            DebugLog.info("AAA", "onItemOnclick, 已存在  uid:" + sr.uid);
        }
        else
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("uid", sr.uid);
            // Passes on the dev_tmptype extra this activity was started with, defaulting to 0.
            bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
            DebugLog.info("AAA", "onItemOnclick" + sr.uid);
            intent.putExtras(bundle);
            intent.setClass(activity, AddDeviceActivity.class);
            activity.startActivityForResult(intent, 101);
        }
    }

}
