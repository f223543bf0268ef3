/*
 * Shows a screen that collects one password. The title bar's OK button calls confirmPassword,
 * which trims the input. Empty input shows an OkDialog2 prompt; otherwise the password is returned
 * to the caller under "pwd" with RESULT_OK.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class EditDevicePasswordActy extends Activity {
	private EditText passwordField;
	private String password = "";

	/**
	 * Trimming first means input of only spaces counts as empty and triggers the prompt.
	 */
	final void confirmPassword() {
		this.password = this.passwordField.getText().toString().trim();
		if (this.password.length() == 0) {
			AlertDialog alertDialog = new OkDialog2(this, getText(R.string.txt_input_password).toString(), getText(R.string.ok).toString());
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
			alertDialog.show();
			// The layout is set after show(). The height -2 is
			// ViewGroup.LayoutParams.WRAP_CONTENT, while the width comes from a dimension
			// resource.
			alertDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), -2);
		} else {
			returnResult();
		}
	}



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		
		Button okButton = (Button) findViewById(R.id.bar_right_btn);
		okButton.setText(getString(R.string.ok));
		okButton.setVisibility(View.VISIBLE);
		okButton.setTextColor(Color.BLACK);
		okButton.setOnClickListener(new EditPasswordClickListener(this));
		((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txt_wifi_setting));
		setContentView(R.layout.set_wifi_pwd);
		this.passwordField = (EditText) findViewById(R.id.edtPwd);
	}

	/**
	 * The trimmed password is the only extra returned.
	 */
	private void returnResult() {
		Bundle bundle = new Bundle();
		bundle.putString("pwd", this.password);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
