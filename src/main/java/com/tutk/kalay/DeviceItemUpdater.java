/*
 * Refreshes one device row in NewMultiViewActivity's list to show a connection state code, and
 * runs as a Runnable. run reads the row view, device record and camera from the
 * CameraFrameCallback holder. It shows the stored snapshot thumbnail when one exists on external
 * storage, then sets the status button's background and text and copies that text into the device
 * through setAccount. For some states it also calls TK_disconnect on the camera.
 */
package com.tutk.kalay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

class DeviceItemUpdater implements Runnable
{
    /**
     * Connection state code that run's switch picks the label from.
     */
    final int state;
    final NewMultiViewActivity.CameraFrameCallback holder;

    DeviceItemUpdater(NewMultiViewActivity.CameraFrameCallback holder, int state)
    {
        this.holder = holder;
        this.state = state;
    }

    @Override
    public void run()
    {
        Log.i("NewMultiViewActivity", "==== state ==== " + state
                + " device.NickName = " + holder.device.model
                + ", uid = " + holder.device.uid);
        // Nothing happens while the holder has no row view.
        if(holder.view != null)
        {
            ImageView item_image = holder.view.findViewById(R.id.item_image);
            Button btLeft = holder.view.findViewById(R.id.btn_left);
            btLeft.setText(holder.device.model);
            ImageView im_bg =  holder.view.findViewById(R.id.bg_image);
            Button btnRight = holder.view.findViewById(R.id.btn_connection_status);
            // The path is built from the device UID under external storage, e.g.
            // <root>/Thumbnail/ABC123/Snapshot/Snapshot.png; decodeFile returns null when the file
            // is missing or can't be decoded.
            Bitmap snap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + holder.device.uid + "/Snapshot/Snapshot.png");
            // A snapshot marks the device online and hides the placeholder. Without one, isOnline
            // is set false and the placeholder is shown only when it is not already GONE
            // (View.GONE is 8), so a hidden placeholder stays hidden and isOnline is left as it
            // was.
            if (snap != null) {
                holder.device.isOnline = true;
                im_bg.setVisibility(View.GONE);
                item_image.setImageBitmap(snap);
            } else if (im_bg.getVisibility() != 8) {
                holder.device.isOnline = false;
                im_bg.setVisibility(View.VISIBLE);
            }
            // Default is written first, but Java takes it only for codes other than 0, 10, 1, 2
            // and 5. State 0 leaves the button untouched, and both default and 5 disconnect the
            // camera after setting the label.
            switch (state) {
                case 0:
                    break;
                default:
                    btnRight.setBackgroundResource(R.drawable.btn_corners_connecting);
                    btnRight.setText((holder.activity.getText(R.string.connstus_disconnect)).toString());
                    holder.device.setAccount((holder.activity.getText(R.string.connstus_disconnect)).toString());
                    holder.camera.TK_disconnect();
                    break;
                case 10:
                    LogUtils.E("NewMultiViewActivity","设备休眠了！");
                    btnRight.setBackgroundResource(R.drawable.btn_corners_sleep);
                    btnRight.setText((holder.activity.getText(R.string.connstus_sleep)).toString());
                    holder.device.setAccount((holder.activity.getText(R.string.connstus_sleep)).toString());
                    break;
                case 1:
                    btnRight.setBackgroundResource(R.drawable.btn_corners_connecting);
                    btnRight.setText((holder.activity.getText(R.string.connstus_connecting)).toString());
                    holder.device.setAccount((holder.activity.getText(R.string.connstus_connecting)).toString());
                    break;
                case 2:
                    btnRight.setBackgroundResource(R.drawable.btn_corners_online);
                    btnRight.setText((holder.activity.getText(R.string.connstus_connected)).toString());
                    holder.device.setAccount((holder.activity.getText(R.string.connstus_connected)).toString());
                    break;
                case 5:
                    btnRight.setBackgroundResource(R.drawable.btn_corners_wrongpw);
                    btnRight.setText((holder.activity.getText(R.string.txt_error_pwd)).toString());
                    holder.device.setAccount((holder.activity.getText(R.string.txt_error_pwd)).toString());
                    holder.camera.TK_disconnect();
                    break;
            }
        }
    }
}
