/*
 * Wraps an app id and an app key in two final fields that are set once. Since equals is not
 * overridden, two instances holding the same strings still compare unequal.
 */
package com.tutk.tutkpush;

import kotlin.jvm.internal.Intrinsics;

public final class AppKeyCredentials  {
  private final String appId;

  private final String appKey;

  public final  String getAppId(){
    return this.appId;
  }

  public final  String getAppKey(){
    return this.appKey;
  }

  public AppKeyCredentials(final  String appId,

  final  String appKey){
    super();
    // The checks run in parameter order, so when both values are null the error names appId.
    Intrinsics.checkNotNullParameter(appId,"appId");
    Intrinsics.checkNotNullParameter(appKey,"appKey");
    this.appId = appId;
    this.appKey = appKey;
  }
}
