/*
 * Shows a single-button message dialog from the ok_dialog layout with its title row hidden.
 * Results reach the static callback shared by all instances: -1 when the button is pressed and -10
 * when back is released, so setCallback should run before the dialog is shown.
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

public class OkDialog extends AlertDialog {
	private Context context;
	private LinearLayout titleLayout;


	static OkDialogCallback callback;
	static public void setCallback(OkDialogCallback mcallback) {
		callback = mcallback;
	}
	
	public interface OkDialogCallback{
		public void onResult(int errorCode);
	}

	public OkDialog(Context context, String msg, String btnText) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View mDialogView=inflater.inflate(R.layout.ok_dialog, null);
		setView(mDialogView);
		titleLayout =  (LinearLayout) mDialogView.findViewById(R.id.title_layout);
		TextView tvMsg = (TextView) mDialogView.findViewById(R.id.tvText);
		Button btnSingle =  (Button) mDialogView.findViewById(R.id.btnSingle);

		// Hidden only when the layout provides a title row.
		if(titleLayout!=null) {
			titleLayout.setVisibility(View.GONE);
		}
		tvMsg.setText(msg);
		btnSingle.setText(btnText);
		btnSingle.setOnClickListener(new OkClickListener(this));
		// The key listener sees back first but leaves the dialog's own back handling active.
		setOnKeyListener(new BackKeyListener(this));
	}

}
