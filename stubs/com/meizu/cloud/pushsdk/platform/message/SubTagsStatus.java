// Stands in for Meizu push's SubTagsStatus: a status report (its fields are not read here).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
