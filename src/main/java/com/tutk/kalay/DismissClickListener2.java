/*
 * Click listener that closes the PasswordDialog given at construction, whatever view was clicked.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class DismissClickListener2 implements View.OnClickListener {
    final SecurityPwdActivity activity;
    final PasswordDialog dialog;

    DismissClickListener2(SecurityPwdActivity activity, PasswordDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

     @Override
     public void onClick(View v) {

         dialog.dismiss();
     }
}
