/*
 * Loading dialog with a fixed layout, centred in its window, which the user can close with back or
 * an outside tap.
 */
package com.tutk.kalay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tutk.kalay.DimenUtils;
import com.tutk.shamolang.R;

public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_auto_add_device);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The 80 dp offset is converted to pixels; with centre gravity it is measured from the
		// vertical centre.
		wlp.y =  DimenUtils.dpToPx(context, 80.0F);
		window.setGravity(Gravity.CENTER);
	}
}
