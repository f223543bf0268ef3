/*
 * One-button AlertDialog built from the ok_dialog layout. It shows the given message and button
 * text and hides the title row. A click on the button goes to SingleButtonListener, which passes
 * -1 to every ResultCallback in items and then dismisses the dialog. Callbacks must therefore be
 * in items before the button is pressed.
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

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class OkDialog2 extends AlertDialog {

    private Context context;

    public OkDialog2(Context context, String text, String btnSingle) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ok_dialog, null);
        setView(layout);

        LinearLayout title_layout = (LinearLayout) layout.findViewById(R.id.title_layout);
        TextView tvText = (TextView) layout.findViewById(R.id.tvText);
        Button btnSingle1 = (Button) layout.findViewById(R.id.btnSingle);

        // The title row is hidden only when the layout contains one.
        if (title_layout != null)
            title_layout.setVisibility(View.GONE);
        tvText.setText(text);
        btnSingle1.setText(btnSingle);
        btnSingle1.setOnClickListener(new SingleButtonListener(this));
    }

    /**
     * Receives the dialog's result code; the single button always sends -1.
     */
    public interface ResultCallback {
        public void onResult(int i);
    }

    /**
     * The Vector is also wrapped in a synchronized list, so each single add, get or size call is
     * locked. A full pass over the list by index is not atomic.
     */
    volatile List<ResultCallback> items = Collections.synchronizedList(new Vector<ResultCallback>());
}
