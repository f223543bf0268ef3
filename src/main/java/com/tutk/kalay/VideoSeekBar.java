/*
 * Seek bar that prepares, at construction, a popup holding a time text view inflated from
 * seekbar_popu, along with a two-int location buffer and a fixed offset of 25.
 */
package com.tutk.kalay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.shamolang.R;

public class VideoSeekBar extends SeekBar
{

    private PopupWindow popup;
    private TextView timeText;
    private int[] location;
    private View popupView;
    private final int offset = 25;
    
    public VideoSeekBar(Context context)
    {
        // Delegates with null attributes so both constructors build the popup.
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        popupView = LayoutInflater.from(context).inflate(R.layout.seekbar_popu, null);
        timeText = (TextView) popupView.findViewById(R.id.dialogSeekTime);
        // The last argument makes the popup focusable.
        popup = new PopupWindow(popupView, popupView.getWidth(), popupView.getHeight(), true);
        location = new int[2];
    }
}
