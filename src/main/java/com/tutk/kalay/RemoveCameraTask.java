/*
 * Runnable that shows the remove-camera confirmation dialog on the multi-view screen. It is
 * guarded by the activity's isTouchHandled flag: once that flag is set, later runs do nothing
 * until the activity clears it.
 */
package com.tutk.kalay;

import com.tutk.shamolang.R;

class RemoveCameraTask implements Runnable {

    RemoveCameraTask(NewMultiViewActivity newmultiviewactivity) {
        activity = newmultiviewactivity;
    }

    public void run() {
        if (!activity.isTouchHandled) {
            activity.isTouchHandled = true;
            // The Cancel text is passed before the OK text, and RemoveCameraDialogListener
            // performs the removal in its onCancel.
            CancelableWarningDialog cancelablewarningdialog = new CancelableWarningDialog(activity, activity.getText(R.string.tips_remove_camera_confirm).toString(), activity.getText(R.string.Cancel).toString(), activity.getText(R.string.ok).toString(), false);
            cancelablewarningdialog.setCallback(new RemoveCameraDialogListener(this, cancelablewarningdialog));
            activity.isLongPressing = false;
            cancelablewarningdialog.show();
        }
    }

    final NewMultiViewActivity activity;
}
