/*
 * Shows the cameras found by a LAN search in a two-line list of UID and IP. The search runs on a
 * worker thread started in onCreate, and setupList binds the adapter to the list and redraws it.
 * The list, the manual-entry, QR, refresh and close buttons each get a listener object that holds
 * this activity. passResultOn is static, so any screen that opens the add screen can forward its
 * result and close itself.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.shamolang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cameras that answer a LAN search. Picking one, entering a UID by hand or scanning a QR
 * code opens the add screen; its result is passed back to the caller.
 */
public class LanSerchActivity extends Activity {

    /**
     * One search hit. The list shows the uid and ip; the port is kept but not shown.
     */
    class SearchResult {
        String uid;
        String ip;
        int port;

        SearchResult(String uid, String ip, int port) {
            this.uid = uid;
            this.ip = ip;
            this.port = port;
        }
    }

    /**
     * Read directly by the adapter, so a change to this list shows only after
     * notifyDataSetChanged.
     */
    List<SearchResult> results = new ArrayList<>();
    Handler handler = new LanSearchHandler(this);
    BaseAdapter adapter = new SearchResultAdapter();
    Button refreshButton;
    private ListView resultListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.lan_search_activity);

        resultListView = (ListView) findViewById(R.id.lv_lan_result);
        resultListView.setOnItemClickListener(new LanItemClickListener(this));
        refreshButton = (Button) findViewById(R.id.btn_lan_refresh);
        refreshButton.setOnClickListener(new SearchLanClickListener(this));
        findViewById(R.id.btn_lan_manual).setOnClickListener(new OpenAddDeviceClickListener(this));
        findViewById(R.id.btn_lan_qr).setOnClickListener(new QrCodeClickListener(this));
        findViewById(R.id.btn_lan_close).setOnClickListener(new LanSearchCloseListener(this));

        // The search runs off the main thread so creating the screen does not wait for replies.
        new Thread(new LanSearchTask(this)).start();
    }

    /**
     * Touches views, so it has to run on the main thread.
     */
    final void setupList() {
        resultListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned flag is ignored here; for other result codes the screen simply stays open.
        passResultOn(this, resultCode, data);
    }

    /**
     * Passes the add screen's RESULT_OK (with its extras) or 21 on to the caller and closes the
     * activity; other results leave it open and return false.
     */
    static boolean passResultOn(Activity activity, int resultCode, Intent data) {
        // RESULT_OK copies the returned extras into a fresh intent. Code 21 passes back an empty
        // intent. Any other code, such as RESULT_CANCELED, returns false and leaves the activity
        // running.
        if (resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtras(data.getExtras()));
        } else if (resultCode == 21) {
            activity.setResult(21, new Intent());
        } else {
            return false;
        }
        activity.finish();
        return true;
    }

    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new simple_list_item_2 row is inflated only when none is
            // offered.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            SearchResult result = results.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(result.uid);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(result.ip);
            return convertView;
        }
    }
}
