package com.dorribex.weixin.bean;

import java.util.List;

/**
 * 微信分享模板配置（SnsShare/tpl_config，from=WECHAT）
 */
public class WeChatTemplate {

	public List<Msg> result;

	public Msg find(String uniqueTag) {
		if (result != null) {
			for (Msg msg : result) {
				if (msg.unique_tag != null && msg.unique_tag.equalsIgnoreCase(uniqueTag)) {
					return msg;
				}
			}
		}
		return null;
	}

	public static class Msg {
		public String unique_tag;
		public String title;
		public String text;
		public String link;
		public String img_url;
	}
}
