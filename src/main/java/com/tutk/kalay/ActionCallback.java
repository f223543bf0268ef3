/*
 * Dialog callback that resets the device through the listener's activity when OK is pressed and
 * does nothing on cancel.
 */
package com.tutk.kalay;

class ActionCallback implements OkCancelDialog.Callback {

    final FactoryInfoClickListener listener;

    ActionCallback(FactoryInfoClickListener factoryinfoclicklistener) {
        listener = factoryinfoclicklistener;
    }

    @Override
    public void onOk() {
        listener.activity.resetDevice();
    }

    @Override
    public void cancel() {
    }
}
