/*
 * RecyclerView adapter for an event timeline with two row kinds: type 1 rows show a date header,
 * and type 2 rows show up to two event thumbnails side by side. A thumbnail comes from a PNG in
 * the app's files directory named from the device uid, the channel and the event's local time
 * string; when that file is absent, the event's default drawable is shown instead. When playback
 * is enabled, tapping a thumbnail opens PlaybackActivity with the device credentials and that
 * event's channel, type, uuid and serialized time. The events list is held by reference and
 * replaced through setEvents.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.bean.FullTimeBean;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.util.List;

public class FullTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<FullTimeBean> events = null;
    private boolean playbackEnabled;
    /**
     * Device identity and view credentials, copied into every playback Intent.
     */
    private String uid, uuid, nickname, viewAccount, viewPassword;

    public FullTimeAdapter(Activity activity,
                           List<FullTimeBean> events,
                           String uid,
                           String uuid,
                           String nickname,
                           String viewAccount,
                           String viewPassword,
                           boolean playbackEnabled) {

        this.activity = activity;
        this.events = events;
        this.uid = uid;
        this.uuid = uuid;
        this.nickname = nickname;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.playbackEnabled = playbackEnabled;
    }

    /**
     * Swaps the list reference and redraws every row. A null list is allowed, and getItemCount
     * then reports 0.
     */
    public void setEvents(List<FullTimeBean> events){
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the bean's item type, so these values must match the cases in
        // onCreateViewHolder (1 or 2).
        return events.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A view type other than 1 or 2 leaves holder null.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_event_full_date, parent, false);
                holder = new DateViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_event_full_image, parent, false);
                holder = new ImageEventViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        if (events == null) {
            return 0;
        } else {
            return events.size();
        }
    }

    /**
     * Builds <filesDir>/<uid>_<channel>_<fileName>.png; for example uid "U1", channel 0 and name
     * "n" give ".../U1_0_n.png". Returns null when the name or the uid is empty. It must stay
     * identical to the path built in isImageDownloaded.
     */
    private String buildImagePath(String fileName, int channel) {
        String eventImageFilePath = null;
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(uid)) {
            eventImageFilePath = activity.getFilesDir().toString() + "/" + uid + "_" + channel + "_" + fileName + ".png";
        }
        return eventImageFilePath;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position at or past the end of the current list, or a null list, is only logged, and
        // the row keeps its old content.
        if(null==events||position>=events.size()){
            Log.e("FullTimeAdapter2","---数据错误---");
            return;
        }
        FullTimeBean event = events.get(position);
        if (event.getItemType() == 1) {
            ((DateViewHolder) holder).dateView.setText(event.getDate());

        } else if (event.getItemType() == 2) {
            ImageEventViewHolder eventHolder = (ImageEventViewHolder) holder;
            // Each image row has exactly two slots. A slot is filled only if the bean has a
            // default image for that index and a non-null event time there. Otherwise its image,
            // play icon and time label are set INVISIBLE, so they keep their space in the layout.
            for (int i = 0; i < 2; i++) {
                String fileName = null;
                boolean isDownload = false;
                String times[] = null;
                if (i < event.getDefaultImageIds().length && event!=null && event.getEventTimes()[i] != null) {
                    fileName = event.getEventTimes()[i].getLocalTime2();
                    // The local time string is split on '-' and fields 3 and 4 are shown as
                    // hour:minute; e.g. "a-b-c-10-30" shows "10:30". With fewer than five fields,
                    // neither the time label's text nor its visibility is touched.
                    if (fileName.contains("-")) {
                        times = fileName.split("-");
                    }
                    // The file-existence check and the bitmap decode both run synchronously while
                    // binding, once per filled slot.
                    isDownload = isImageDownloaded(fileName, event.getChannels()[i]);
                    if (isDownload) {
                        Bitmap bitmap = BitmapFactory.decodeFile(buildImagePath(fileName, event.getChannels()[i]));
                        eventHolder.imageViews[i].setImageBitmap(bitmap);
                    } else {
                        eventHolder.imageViews[i].setImageResource(event.getDefaultImageIds()[i]);
                    }
                    LogUtils.I("FullTimeAdapter2", "fileName = " + fileName + ", isDownload = " + isDownload);
                    eventHolder.imageViews[i].setVisibility(View.VISIBLE);
                    eventHolder.playViews[i].setVisibility(View.VISIBLE);
                    if (times != null && times.length > 4) {
                        eventHolder.timeViews[i].setVisibility(View.VISIBLE);
                        eventHolder.timeViews[i].setText(times[3] + ":" + times[4]);
                    }
                } else {
                    eventHolder.imageViews[i].setVisibility(View.INVISIBLE);
                    eventHolder.playViews[i].setVisibility(View.INVISIBLE);
                    eventHolder.timeViews[i].setVisibility(View.INVISIBLE);
                }
                // Each bind creates a new listener holding the slot index and the current bean,
                // which replaces the listener left on a recycled row.
                eventHolder.imageViews[i].setOnClickListener(new EventItemClickListener(i,event));
            }
        }
    }

    /**
     * Click handler for one thumbnail slot. It does nothing unless playbackEnabled is set.
     * Otherwise it reads that slot's channel, event time, type and uuid from the bean's parallel
     * arrays and starts PlaybackActivity for a result with request code 0.
     */
    private class EventItemClickListener implements View.OnClickListener {

        int index = 0;
        FullTimeBean event;

        public EventItemClickListener(int index, FullTimeBean event) {
            this.index = index;
            this.event = event;
        }

        @Override
        public void onClick(View v) {
            if (event != null && playbackEnabled) {
                int camera_channel = event.getChannels()[index];
                AVIOCTRLDEFs.STimeDay time = event.getEventTimes()[index];
                int event_type = event.getEventTypes()[index];
                String event_uuid = event.getEventUuids()[index];
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", uid);
                bundle.putString("dev_uuid", uuid);
                bundle.putString("dev_nickname", nickname);
                bundle.putInt("camera_channel", camera_channel);
                bundle.putInt("event_type", event_type);
                bundle.putString("event_uuid", event_uuid);
                bundle.putString("view_acc", viewAccount);
                bundle.putString("view_pwd", viewPassword);
                // The event time is sent as the bytes from STimeDay.toByteArray, under the key
                // "event_time2".
                bundle.putByteArray("event_time2", time.toByteArray());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, PlaybackActivity.class);
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Uses the same path rule as buildImagePath and is true only if that file exists. An empty
     * name or uid returns false.
     */
    private boolean isImageDownloaded(String fileName, int channel) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(uid)) {
            return false;
        }
        String path = activity.getFilesDir().toString() + "/" + uid + "_" + channel + "_" + fileName + ".png";
        LogUtils.I("FullTimeAdapter2", "path = " + path);
        File file = new File(path);
        return file.exists();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.item_recycler_date);
        }
    }

    /**
     * Holds the two slots' image, play-icon and time views, looked up from parallel id arrays so
     * that index i names the same slot in all three arrays.
     */
    public class ImageEventViewHolder extends RecyclerView.ViewHolder {

        private ImageView[] imageViews = new ImageView[2];
        private ImageView[] playViews = new ImageView[2];
        private TextView[] timeViews = new TextView[2];
        private int[] imageIds = {R.id.item_recycler_img1, R.id.item_recycler_img2};
        private int[] playIds = {R.id.item_recycler_play1, R.id.item_recycler_play2};
        private int[] timeIds = {R.id.item_time1, R.id.item_time2};

        public ImageEventViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < imageIds.length; i++) {
                imageViews[i] = (ImageView) itemView.findViewById(imageIds[i]);
                playViews[i] = (ImageView) itemView.findViewById(playIds[i]);
                timeViews[i] = (TextView) itemView.findViewById(timeIds[i]);
            }
        }
    }
}
