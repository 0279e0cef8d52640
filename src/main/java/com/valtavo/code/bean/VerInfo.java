/*
 * Version record with ver, url, log and a force flag that can travel in a Parcel. The no-arg
 * constructor and setVer let code build one, while the other fields come from a Parcel or
 * reflection.
 */
package com.valtavo.code.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VerInfo implements Parcelable {

    private String ver;
    private String url;
    private String log;
    private boolean force;

    public VerInfo() {
    }

    protected VerInfo(Parcel in) {
        ver = in.readString();
        url = in.readString();
        log = in.readString();
        // force travels as a byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        force = in.readByte() != 0;
    }

    public static final Creator<VerInfo> CREATOR = new Creator<VerInfo>() {
        @Override
        public VerInfo createFromParcel(Parcel in) {
            return new VerInfo(in);
        }

        @Override
        public VerInfo[] newArray(int size) {
            return new VerInfo[size];
        }
    };

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUrl() {
        return url;
    }

    public String getLog() {
        return log;
    }

    public boolean isForce() {
        return force;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order ver, url, log, force must match the Parcel constructor.
        dest.writeString(ver);
        dest.writeString(url);
        dest.writeString(log);
        dest.writeByte((byte) (force ? 1 : 0));
    }
}
