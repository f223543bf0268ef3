/*
 * Timeout path for a sensitivity change: it clears waiting so a late reply is ignored by
 * SensitivityResultHandler, hides the loading layout, and shows a timeout dialog that a touch
 * outside it cannot dismiss.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class SensitivityTimeoutRunnable implements Runnable
{
    final SensitivityActivity activity;
    
    SensitivityTimeoutRunnable(SensitivityActivity act)
    {
        activity = act;
    }

    @Override
    public void run()
    {
        activity.waiting = false;
        activity.loadingLayout.setVisibility(View.GONE);
        AlertDialog dialog = new OkDialog2(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }

}
