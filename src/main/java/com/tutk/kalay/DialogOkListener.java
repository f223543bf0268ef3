/*
 * Click handler for the OK button of the password-changed dialog: it closes the dialog, returns
 * the new password to the caller under the "new" extra with RESULT_OK, and finishes the activity.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DialogOkListener implements View.OnClickListener
{
    final PasswordResultHandler parent;
    final OkDialog2 dialog;
    
    DialogOkListener(PasswordResultHandler parent, OkDialog2 dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("new", parent.activity.newPwd);
        parent.activity.setResult(Activity.RESULT_OK, intent);
        parent.activity.finish();
    }

}
