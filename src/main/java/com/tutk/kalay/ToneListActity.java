/*
 * Ringtone picker screen. It loads tone names from the tone_arr array and the saved position and
 * sound from the tone_shpreference preferences, then lists the names with a mark on the saved row;
 * ToneItemClickListener changes the choice. Back saves pos and sound, returns sound with RESULT_OK
 * and finishes, and one static MediaPlayer plays previews and is released on the way out.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.shamolang.R;

import java.io.IOException;

public class ToneListActity extends Activity {
	private ListView listView;
	/**
	 * Index into tones of the marked row; 0 when nothing has been saved.
	 */
	int pos = 0;
	String[] tones;
	/**
	 * Static, so only one preview exists across all instances; playTone releases the old one
	 * first.
	 */
	static MediaPlayer player;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Uri uri;
	String sound = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView barTitle = ((TextView) this.findViewById(R.id.bar_text));
		barTitle.setText(this.getText(R.string.txtCallRingtone));
		
		setContentView(R.layout.time_zone_settings);

		String uuid = getIntent().getStringExtra("dev_uuid");
		String uid = getIntent().getStringExtra("dev_uid");

		tones = getResources().getStringArray(R.array.tone_arr);
		prefs = getSharedPreferences("tone_shpreference", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		pos = prefs.getInt("pos", 0);
		sound = prefs.getString("sound", "");

		listView = (ListView) this.findViewById(R.id.lvTimeZone);

		ToneAdapter adapter = new ToneAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ToneItemClickListener(this,adapter));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returns false after saveAndQuit has already finished the activity, so the default back
		// handling is skipped.
		case KeyEvent.KEYCODE_BACK:
			saveAndQuit();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	static public void playTone(Context context, Uri uri) {
		// The previous player is released before a new one is created, so previews never overlap.
		releasePlayer();
		player = MediaPlayer.create(context, uri);
		player.setLooping(false);
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
	}

	static public void releasePlayer() {
		// Does nothing when no player exists; otherwise stops it if it is playing, frees it and
		// nulls the field so the next playTone starts fresh.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	public class ToneAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ToneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tones.length;
		}

		@Override
		public Object getItem(int position) {
			return tones[position];
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ToneViewHolder vh = null;

			// Rows are inflated once and their views cached in a ToneViewHolder tag; recycled rows
			// reuse the holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_settings_wifi, null);
				vh = new ToneViewHolder();
				vh.title = (TextView) convertView.findViewById(R.id.txtName);
				vh.icon = (ImageView) convertView.findViewById(R.id.imgRight);
				convertView.setTag(vh);
			} else {
				vh = (ToneViewHolder) convertView.getTag();
			}

			if (vh != null) {
				// Row text is the tone name followed by its 1-based number, so a name "Ring" at
				// position 2 shows "Ring3".
				String timezone1 = String.format("%s%d", tones[position],position + 1);
				vh.title.setText(timezone1);
				// Only the row at pos shows the right-hand icon; every other row hides it, which
				// matters because recycled rows keep their old visibility.
				if (position == pos) {
					vh.icon.setVisibility(View.VISIBLE);
				} else {
					vh.icon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public class ToneViewHolder {
			public TextView title;
			public ImageView icon;
		}

	}

	public void saveAndQuit() {
		ToneListActity.releasePlayer();

		// Each value is committed on its own, synchronously, before the result is built.
		prefsEditor.putString("sound", sound).commit();
		prefsEditor.putInt("pos", pos).commit();
		DebugLog.debug("ToneListActity"," quit sound = " + sound);

		// The starting intent is reused as the result, with sound added to its extras.
		Intent intent = this.getIntent();
		Bundle b = new Bundle();
		b.putString("sound", sound);
		intent.putExtras(b);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
}
