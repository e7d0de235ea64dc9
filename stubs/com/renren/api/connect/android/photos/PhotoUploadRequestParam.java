// Stand-in for the Renren SDK class: the parameters of photos.upload.
package com.renren.api.connect.android.photos;

import android.os.Bundle;

import com.renren.api.connect.android.common.RequestParam;
import com.renren.api.connect.android.exception.RenrenException;

import java.io.File;

public class PhotoUploadRequestParam extends RequestParam {
	private String caption;
	private File file;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public Bundle getParams() throws RenrenException {
		if (file == null || !file.exists()) {
			throw new RenrenException("no photo file: " + file);
		}
		Bundle params = new Bundle();
		params.putString("method", "photos.upload");
		params.putString("caption", caption);
		params.putString("file", file.getName());
		params.putLong("size", file.length());
		return params;
	}
}
