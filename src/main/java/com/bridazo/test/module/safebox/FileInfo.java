/*
 * Describes one file offered to or held in the safe box: its path, name, derived parent folder and
 * modification time, plus a mutable state and a video duration. It is passed between components as
 * a Parcelable and sorts newest first through compareTo. Two instances are equal when both path
 * and name match, and the hash uses the path alone. Every constructor sets type and fileType from
 * name, and folderPath from parentPath, instead of storing them on their own.
 */
package com.bridazo.test.module.safebox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class FileInfo implements Parcelable, Comparable {
    public final String path;
    public final String name;
    public final String parentPath;
    // Callers pass the kind ("Photo" or "Video") as the name and read it under these names too.
    public final String type;
    public final String fileType;
    public final String folderPath;
    private long modifiedTime;
    private int state;
    private int duration;

    /**
     * Used by Parcel to rebuild instances and typed arrays from the private parcel constructor.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    /**
     * Read order must match writeToParcel exactly: path, name, modifiedTime, parentPath, state, duration.
     */
    private FileInfo(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.modifiedTime = in.readLong();
        this.parentPath = in.readString();
        this.state = in.readInt();
        // The aliases are not written to the parcel. They are derived again here exactly as the
        // public constructors derive them.
        this.type = this.fileType = this.name;
        this.folderPath = this.parentPath;
        this.duration = in.readInt();
    }

    /**
     * The duration stays 0 here and is set later through setDuration if needed.
     */
    public FileInfo(String path, String name, long modifiedTime) {
        this.path = path;
        this.name = name;
        this.modifiedTime = modifiedTime;
        // The parent comes from File.getParent. An empty or null path gives null, and a bare name
        // with no separator also yields null.
        this.parentPath = TextUtils.isEmpty(path) ? null : new File(path).getParent();
        this.state = 0;
        this.type = this.fileType = name;
        this.folderPath = this.parentPath;
    }

    public FileInfo(String path, String name, long modifiedTime, int state) {
        this.path = path;
        this.name = name;
        this.modifiedTime = modifiedTime;
        this.parentPath = TextUtils.isEmpty(path) ? null : new File(path).getParent();
        this.state = state;
        this.type = this.fileType = name;
        this.folderPath = this.parentPath;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return this.state;
    }

    // Newest first: a later modification time sorts before an earlier one.
    public int compareModified(FileInfo other) {
        // For example, with this at time 200 and other at 100 the result is -1, so this file comes
        // first. Equal times give 0.
        return this.modifiedTime < other.modifiedTime ? 1 : this.modifiedTime == other.modifiedTime ? 0 : -1;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int compareTo(Object other) {
        // Any argument that is not a FileInfo makes the cast throw ClassCastException.
        return this.compareModified((FileInfo) other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj == null) {
            isEqual = false;
        } else if (this.getClass() != obj.getClass()) {
            isEqual = false;
        } else {
            FileInfo other = (FileInfo) obj;
            // TextUtils.equals treats two nulls as equal, so two entries with null paths and
            // matching names count as equal.
            if (TextUtils.equals(this.path, other.path)) {
                if (!TextUtils.equals(this.name, other.name)) {
                    isEqual = false;
                } else {
                    isEqual = true;
                }
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Hashing by path alone stays consistent with equals, because equal instances always share
        // a path.
        return this.path == null ? 0 : this.path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the order the parcel constructor reads back. Both must change
        // together.
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.parentPath);
        dest.writeInt(this.state);
        dest.writeInt(this.duration);
    }
}
