/*
 * A Parcelable holder for one administrator or role entry, made of ten string fields and a boolean
 * check flag. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order: ten strings, then check as one byte. Android rebuilds instances through CREATOR. Every
 * field has a Lombok getter, but only check has a setter, so the other fields are set only when
 * the object is read from a Parcel.
 */
package com.prideren.vcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * 管理员列表类
 */
@Getter
public class Administrator implements Parcelable {

    private String accountId;
    private String roleNum;
    private String orgPath;
    private String contactName;

    private String roleId;
    private String roleName;
    private String remark;

    private String contactPhone;
    private String roleType;
    private String orgId;

    @Setter
    private boolean check;

    public Administrator(){}

    /**
     * Reads fields in the order writeToParcel writes them, so adding, removing or reordering a
     * field means changing both methods together.
     */
    protected Administrator(Parcel in) {
        accountId = in.readString();
        roleNum = in.readString();
        orgPath = in.readString();
        contactName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        remark = in.readString();
        contactPhone = in.readString();
        roleType = in.readString();
        orgId = in.readString();
        // Any nonzero byte reads back as true, so the 1 or 0 written below round-trips exactly.
        check = in.readByte() != 0;
    }

    /**
     * Android needs this static field to rebuild an Administrator, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Administrator> CREATOR = new Creator<Administrator>() {
        @Override
        public Administrator createFromParcel(Parcel in) {
            return new Administrator(in);
        }

        @Override
        public Administrator[] newArray(int size) {
            return new Administrator[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(roleNum);
        dest.writeString(orgPath);
        dest.writeString(contactName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(remark);
        dest.writeString(contactPhone);
        dest.writeString(roleType);
        dest.writeString(orgId);
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
