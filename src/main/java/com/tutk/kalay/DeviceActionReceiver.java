/*
 * Reacts to broadcasts for the multi-view screen, branching on the intent action. A "pushReceiver"
 * intent is matched against InitCamActivity.deviceList by UID and only logged. A "deleteReceiver"
 * intent looks up the matching DeviceInfo in deviceList and DeviceCamera in cameraList, and
 * removes the pair through the owning NewMultiViewActivity. The auto-add action hands the whole
 * intent to showDeviceList.
 */
package com.tutk.kalay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tutk.kalay.device.DeviceCamera;

class DeviceActionReceiver extends BroadcastReceiver {
    /**
     * Screen whose removeDevice and showDeviceList do the actual work; set once in the
     * constructor.
     */
    final NewMultiViewActivity activity;

    DeviceActionReceiver(NewMultiViewActivity activity){
        this.activity = activity;
    }


     @Override
     public void onReceive(Context context, Intent intent) {
         DeviceInfo dev = null;
         DeviceCamera camera = null;
         // The action is compared with fixed literals; any other action falls through without
         // effect.
         String action = intent.getAction();
         if (action.equals("pushReceiver")) {
             String dev_uid = intent.getExtras().getString("push_dev_uid");
             String dev_alert = intent.getExtras().getString("push_dev_alert");
             String event_type = intent.getExtras().getString("push_event_type");
             String dev_sound = intent.getExtras().getString("push_sound");
             for (DeviceInfo device : InitCamActivity.deviceList) {
                 // Case-insensitive match on UID; a matching device only produces log lines.
                 if (device.uid.equalsIgnoreCase(dev_uid)) {
                     DebugLog.debug("vincentTPNS", "dev_uid = " + dev_uid + " dev_alert = " + dev_alert + " event_type = " + event_type + " dev_sound = " + dev_sound);
                     event_type.equalsIgnoreCase("2000");

                     DebugLog.debug("vincent", "pushReceiver");
                 }
             }
         } else {
             if (action.equals("deleteReceiver")) {
                 String dev_uuid = intent.getExtras().getString("dev_uuid");
                 String dev_uid = intent.getExtras().getString("dev_uid");
                 for (DeviceInfo device : InitCamActivity.deviceList) {
                     // A device matches only when its name equals dev_uuid and its uid equals
                     // dev_uid, both ignoring case; the first such entry wins.
                     if (dev_uuid.equalsIgnoreCase(device.name)) {
                         if (dev_uid.equalsIgnoreCase(device.uid)) {

                             dev = device;
                             break;

                         } else {
                             continue;
                         }
                     } else {
                         continue;
                     }
                 }
                 for (DeviceCamera devCamera : InitCamActivity.cameraList) {
                     // Cameras are matched the same way, with the session id taking the place of
                     // the device name.
                     if (dev_uuid.equalsIgnoreCase(devCamera.getSessionId())) {
                         if (dev_uid.equalsIgnoreCase(devCamera.getUid())) {

                             camera = devCamera;
                             break;

                         } else {
                             continue;
                         }
                     } else {
                         continue;
                     }
                 }
                 if (dev != null) {
                     for (int i = 0; i < InitCamActivity.deviceList.size(); i++) {
                         dev.equals(InitCamActivity.deviceList.get(i));
                     }
                 }
                 // Removal needs both halves of the pair; if either list has no match, nothing is
                 // removed.
                 if (dev != null && camera != null) {
                     activity.removeDevice(camera, dev, true);
                 }
             } else if (action.equals("android.saisi.automatically_add")) {
                 activity.showDeviceList(intent);
             }
         }
     }
}
