/*
 * Screen listing the devices in the shared static InitCamActivity.deviceList, one row per device
 * showing its model field. The adapter reads that list directly on every call, so rows reflect
 * whatever the list holds when the ListView asks, and row taps go to NicknameItemClickListener.
 * The intent extra "mode" (default -1) is stored on the activity, and mode 0 sets the title-bar
 * text to the event label.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class NicknameListActivity extends Activity {

    private NicknameAdapter adapter;
    private ListView nicknameList;
    int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        // Replaces the standard action bar content with the custom titlebar layout, whose bar_text
        // view holds the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        TextView textView = (TextView)findViewById(R.id.bar_text);
        mode = getIntent().getIntExtra("mode",-1);
        if(mode == 0){
            textView.setText(getText(R.string.btn_Event));
        }
        setContentView(R.layout.nickname_list);
        nicknameList = (ListView)findViewById(R.id.lstNickname);

        adapter = new NicknameAdapter(this);

        nicknameList.setAdapter(adapter);
        nicknameList.setOnItemClickListener(new NicknameItemClickListener(this));    }

    public class NicknameAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public NicknameAdapter (Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Count and items come straight from the static device list, with no copy, so changes
            // to that list appear on the next layout pass.
            return InitCamActivity.deviceList.size();
        }

        public Object getItem(int position) {
            return InitCamActivity.deviceList.get(position);
        }

        /**
         * Rows have no stable ids; every position returns -1.
         */
        public long getItemId(int position) {
            return -1;
        }

        public View getView(int position, View view, ViewGroup parent) {

            // Returns null for a null entry in deviceList.
            DeviceInfo lastDevice = InitCamActivity.deviceList.get(position);

            if (lastDevice == null) {
                return null;
            }
            NicknameViewHolder holder;

            // Standard view recycling: a new row is inflated with its TextView cached in a holder
            // stored as the tag, and a recycled row reuses that holder.
            if (view == null) {
                view = inflater.inflate(R.layout.item_nickname, null);
                holder = new NicknameViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.txtName);
                view.setTag(holder);
            } else {
                holder = (NicknameViewHolder)view.getTag();
            }

            // Set text
            if (holder != null) {
                // Shows the device's model field, not its name or uid.
                holder.nameView.setText(lastDevice.model);
            }
            return view;
        }

        public class NicknameViewHolder {
            public TextView nameView;
        }
    }
}
