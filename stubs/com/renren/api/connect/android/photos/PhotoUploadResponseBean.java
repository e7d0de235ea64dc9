// Stand-in for the Renren SDK class: the answer to photos.upload, a Parcelable.
package com.renren.api.connect.android.photos;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoUploadResponseBean implements Parcelable {
	private String response;

	public PhotoUploadResponseBean(String response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return response;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(response);
	}

	public static final Parcelable.Creator<PhotoUploadResponseBean> CREATOR = new Parcelable.Creator<PhotoUploadResponseBean>() {
		public PhotoUploadResponseBean createFromParcel(Parcel in) {
			return new PhotoUploadResponseBean(in.readString());
		}

		public PhotoUploadResponseBean[] newArray(int size) {
			return new PhotoUploadResponseBean[size];
		}
	};
}
