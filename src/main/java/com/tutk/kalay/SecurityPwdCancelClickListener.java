/*
 * Cancel button handler that reports RESULT_CANCELED to whichever screen started the security
 * password activity, then closes it.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.view.View;

/** 
 * @category 点击取消事件
 */
class SecurityPwdCancelClickListener implements View.OnClickListener {
	final SecurityPwdActivity activity;

	SecurityPwdCancelClickListener(SecurityPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
