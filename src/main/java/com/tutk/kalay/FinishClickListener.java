/*
 * Click handler that closes the LAN search activity by calling finish, whatever view was clicked.
 */
package com.tutk.kalay;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final LanSerchActivity activity;

	FinishClickListener(LanSerchActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
	
		activity.finish();

	}

}
