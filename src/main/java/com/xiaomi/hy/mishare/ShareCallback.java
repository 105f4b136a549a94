package com.xiaomi.hy.mishare;

public interface ShareCallback {
	public static final int SHARE_WEIXIN_FRIEND = 0x01;
	public static final int SHARE_WEIXIN_CIRCLE = 0x02;
	public static final int SHARE_SINA_WEIBO = 0x04;
	public static final int SHARE_QQ = 0x08;
	public static final int SHARE_QZONE = 0x10;

	public static final int SHARE_STATUS_COMPLETE = 0x01;
	public static final int SHARE_STATUS_FAILED = 0x02;
	public static final int SHARE_STATUS_CANCEL = 0x03;
	public static final int SHARE_STATUS_ERROR = 0x04;

	/**
	 * @param shareItem
	 *            the share item that user chose
	 * @param status
	 *            the result of share
	 */
	public void onCall(int shareItem, int status);
}
