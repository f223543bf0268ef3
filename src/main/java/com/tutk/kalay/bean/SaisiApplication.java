/*
 * Serves as the process-wide Application. In onCreate it exposes itself through getInstance and
 * installs an ActivityTracker, which keeps resumedActivity and mainActivityCount current. The
 * loading and password dialogs are built on whatever activity is resumed at the time of the call,
 * so both depend on that tracking.
 */
package com.tutk.kalay.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.kalay.view.WaitDialog;
import com.tutk.shamolang.R;

/**
 * The application. It follows the activities, so the auto-add service can ask whether the main
 * screen exists and show its loading dialog and password prompt over the resumed activity.
 */
public class SaisiApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static SaisiApplication instance;
    /**
     * Written only by ActivityTracker; it is null whenever no activity is in the resumed state.
     */
    Activity resumedActivity;
    int mainActivityCount;
    /**
     * At most one loading dialog exists at a time; null means none is showing.
     */
    private WaitDialog loadingDialog;

    public static SaisiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    public boolean isMainActivityRunning() {
        return mainActivityCount > 0;
    }

    public void showLoading() {
        // A dialog needs an activity window, so with nothing resumed the call does nothing.
        if (resumedActivity == null) {
            return;
        }
        // Any earlier dialog is dismissed first, so repeated calls replace the dialog instead of
        // stacking them.
        hideLoading();
        loadingDialog = new WaitDialog(resumedActivity);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Asks for the camera's password over the resumed activity: OK hands the text to
     * onPasswordInput, Cancel calls cancel.
     */
    public void requestPassword(PasswordCallback callback) {
        if (resumedActivity == null) {
            // Answers at once with cancel when there is no window to show a prompt in, so the
            // caller still gets one answer.
            callback.cancel();
            return;
        }
        AlertDialog passwordDialog = new AlertDialog.Builder(new ContextThemeWrapper(resumedActivity, R.style.HoloAlertDialog))
                .create();
        passwordDialog.setIcon(android.R.drawable.ic_menu_more);
        // The back key cannot close the prompt, so it ends only through one of the two buttons and
        // its single callback.
        passwordDialog.setCancelable(false);
        View view = passwordDialog.getLayoutInflater().inflate(R.layout.modify_dev_password, null);
        passwordDialog.setView(view);
        TextView tipTitle = (TextView) view.findViewById(R.id.txt_titiletip);
        tipTitle.setText(resumedActivity.getText(R.string.txt_password_error_please_enter));
        EditText edtPassword = (EditText) view.findViewById(R.id.edtText);
        edtPassword.setHint(resumedActivity.getString(R.string.txt_input_password));
        Button btnOk = (Button) view.findViewById(R.id.btnOK);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        PasswordPromptListener listener = new PasswordPromptListener(callback, edtPassword, passwordDialog);
        btnOk.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        passwordDialog.show();
    }
}
