package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tutk.shamolang.R;

/**
 * Saves a new nickname from the edit dialog. An empty name shows an error; an unchanged name,
 * compared ignoring case, closes the dialog without writing to the database.
 */
class NicknameSaveListener implements View.OnClickListener {
    final EditNicknameClickListener owner;
    final EditText input;
    final AlertDialog dialog;

    NicknameSaveListener(EditNicknameClickListener listener, EditText editText, AlertDialog alertDialog) {
        this.owner = listener;
        this.input = editText;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String nickname = this.input.getText().toString();
        if (nickname.length() != 0) {
            if (!nickname.equalsIgnoreCase(this.owner.activity.device.model)) {
                this.owner.activity.nicknameView.setText(nickname);
                // The in-memory model is updated before the database row, so the screen shows the
                // new name even if the write fails.
                this.owner.activity.device.model = nickname;
                DatabaseManager databaseManager = new DatabaseManager(this.owner.activity);
                databaseManager.updateDevice(this.owner.activity.device.dbId, this.owner.activity.device.uid, this.owner.activity.device.model, "", "", this.owner.activity.device.macAddress, this.owner.activity.device.password, this.owner.activity.device.videoWidth, this.owner.activity.device.videoHeight);
            }
            this.dialog.dismiss();
            return;
        }
        OkDialog2 okDialog2 = new OkDialog2(this.owner.activity, this.owner.activity.getText(R.string.tips_all_field_can_not_empty).toString(), this.owner.activity.getText(R.string.ok).toString());
        okDialog2.setCanceledOnTouchOutside(false);
        okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        okDialog2.show();
        okDialog2.getWindow().setLayout((int) this.owner.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // When the field is not focused, it takes focus and the edit dialog is closed, leaving
        // only the error dialog showing.
        if (!this.input.isFocused()) {
            this.input.requestFocus();
            this.dialog.dismiss();
        }
    }
}
