/*
 * Holds an app id and an app secret, both final and non-null, returned unchanged by the two
 * getters.
 */
package com.tutk.tutkpush;

import kotlin.jvm.internal.Intrinsics;

public final class AppSecretCredentials  {
  private final String appId;

  private final String appSecret;

  public final  String getAppId(){
    return this.appId;
  }

  public final  String getAppSecret(){
    return this.appSecret;
  }

  public AppSecretCredentials(final  String appId,

  final  String appSecret){
    super();
    // The checks run in parameter order, so with both values null the error names appId. Empty
    // strings pass both checks.
    Intrinsics.checkNotNullParameter(appId,"appId");
    Intrinsics.checkNotNullParameter(appSecret,"appSecret");
    this.appId = appId;
    this.appSecret = appSecret;
  }
}
