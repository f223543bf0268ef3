/*
 * Carries a push notification as uid, event type and content through an Android Parcel.
 * writeToParcel writes the three strings, and the static CREATOR rebuilds an instance by reading
 * them back in the same order through the Parcel constructor. The outer class only encloses the
 * nested type.
 */
package com.tutk.tutkpush;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushConfig {
public static final class Notification implements Parcelable {
  /**
   * Parcelable requires a public static field named CREATOR, which the platform uses to rebuild
   * instances. The null argument selects the marker constructor.
   */
  public static final NotificationCreator
      CREATOR = new NotificationCreator(null);

  private final String uid;

  private final String eventType;

  private final String content;

  public final  String getContent(){
    return this.content;
  }

  public final  String getEventType(){
    return this.eventType;
  }

  public final  String getUid(){
    return this.uid;
  }

  /**
   * All three values must be non-null. Empty strings are accepted and survive a parcel round trip
   * unchanged.
   */
  public Notification(final  String uid,

  final  String eventType,

  final  String content){
    super();
    Intrinsics.checkNotNullParameter(uid,"uid");
    Intrinsics.checkNotNullParameter(eventType,"eventType");
    Intrinsics.checkNotNullParameter(content,"content");
    this.uid = uid;
    this.eventType = eventType;
    this.content = content;
  }

  @Override
  public void writeToParcel(final  Parcel parcel, final  int flags){
    Intrinsics.checkNotNullParameter(parcel,"parcel");
    parcel.writeString(this.uid);
    parcel.writeString(this.eventType);
    parcel.writeString(this.content);
  }

  // A missing string read from the parcel becomes an empty one.
  private static final  String nonNull(final  String value){
    return value == null ? "" : value;
  }

  public Notification(final  Parcel parcel){
    // Java evaluates arguments left to right, so the first string read becomes uid, the second
    // eventType and the third content.
    this(nonNull(parcel.readString()),nonNull(parcel.readString()),nonNull(parcel.readString()));
    Intrinsics.checkNotNullParameter(parcel,"parcel");
  }

  @Override
  public int describeContents(){
    // Returning 0 declares that the parcel holds no file descriptors or other special objects.
    return 0;
  }

  public static final class NotificationCreator implements Parcelable.Creator<Notification> {
    private NotificationCreator(){
      super();
    }

    @Override
    public  Notification createFromParcel(final  Parcel parcel){
      Intrinsics.checkNotNullParameter(parcel,"parcel");
      return new Notification(parcel);
    }

    @Override
    public  Notification[] newArray(final  int size){
      // Returns an array of size null slots. A negative size throws NegativeArraySizeException.
      return new Notification[size];
    }

    /**
     * The marker argument is ignored; it only forwards to the private no-argument constructor.
     */
    public NotificationCreator(DefaultConstructorMarker constructorMarker){
    this();

    }
  }
}
}
