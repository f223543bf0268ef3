/*
 * Holds an app id and an app key as an immutable pair. The constructor rejects null for either
 * value but accepts empty strings.
 */
package com.tutk.tutkpush;

import kotlin.jvm.internal.Intrinsics;

public final class AppIdKeyPair  {
  private final String appId;

  private final String appKey;

  public final  String getAppId(){
    return this.appId;
  }

  public final  String getAppKey(){
    return this.appKey;
  }

  public AppIdKeyPair(final  String appId,

  final  String appKey){
    super();
    // Each check throws a NullPointerException that names the parameter, so a null id fails before
    // any field is set.
    Intrinsics.checkNotNullParameter(appId,"appId");
    Intrinsics.checkNotNullParameter(appKey,"appKey");
    this.appId = appId;
    this.appKey = appKey;
  }
}
