/*
 * Dialog that shows as a full-width sheet pinned to the bottom of the screen; pressing back or
 * tapping outside dismisses it.
 */
package com.tutk.kalay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.tutk.shamolang.R;

/**
 * 从底部弹出的添加设备对话框
 */
public class AddDeviceDialog extends Dialog {
    public AddDeviceDialog(Context context) {
        super(context, R.style.ThemeDialogCustomFullScreen);
        setContentView(R.layout.add_device_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window takes the parent's width and the content's height, and sits on the bottom
        // edge.
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

}
