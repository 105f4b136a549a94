package com.ixlavik.single.pack.interfaces;

import java.util.Map;

/**
 * 渠道分享消息
 */
public interface IChannel {

    public static class WeixinMessage {

        public final static int SHARE_TYPE_TIMELINE = 1;
        public final static int SHARE_TYPE_FRIENDS = 2;

        public final static int TYPE_TEXT = 1;
        public final static int TYPE_IMAGE = 2;
        public final static int TYPE_URL = 3;

        public boolean isUserDefaultModule = false;
        public int msgType = -1;

        // msg share type
        public int msgShareType = -1;

        // msg's title and description
        public String msgTitle;
        public String msgDescription;

        // msg's text field
        public String fieldText;

        // msg byte image
        public byte[] image;

        // msg url related fields
        public String webUrl;
        public String thumbImage;
        public String thumbImageUrl;
        public boolean isAuthorize;

        // mini program fields
        public String miniObjectId;
        public String miniObjectPath;
        public int miniprogramType;

        public Map<String, Object> extras;

    }

    public static class QQShareMessage {
        public final static int SHARE_TO_QQ_TYPE_DEFAULT = 1;
        public final static int SHARE_TO_QQ_TYPE_IMAGE = 5;
        public final static int SHARE_TO_QQ_TYPE_TEMPLET = 6;
        public final static int SHARE_TO_QQ_FLAG_DEFAULT = 0;
        public final static int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;

        // msg share type
        public int msgType = -1;
        // msg's title
        public String msgTitle;
        // msg's summary
        public String msgSummary;
        // msg url related fields
        public String msgTargetUrl;
        public String msgImgUrl;
        public String msgAppName;
        // msg byte image
        public byte[] msgImage;
        public String msgImgLocalPath;
        public int shareTo = 0;
        public String templetIdentifier;
        public String gamePlayerId;
    }
}
