/*
 * Declares an empty Firebase messaging service that inherits all behavior unchanged.
 */
package com.tutk.tutkpush.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

public final class FCMService extends FirebaseMessagingService {



}
