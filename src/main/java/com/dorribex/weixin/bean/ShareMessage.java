package com.dorribex.weixin.bean;

/**
 * 一条微信分享消息（由 sendWeixinMessage 的参数表读出）
 */
public class ShareMessage {

	/** 1文本 2图片 3网页 4应用数据 5小程序 */
	public int msgType = -1;
	/** 1朋友圈 2好友会话 */
	public int shareType = -1;
	public String title;
	public String description;
	public String text;
	public byte[] imageBytes;
	public String webUrl;
	public String thumbUrl;
	public String imageUrl;
	public String miniObjectPath;
	public String miniObjectId;

	@Override
	public String toString() {
		return "ShareMessage{msgType=" + msgType + ", shareType=" + shareType + ", title=" + title
				+ ", description=" + description + ", text=" + text + ", webUrl=" + webUrl
				+ ", thumbUrl=" + thumbUrl + ", imageUrl=" + imageUrl + ", miniObjectPath=" + miniObjectPath
				+ ", miniObjectId=" + miniObjectId + ", imageBytes="
				+ (imageBytes == null ? 0 : imageBytes.length) + "}";
	}
}
