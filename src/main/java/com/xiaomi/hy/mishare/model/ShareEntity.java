package com.xiaomi.hy.mishare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容：标题、文字、链接和图片地址
 */
public class ShareEntity implements Parcelable {

	private String title;
	private String content;
	private String url;
	private String imgUrl;

	public ShareEntity(String title, String content) {
		this.title = title;
		this.content = content;
	}

	protected ShareEntity(Parcel in) {
		title = in.readString();
		content = in.readString();
		url = in.readString();
		imgUrl = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(imgUrl);
	}

	public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
		@Override
		public ShareEntity createFromParcel(Parcel in) {
			return new ShareEntity(in);
		}

		@Override
		public ShareEntity[] newArray(int size) {
			return new ShareEntity[size];
		}
	};
}
