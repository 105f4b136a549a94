package com.xiaomi.hy.mishare.model;

/**
 * 分享面板中的一个渠道：渠道号（ShareCallback.SHARE_*）、图标和名称
 */
public class ChannelEntity {

	private final int channel;
	private final int icon;
	private final String name;

	public ChannelEntity(int channel, int icon, String name) {
		this.channel = channel;
		this.icon = icon;
		this.name = name;
	}

	public int getchannel() {
		return channel;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
