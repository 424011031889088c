/*
 * Carries no state through a Parcel. The Parcel constructor reads nothing and writeToParcel writes
 * nothing, so every object that CREATOR rebuilds is a fresh, empty AudioPlay.
 */
package com.velrevio.android.media.audio;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioPlay implements Parcelable {
    protected AudioPlay(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<AudioPlay> CREATOR = new Creator<AudioPlay>() {
        @Override
        public AudioPlay createFromParcel(Parcel in) {
            return new AudioPlay(in);
        }

        @Override
        public AudioPlay[] newArray(int size) {
            return new AudioPlay[size];
        }
    };
}
