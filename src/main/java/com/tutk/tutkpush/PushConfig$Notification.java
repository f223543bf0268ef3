package com.tutk.tutkpush;

import android.os.Parcel;
import android.os.Parcelable;
import d.d.b.DefaultConstructorMarker;
import d.d.b.Intrinsics;

/**
 * Parcelable value carrying a uid, an event type and a content string. All three fields are final,
 * so an instance never changes after construction.
 */
public final class PushConfig$Notification implements Parcelable {
  /**
   * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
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

  public PushConfig$Notification(final  String uid,

  final  String eventType,

  final  String content){
    super();
    Intrinsics.b(uid,"uid");
    Intrinsics.b(eventType,"eventType");
    Intrinsics.b(content,"content");
    this.uid = uid;
    this.eventType = eventType;
    this.content = content;
  }

  @Override
  public void writeToParcel(final  Parcel parcel, final  int flags){
    Intrinsics.b(parcel,"parcel");
    parcel.writeString(this.uid);
    parcel.writeString(this.eventType);
    parcel.writeString(this.content);
  }

  // A missing string read from the parcel becomes an empty one.
  private static final  String nonNull(final  String value){
    return value == null ? "" : value;
  }

  public PushConfig$Notification(final  Parcel parcel){
    // Java evaluates arguments left to right, so the three reads happen in the same order as
    // writeToParcel wrote them. A null read arrives as an empty string.
    this(nonNull(parcel.readString()),nonNull(parcel.readString()),nonNull(parcel.readString()));
    // This runs only after all three strings have been read, because this(...) must come first.
    Intrinsics.b(parcel,"parcel");
  }

  @Override
  public int describeContents(){
    return 0;
  }

  public static final class NotificationCreator implements Parcelable.Creator<PushConfig$Notification> {
    private NotificationCreator(){
      super();
    }

    @Override
    public  PushConfig$Notification createFromParcel(final  Parcel parcel){
      Intrinsics.b(parcel,"parcel");
      return new PushConfig$Notification(parcel);
    }

    @Override
    public  PushConfig$Notification[] newArray(final  int size){
      return new PushConfig$Notification[size];
    }

    /**
     * Overload taking a marker argument, which only delegates to the private constructor. The
     * CREATOR field uses it.
     */
    public NotificationCreator(DefaultConstructorMarker constructorMarker){
    this();

    }
  }
}
