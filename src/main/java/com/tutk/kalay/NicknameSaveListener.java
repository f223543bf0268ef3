/*
 * Saves a nickname typed into an AlertDialog for the activity reached through owner.activity. A
 * non-empty entry that differs from deviceInfo.model, ignoring case, updates the title,
 * deviceInfo.model and the database row, and the dialog then closes; an empty entry shows a
 * warning dialog instead.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tutk.shamolang.R;

class NicknameSaveListener implements View.OnClickListener {
    final LiveViewClickListener owner;
    final EditText input;
    final AlertDialog dialog;

    NicknameSaveListener(LiveViewClickListener listener, EditText editText, AlertDialog alertDialog) {
        this.owner = listener;
        this.input = editText;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String nickname = this.input.getText().toString();
        if (nickname.length() != 0) {
            // Case is ignored, so changing "Door" to "door" skips the update and only closes the
            // dialog.
            if (!nickname.equalsIgnoreCase(this.owner.activity.deviceInfo.model)) {
                this.owner.activity.titleText.setText(nickname);
                this.owner.activity.deviceInfo.model = nickname;
                DatabaseManager databaseManager = new DatabaseManager(this.owner.activity);
                // The database row keyed by dbId is rewritten with the new model text together
                // with the other stored device fields.
                databaseManager.updateDevice(this.owner.activity.deviceInfo.dbId, this.owner.activity.deviceInfo.uid, this.owner.activity.deviceInfo.model, "", "", this.owner.activity.deviceInfo.macAddress, this.owner.activity.deviceInfo.password, this.owner.activity.deviceInfo.videoWidth, this.owner.activity.deviceInfo.videoHeight);
            }
            this.dialog.dismiss();
            return;
        }
        OkDialog2 okDialog2 = new OkDialog2(this.owner.activity, this.owner.activity.getText(R.string.tips_all_field_can_not_empty).toString(), this.owner.activity.getText(R.string.ok).toString());
        okDialog2.setCanceledOnTouchOutside(false);
        okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        okDialog2.show();
        okDialog2.getWindow().setLayout((int) this.owner.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The input dialog is dismissed only when the text field does not already have focus.
        if (!this.input.isFocused()) {
            this.input.requestFocus();
            this.dialog.dismiss();
        }
    }
}
