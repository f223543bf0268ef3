/*
 * Fills a RecyclerView with a list that mixes date header rows (type 1) and rows of up to three
 * motion-event thumbnails (type 2). In a thumbnail row, each slot's local time string is used as a
 * file name to look for a JPEG under a folder for this device on external storage. If the file
 * exists it is decoded and shown; otherwise the row's placeholder drawable is shown. Tapping a
 * thumbnail opens MotionEventActivity with the device uid and that slot's time, channel and
 * serialized time record.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.bean.MotionBean;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.util.List;

public class MotionEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = "MotionAdapter";
    private Activity activity;
    /**
     * Replaced as a whole by setItems. It may be null: getItemCount then reports 0 and binding
     * only logs an error.
     */
    private List<MotionBean> items;
    /**
     * Device id that names the storage subfolder and is sent to the detail screen. When it is
     * empty, no file is looked up and every visible slot shows its placeholder.
     */
    private String uid;

    public MotionEventAdapter(Activity activity, List<MotionBean> items, String uid) {
        this.activity = activity;
        this.items = items;
        this.uid = uid;
    }

    /**
     * Stores the caller's list reference as is and redraws every row. Later edits to that list
     * only show after another notify.
     */
    public void setItems(List<MotionBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so onCreateViewHolder and
        // onBindViewHolder must agree on the values 1 and 2.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_event_motion_date, parent, false);
                holder = new DateViewHolder(itemView);
                break;
            case 2:
                View itemView2 = LayoutInflater.from(activity).inflate(R.layout.item_event_motion_image, parent, false);
                holder = new ImageViewHolder(itemView2);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Builds external-storage root, the app folder, the uid, then the file name plus .jpg. For
     * example, uid ABC and file name t1 give .../ABC/t1.jpg. Returns null when either part is
     * empty. isDownloaded builds the same path, so the two must change together.
     */
    private String getImagePath(String fileName) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(uid)) return null;
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filePath = sdPath + "/SaiSiRdt/" + uid + "/" + fileName + ".jpg";
        return filePath;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items != null && position < items.size()) {
            MotionBean mo = items.get(position);
            if (mo.getType() == 1) {
                DateViewHolder dateHolder = (DateViewHolder) holder;
                dateHolder.dateLabel.setText(mo.getDateText());
            } else if (mo.getType() == 2) {
                ImageViewHolder imgHolder = (ImageViewHolder) holder;
                // Every row has exactly three slots. A slot past the end of the bean's placeholder
                // array, or one without a time record, is hidden but keeps its space (INVISIBLE).
                for (int i = 0; i < 3; i++) {
                    if (i < mo.getPlaceholderIds().length && mo != null && mo.getTimeDays()[i] != null) {
                        String localTime = mo.getTimeDays()[i].getLocalTime2();
                        String[] stimes = null;
                        // Dash-separated fields 3 and 4 become the HH:MM label; for example
                        // a-b-c-14-05 shows 14:05. With fewer than five fields the label is left
                        // as it was.
                        if (localTime.contains("-")) {
                            stimes = localTime.split("-");
                        }
                        boolean isDownload = isDownloaded(localTime);
                        if (isDownload) {
                            // This is the same path that isDownloaded has just confirmed exists.
                            Bitmap bp = BitmapFactory.decodeFile(getImagePath(localTime));
                            imgHolder.thumbnails[i].setImageBitmap(bp);
                        } else {
                            imgHolder.thumbnails[i].setImageResource(mo.getPlaceholderIds()[i]);
                        }

                        LogUtils.I(tag, "fileName = " + localTime + ", isDownload = " + isDownload);

                        imgHolder.thumbnails[i].setVisibility(View.VISIBLE);
                        if (stimes != null && stimes.length > 4) {
                            imgHolder.timeLabels[i].setVisibility(View.VISIBLE);
                            imgHolder.timeLabels[i].setText(stimes[3] + ":" + stimes[4]);
                        }
                    } else {
                        imgHolder.thumbnails[i].setVisibility(View.INVISIBLE);
                        imgHolder.timeLabels[i].setVisibility(View.INVISIBLE);
                    }

                    // A fresh listener is attached on every bind, even to a hidden slot. It
                    // carries the slot index and this row's bean.
                    imgHolder.thumbnails[i].setOnClickListener(new MotionItemClickListener(i, mo));
                }
            }
        } else {
            Log.e(tag, "---数据错误---");
        }
    }

    /**
     * Checks only that the file exists, not that it can be decoded. Returns false when the file
     * name or uid is empty.
     */
    private boolean isDownloaded(String fileName) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(uid)) return false;
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filePath = sdPath + "/SaiSiRdt/" + uid + "/" + fileName + ".jpg";
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Bound to one slot of one row. Its index must be valid for the bean's times, channels and
     * time-record arrays.
     */
    private class MotionItemClickListener implements View.OnClickListener {
        int index;
        MotionBean entry;

        public MotionItemClickListener(int index, MotionBean mo) {
            this.index = index;
            this.entry = mo;
        }

        @Override
        public void onClick(View view) {
            if (entry != null) {
                String time = entry.getTimes()[index];
                int channel = entry.getChannels()[index];
                AVIOCTRLDEFs.STimeDay eTime = entry.getTimeDays()[index];
                Intent intent = new Intent(activity, MotionEventActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", uid);
                bundle.putString("event_time", time);
                bundle.putInt("event_channel", channel);
                // The time record is sent as raw bytes so the target screen can rebuild it.
                bundle.putByteArray("event_time2", eTime.toByteArray());
                intent.putExtras(bundle);
                activity.startActivity(intent);

                Log.i(tag, "点击了：" + index + ", uid = " + uid + ", time = " + time + ", channel = " + channel + ", eTime = " + eTime);
            }
        }
    }

    /**
     * Index i in each id array and view array refers to the same slot, so the two id arrays must
     * stay the same length and order.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView[] thumbnails = new ImageView[3];
        private TextView[] timeLabels = new TextView[3];

        private int[] thumbnailIds = new int[]{R.id.item_recycler_img1, R.id.item_recycler_img2, R.id.item_recycler_img3};
        private int[] timeLabelIds = new int[]{R.id.item_time1, R.id.item_time2, R.id.item_time3};

        public ImageViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < thumbnailIds.length; i++) {
                thumbnails[i] = (ImageView) itemView.findViewById(thumbnailIds[i]);
                timeLabels[i] = (TextView) itemView.findViewById(timeLabelIds[i]);
            }
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateLabel;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateLabel = (TextView) itemView.findViewById(R.id.item_recycler_date);
        }
    }
}
