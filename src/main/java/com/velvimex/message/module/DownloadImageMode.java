package com.velvimex.message.module;

/**
 * One picture download of DownloadImage: the address asked for and the callback that gets the
 * picture.
 */
public class DownloadImageMode {
	private DownloadImage.ImageCallback mCallback = null;
	private String mImageUrl = null;

	public DownloadImageMode() {
	}

	public DownloadImage.ImageCallback getCallback() {
		return mCallback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		mCallback = callback;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}
}
