/*
 * Dialog showing one message and a single button. Callers set the text with setMessage and attach
 * the button's action with setOkClickListener; the dialog itself adds no button action.
 */
package com.tutk.kalay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class PasswordDialog extends Dialog {

    private Button okButton;
    private TextView messageView;

    public PasswordDialog(Context context) {
        super(context, R.style.mdialog);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.single_ok_dialog, null);
        messageView = (TextView) view.findViewById(R.id.tvText);
        okButton = (Button) view.findViewById(R.id.btnSingle);
        setContentView(view);
        // Neither the back button nor an outside touch closes it, so closing is left to the OK
        // listener or the caller.
        setCancelable(false);
    }
    
    public void setMessage(String msg){
    	if (messageView != null)
    	messageView.setText(msg);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        if (okButton != null)
            okButton.setOnClickListener(listener);
    }
}
