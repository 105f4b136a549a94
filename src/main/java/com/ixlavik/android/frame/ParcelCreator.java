package com.ixlavik.android.frame;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator<SelectMeThod> {

    @Override
    public SelectMeThod createFromParcel(Parcel source) {
        return new SelectMeThod(source);
    }

    @Override
    public SelectMeThod[] newArray(int size) {
        return new SelectMeThod[size];
    }
}
