/*
 * Runnable that starts video display on the live-view activity's channel and attaches the camera
 * to one of two monitor views, reached through owner.outer.activity. When
 * NewMultiViewActivity.isCodecUnavailable is true it uses softMonitor with a white background;
 * otherwise it uses hardMonitor. The same flag is passed to startShow, so the decoding path and
 * the chosen monitor agree.
 */
package com.tutk.kalay;

import android.graphics.Color;

class ShowCameraTask implements Runnable {
    ShowCameraTask(LiveViewTimeoutListener liveviewtimeoutlistener) {
        owner = liveviewtimeoutlistener;
    }

    public void run() {
        if (NewMultiViewActivity.isCodecUnavailable) { 
        	owner.outer.activity.myCamera.startShow(owner.outer.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
            owner.outer.activity.softMonitor.setMonitorBackgroundColor(Color.WHITE);
            owner.outer.activity.softMonitor.attachCamera(owner.outer.activity.myCamera, owner.outer.activity.avChannel);
        	} else {        		
                owner.outer.activity.myCamera.startShow(owner.outer.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
                owner.outer.activity.hardMonitor.attachCamera(owner.outer.activity.myCamera, owner.outer.activity.avChannel); 
        }
    }

    final LiveViewTimeoutListener owner;
}
