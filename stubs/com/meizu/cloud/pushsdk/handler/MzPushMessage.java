// Stands in for Meizu push's MzPushMessage: a shown notification (its fields are not read here).
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
