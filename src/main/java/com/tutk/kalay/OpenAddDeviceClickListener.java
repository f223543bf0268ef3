/*
 * Click handler that opens AddDeviceActivity for a result with request code 1 and passes on the
 * dev_tmptype extra that the search screen itself received.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

/** 
 * @category 设置点击事件，跳转到添加设备
 */
class OpenAddDeviceClickListener implements View.OnClickListener {
	final LanSerchActivity activity;

	OpenAddDeviceClickListener(LanSerchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		//将收到的dev_tmptype传给下个页面
		int devType = activity.getIntent().getIntExtra("dev_tmptype", 0);
		// If the launching intent had no dev_tmptype, the value 0 is sent, so the next screen
		// always finds the key.
		intent.putExtra("dev_tmptype", devType);
		intent.setClass(activity, AddDeviceActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
