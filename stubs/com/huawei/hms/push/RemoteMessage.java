// Stands in for Huawei HMS Push Kit's RemoteMessage: a message HMS delivers (its data is not read
// by this app).
package com.huawei.hms.push;

public class RemoteMessage {
}
