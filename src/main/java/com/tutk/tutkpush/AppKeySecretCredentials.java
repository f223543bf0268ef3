/*
 * Pairs an app key with an app secret, both fixed at construction and read back through plain
 * getters.
 */
package com.tutk.tutkpush;

import kotlin.jvm.internal.Intrinsics;

public final class AppKeySecretCredentials  {
  private final String appKey;

  private final String appSecret;

  public final  String getAppKey(){
    return this.appKey;
  }

  public final  String getAppSecret(){
    return this.appSecret;
  }

  public AppKeySecretCredentials(final  String appKey,

  final  String appSecret){
    super();
    // Each check throws a NullPointerException naming the parameter, so a null key or secret stops
    // construction before any field is assigned.
    Intrinsics.checkNotNullParameter(appKey,"appKey");
    Intrinsics.checkNotNullParameter(appSecret,"appSecret");
    this.appKey = appKey;
    this.appSecret = appSecret;
  }
}
