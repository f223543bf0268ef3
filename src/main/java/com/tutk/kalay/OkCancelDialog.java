/*
 * Builds a two-button dialog over the ok_cancel_warning_dialog layout, with a message and left and
 * right labels. The left label goes on btnOK and the right on btnCancel, and each button is wired
 * to its own listener that receives this dialog.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class OkCancelDialog extends AlertDialog {

    private Context context;
    /**
     * This field is static, so setCallback on any instance replaces the callback for every
     * OkCancelDialog; the most recent call wins.
     */
    static Callback callback;

    public interface Callback {
        void onOk();

        void cancel();
    }

    public OkCancelDialog(Context context, String text, String btnLeftText, String btnRightText) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
        setView(view);

        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        Button btnLeft = (Button) view.findViewById(R.id.btnOK);
        Button btnRight = (Button) view.findViewById(R.id.btnCancel);
        btnLeft.setText(btnLeftText);
        btnRight.setText(btnRightText);
        tvText.setText(text);
        btnLeft.setOnClickListener(new DialogOkClickListener(this));
        btnRight.setOnClickListener(new DialogCancelClickListener(this));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
