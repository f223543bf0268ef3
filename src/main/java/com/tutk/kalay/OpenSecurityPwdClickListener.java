/*
 * Click handler that opens SecurityPwdActivity for a result with request code 1, passing the
 * edited device's name and uid.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

/** 
 * @category 跳转到安全密码设置页
 */
class OpenSecurityPwdClickListener implements View.OnClickListener {
	final EditDeviceActivity activity;

	OpenSecurityPwdClickListener(EditDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SecurityPwdActivity.class);
		// The device name travels under the key dev_uuid, so the receiving screen has to read it
		// under that key.
		intent.putExtra("dev_uuid", activity.device.name);
		intent.putExtra("dev_uid", activity.device.uid);
		activity.startActivityForResult(intent, 1);
	}
}
