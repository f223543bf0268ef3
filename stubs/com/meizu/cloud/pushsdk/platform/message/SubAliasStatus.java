// Stands in for Meizu push's SubAliasStatus: a status report (its fields are not read here).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
