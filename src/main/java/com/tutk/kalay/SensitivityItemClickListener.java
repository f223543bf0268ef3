/*
 * Item click handler for the sensitivity list: it stores the tapped position as the selection,
 * redraws the list through the adapter, then passes the same position to the activity's
 * setSensitivity.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class SensitivityItemClickListener implements AdapterView.OnItemClickListener
{
    final SensitivityActivity activity; 
    final SensitivityActivity.SensitivityAdapter adapter;
    
    SensitivityItemClickListener(SensitivityActivity a, SensitivityActivity.SensitivityAdapter adapter)
    {
        activity = a;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        activity.selected = position;
        adapter.notifyDataSetChanged();
        activity.setSensitivity(position);
    }

}
