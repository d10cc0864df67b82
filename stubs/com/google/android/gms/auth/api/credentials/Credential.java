// Stand-in for Play services (a host program this machine lacks): a saved credential, an account
// id and its type; parcelable so it can travel in a result intent.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel source) {
            return new Credential(source.readString(), source.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    private final String msId;
    private final String msAccountType;

    Credential(String id, String accountType) {
        msId = id;
        msAccountType = accountType;
    }

    public String getId() {
        return msId;
    }

    public String getAccountType() {
        return msAccountType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msId);
        dest.writeString(msAccountType);
    }
}
