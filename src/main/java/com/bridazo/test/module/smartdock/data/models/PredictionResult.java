/*
 * Immutable pair of a package name and its prediction score. It implements Parcelable, so it can
 * be written to and rebuilt from a Parcel through CREATOR.
 */
package com.bridazo.test.module.smartdock.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PredictionResult implements Parcelable {

    public static final Creator<PredictionResult> CREATOR = new Creator<PredictionResult>() {
        @Override
        public PredictionResult createFromParcel(Parcel source) {
            return new PredictionResult(source);
        }

        @Override
        public PredictionResult[] newArray(int size) {
            return new PredictionResult[size];
        }
    };

    public final String packageName;
    public final double score;

    /**
     * Reads the fields in the order writeToParcel writes them, the string and then the double.
     * Changing one side alone would misread every parcel.
     */
    private PredictionResult(Parcel in) {
        packageName = in.readString();
        score = in.readDouble();
    }

    public PredictionResult(String packageName, double score) {
        this.packageName = packageName;
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeDouble(score);
    }
}
