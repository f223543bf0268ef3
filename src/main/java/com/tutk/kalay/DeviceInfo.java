/*
 * Mutable record for one camera, holding its identity and credentials, video size and thumbnail,
 * and live playback and connection state that other classes read and write directly through public
 * fields. The constructor fills the stored values and starts every device enabled and not playing.
 * Channel, display mode, channel type, quality and online state keep their field defaults.
 */
package com.tutk.kalay;

import android.graphics.Bitmap;

public class DeviceInfo {
   public int streamType;
   public boolean hasAudio = false;
   public boolean isPlaying;
   public int sortOrder;
   public boolean isEnabled;
   public long dbId;
   public String name;
   public String model;
   public String uid;
   public String macAddress;
   public String password;
   public String account;
   public int selectedChannel = 0;
   public int displayMode = 0;
   public boolean isOnline = false;
   public int lastError = -1;
   public int connectType;
   public short channelType = 0;
   public short videoQuality = 0;
   public int deviceType = 0;
   public int status;
   public Bitmap thumbnail;
   public int videoWidth;
   public int videoHeight;

   /**
    * Argument order differs from field order: width and height come before thumbnail and status,
    * so callers must follow this signature exactly.
    */
   public DeviceInfo(long dbId, String name, String model, String uid, String macAddress, String password, String account, int videoWidth, int videoHeight, Bitmap thumbnail, int status, int connectType, int sortOrder, int streamType, int deviceType) {
      this.dbId = dbId;
      this.name = name;
      this.model = model;
      this.uid = uid;
      this.macAddress = macAddress;
      this.password = password;
      this.account = account;
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;
      this.thumbnail = thumbnail;
      this.status = status;
      this.isPlaying = false;
      this.isEnabled = true;
      this.connectType = connectType;
      this.sortOrder = sortOrder;
      this.streamType = streamType;
      this.deviceType = deviceType;
   }
   /**
    * This is the only setter; every other field is assigned directly.
    */
   public void setAccount(String account){
      this.account=account;
   }
}
