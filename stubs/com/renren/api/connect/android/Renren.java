// Stand-in for the Renren SDK class: the signed-in session, passed between screens as a Parcelable.
package com.renren.api.connect.android;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Renren implements Parcelable {
	public void init(Context context) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<Renren> CREATOR = new Parcelable.Creator<Renren>() {
		public Renren createFromParcel(Parcel in) {
			return new Renren();
		}

		public Renren[] newArray(int size) {
			return new Renren[size];
		}
	};
}
