/*
 * Callback for the remove-camera confirmation dialog built by RemoveCameraTask. The device
 * concerned is identified by touchedUid and touchedUuid on the multi-view activity; both are reset
 * to empty strings after either button. onCancel is the branch that removes. It finds the
 * DeviceInfo in InitCamActivity.deviceList whose name matches the uuid and whose uid matches, and
 * the DeviceCamera in InitCamActivity.cameraList whose session id and uid match. Both lookups
 * ignore case, and removeDevice is called only if both are found.
 */
package com.tutk.kalay;

import com.tutk.kalay.device.DeviceCamera;

import java.util.Iterator;

class RemoveCameraDialogListener implements CancelableWarningDialog.Callback {

    RemoveCameraDialogListener(RemoveCameraTask removecameratask, CancelableWarningDialog cancelablewarningdialog) {
        theTask = removecameratask;
        dialog = cancelablewarningdialog;
    }

    /**
     * Only clears the selection; nothing is removed on this path.
     */
    public void onOk() {
        theTask.activity.touchedUid = "";
        theTask.activity.touchedUuid = "";
        dialog.dismiss();
    }

    public void onCancel() {
        dialog.dismiss();
        Iterator iterator = InitCamActivity.deviceList.iterator();
        DeviceInfo deviceinfo = null;
        DeviceCamera devicecamera = null;
        // deviceinfo is reset to null after every entry that does not match, so it stays null
        // unless a match ends the loop early.
        do {
            if (!iterator.hasNext())
                break;
            deviceinfo = (DeviceInfo) iterator.next();
            if (theTask.activity.touchedUuid.equalsIgnoreCase(deviceinfo.name) && theTask.activity.touchedUid.equalsIgnoreCase(deviceinfo.uid))
                break;
            deviceinfo = null;
        } while (true);
        for (Iterator iterator1 = InitCamActivity.cameraList.iterator(); iterator1.hasNext(); ) {
            DeviceCamera devicecamera1 = (DeviceCamera) iterator1.next();
            if (theTask.activity.touchedUuid.equalsIgnoreCase(devicecamera1.getSessionId()) && theTask.activity.touchedUid.equalsIgnoreCase(devicecamera1.getUid())) {
                devicecamera = devicecamera1;
                break;
            }
        }

        // If either list has no match, nothing is removed, but the selection is still cleared
        // below.
        if (devicecamera != null && deviceinfo != null)
            theTask.activity.removeDevice(devicecamera, deviceinfo, true);
        theTask.activity.touchedUid = "";
        theTask.activity.touchedUuid = "";
    }

    final RemoveCameraTask theTask;
    final CancelableWarningDialog dialog;

}
