package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Camera callbacks (frames, session and channel state, IO control replies). The same interface as
 * InterfaceCtrl.IRegisterIOTCListener, under the name the app's classes implement.
 */
public interface IRegisterIOTCListener extends InterfaceCtrl.IRegisterIOTCListener {
}
