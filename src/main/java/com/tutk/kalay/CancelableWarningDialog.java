/*
 * Shows a two-button warning dialog built from the ok_cancel_warning_dialog layout, with an
 * optional message, custom button labels and a touch-outside setting, and reports the outcome
 * through a Callback. Both buttons share one OkCancelClickListener, which sets cancelOnDetach and
 * calls notifyConfirm or notifyCancel. onDetachedFromWindow calls notifyConfirm again whenever
 * cancelOnDetach is still true. setCallback must be called before a button is pressed or the
 * window detaches, because both notify methods dereference callback without a check.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class CancelableWarningDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface Callback {
        void onOk();

        void onCancel();
    }

    private View.OnClickListener buttonClickListener = new OkCancelClickListener(this);
    Callback callback;
    /**
     * Starts true, so a detach with no button pressed still reaches onOk; only the OK button sets
     * it false.
     */
    boolean cancelOnDetach = true;

    String cancelText;
    String okText;
    boolean cancelableOnTouchOutside;
    Context context;
    String title;

    public CancelableWarningDialog(
            Context contexts, String titles, String CancelString, String OkString, boolean isTouchOutsideCancel) {
        super(contexts);
        this.context = contexts;

        this.title = titles;
        this.cancelText = CancelString;
        this.okText = OkString;
        this.cancelableOnTouchOutside = isTouchOutsideCancel;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.tvText);
        // The message row is shown only for a non-null title; otherwise it keeps the visibility
        // the layout declares.
        if (titles != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(titles);
        }
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(buttonClickListener);
        btnCancel.setText(this.cancelText);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(buttonClickListener);
        btnOK.setText(this.okText);
        setCanceledOnTouchOutside(this.cancelableOnTouchOutside);
        setView(view);
    }

    public void notifyConfirm(DialogInterface dialog) {
        callback.onOk();
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Swaps in a fresh copy of the same layout, so the title, labels, shared listener and
        // touch-outside flag are bound again from the stored fields.
        setContentView(R.layout.ok_cancel_warning_dialog);
        TextView textView = (TextView) findViewById(R.id.tvText);
        if (title != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(buttonClickListener);
        btnCancel.setText(cancelText);
        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(buttonClickListener);
        btnOK.setText(okText);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fires on every detach, so onOk arrives here unless the OK button was the last one
        // pressed.
        if (this.cancelOnDetach)
            notifyConfirm(this);
    }

    public void notifyCancel(DialogInterface dialog, String paramString) {
        callback.onCancel();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
