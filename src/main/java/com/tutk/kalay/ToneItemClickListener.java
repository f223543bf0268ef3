/*
 * Handles taps in the tone list. A newly chosen row becomes activity.pos and the adapter redraws.
 * The matching sound URI and file name are then stored on the activity and played.
 */
package com.tutk.kalay;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class ToneItemClickListener implements AdapterView.OnItemClickListener {
    final ToneListActity activity;
    final ToneListActity.ToneAdapter adapter;

    ToneItemClickListener(ToneListActity activity, ToneListActity.ToneAdapter adapter){
        this.activity = activity;
        this.adapter = adapter;
    }

     @Override
     public void onItemClick(AdapterView<?> parent, View view,
                             int position, long id) {

         // Tapping the row that is already selected does nothing, so the tone is not replayed.
         if (activity.pos != position) {
             activity.pos = position;
             adapter.notifyDataSetChanged();
             // Rows 0 to 3 map to four fixed URIs, each built from the app's package name plus a
             // fixed number. Any higher position keeps the previous uri and sound, and playTone
             // then plays that previous uri.
             if (activity.pos == 0) {
                 activity.uri = Uri.parse("android.resource://" + activity.getPackageName() + "/2131427329");
                 activity.sound = "dingling.mp3";
             } else if (activity.pos == 1) {
                 activity.uri = Uri.parse("android.resource://" + activity.getPackageName() + "/2131427330");
                 activity.sound = "ring01.mp3";
             } else if (activity.pos == 2) {
                 activity.uri = Uri.parse("android.resource://" + activity.getPackageName() + "/2131427331");
                 activity.sound = "ring02.mp3";
             } else if (activity.pos == 3) {
                 activity.uri = Uri.parse("android.resource://" + activity.getPackageName() + "/2131427332");
                 activity.sound = "ring03.wav";
             }
             ToneListActity.playTone(activity, activity.uri);
         }
     }
}
