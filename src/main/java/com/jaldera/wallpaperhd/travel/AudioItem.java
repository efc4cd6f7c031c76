package com.jaldera.wallpaperhd.travel;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Nothing is read here because writeToParcel writes nothing, so every unparcelled item
            // is a new instance with no state.
            return new AudioItem((byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    AudioItem(byte marker) {
        this();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
