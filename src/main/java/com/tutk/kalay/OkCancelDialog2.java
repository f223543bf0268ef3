/*
 * Builds a two-button warning dialog from the ok_cancel_warning_dialog layout with its title row
 * hidden. The callback is static, so one value is shared by every instance and each setCallback
 * replaces the last; it must be set before a button is pressed. The message-only constructor keeps
 * the layout's own button labels, while the four-argument one sets custom labels and wires a
 * different pair of listeners.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class OkCancelDialog2 extends AlertDialog {
	private Context context;
	private LinearLayout titleLayout;


	/**
	 * Package-visible static slot; it stays null until setCallback runs.
	 */
	static OkCancelCallback callback;
	static public void setCallback(OkCancelCallback mcallback) {
		callback = mcallback;
	}
	
	public interface OkCancelCallback{
		public void cancel();
		public void onOk();
	}

	public OkCancelDialog2(Context context, String msg) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View mDialogView=inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
		setView(mDialogView);
		titleLayout =  (LinearLayout) mDialogView.findViewById(R.id.title_layout);
		TextView tvMsg = (TextView) mDialogView.findViewById(R.id.tvText);
		Button btn_ok =  (Button) mDialogView.findViewById(R.id.btnOK);
		Button btn_cancel =  (Button) mDialogView.findViewById(R.id.btnCancel);

		// The title row is optional in the layout, so it is hidden only when found.
		if(titleLayout!=null) {
			titleLayout.setVisibility(View.GONE);
		}
		tvMsg.setText(msg);

		// Both listeners are built with this dialog and differ from the pair used by the other
		// constructor.
		btn_ok.setOnClickListener(new DismissClickListener4(this));
		btn_cancel.setOnClickListener(new PasswordDialogCancelListener(this));
	}

	public OkCancelDialog2(Context context, String msg, String okButton, String cancelButton) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View mDialogView=inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
		setView(mDialogView);
		titleLayout =  (LinearLayout) mDialogView.findViewById(R.id.title_layout);
		TextView tvMsg = (TextView) mDialogView.findViewById(R.id.tvText);
		Button btn_ok =  (Button) mDialogView.findViewById(R.id.btnOK);
		Button btn_cancel =  (Button) mDialogView.findViewById(R.id.btnCancel);

		if(titleLayout!=null) {
			titleLayout.setVisibility(View.GONE);
		}

		btn_ok.setText(okButton);
		btn_cancel.setText(cancelButton);

		tvMsg.setText(msg);

		btn_ok.setOnClickListener(new PasswordDialogYesListener(this));
		btn_cancel.setOnClickListener(new PasswordDialogNoListener(this));
	}


}
