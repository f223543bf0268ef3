package com.melvirex;

import com.tutk.tutkpush.PushManager2;

/**
 * Registers this app's push token with the notification server under the app id ("topic") of the
 * push channel that issued it. TutkReceiver runs it on its own thread, since the request blocks.
 */
class TopicSubscriber implements Runnable {
    private final String topic;

    TopicSubscriber(TutkReceiver receiver, String topic) {
        this.topic = topic;
    }

    @Override
    public void run() {
        PushManager2.INSTANCE.register(topic);
    }
}
