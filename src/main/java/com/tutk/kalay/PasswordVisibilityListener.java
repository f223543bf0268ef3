/*
 * Click handler for the eye icon beside a password field in LiveViewActivity: each click flips the
 * activity's isFlagA and shows the text plainly when it is true or masks it when false, swapping
 * the icon to match.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tutk.shamolang.R;

class PasswordVisibilityListener implements View.OnClickListener
{
    final LiveViewActivity activity;
    final EditText text;
    final ImageView icon;
    
    PasswordVisibilityListener(LiveViewActivity act, EditText et, ImageView iv)
    {
        activity = act;
        text = et;
        icon = iv;
    }

    @Override
    public void onClick(View v)
    {
        // The cursor position is read before the transformation swap and put back after it, so the
        // caret stays where the user left it.
        int pos = text.getSelectionStart();
        activity.isFlagA = !activity.isFlagA;
        if (activity.isFlagA)
        {
            text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon.setBackgroundResource(R.drawable.bt_see_n);
        }
        else
        {
            text.setTransformationMethod(PasswordTransformationMethod.getInstance());
            icon.setBackgroundResource(R.drawable.bt_see_h);
        }
        
        text.setSelection(pos);
    }

}
