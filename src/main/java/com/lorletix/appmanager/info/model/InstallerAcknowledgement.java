/*
 * Carries an acknowledgement of a request across processes: the request identifier, a package name
 * and a timestamp in milliseconds. Both constructors fill the same three fields, and writeToParcel
 * writes them in the order the Parcel constructor reads them.
 */
package com.lorletix.appmanager.info.model;

import app.support.InstallerAcknowledgementCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallerAcknowledgement implements Parcelable {
  public static final Parcelable.Creator<InstallerAcknowledgement> CREATOR = new InstallerAcknowledgementCreator(11);
  public final String packageName;
  public final String requestIdentifier;
  public final long timestampMs;
  
  public InstallerAcknowledgement(Parcel p_Parcel) {
    this.requestIdentifier = p_Parcel.readString();
    this.packageName = p_Parcel.readString();
    this.timestampMs = p_Parcel.readLong();
  }
  
  public InstallerAcknowledgement(String p_RequestIdentifier, String p_PackageName, long p_TimestampMs) {
    this.requestIdentifier = p_RequestIdentifier;
    // A null package name is stored as an empty string.
    this.packageName = p_PackageName != null ? p_PackageName : "";
    this.timestampMs = p_TimestampMs;
  }

  public int describeContents() {
    return 0;
  }
  
  /**
   * Field order here must match the reads in the Parcel constructor.
   */
  public void writeToParcel(Parcel p_Dest, int p_Flags) {
    p_Dest.writeString(this.requestIdentifier);
    p_Dest.writeString(this.packageName);
    p_Dest.writeLong(this.timestampMs);
  }
}
