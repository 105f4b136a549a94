/*
 * Holds the settings for one request for feed (信息流) ads: block id, ad count, ad type and the
 * accepted image width and height. Callers fill a Builder and call build(), which copies the
 * builder's current values into a new FeedAdParams. Values that are never set keep the defaults of
 * 1 ad and 720x480 images, and none of the values is checked here.
 */
package com.renronor.ads.ads.api;

/**
 * 信息流参数实体类，用于加载指定条件下的信息流广告
 */
public class FeedAdParams {

    /**
     * block 广告系统id
     */
    private String blockId;

    /**
     * 请求数量
     */
    private int adCount = 1;

    /**
     * 接收图片尺寸的宽度
     */
    private int imageAcceptedWidth = 720;

    /**
     * 接收图片尺寸的高度
     */
    private int imageAcceptedHeight = 480;

    /**
     * 广告类型
     */
    private int adType;

    /**
     * Package-private, so code outside this package gets instances only through Builder.build().
     */
    FeedAdParams(){
    }

    public static class Builder {

        private String blockId;
        private int adCount = 1;
        private int adType;
        private int imageAcceptedWidth = 720;
        private int imageAcceptedHeight = 480;
        private boolean allowAutoPlay;

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        /**
         * 请求的广告数量
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * Protected, so only subclasses or code in this package can choose the ad type; if it is
         * never set, it stays 0.
         */
        protected Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        /**
         * 接收图片尺寸的宽度
         */
        public Builder setImageAcceptedWidth(int width) {
            this.imageAcceptedWidth = width;
            return this;
        }

        /**
         * 接收图片尺寸的高度
         */
        public Builder setImageAcceptedHeight(int height) {
            this.imageAcceptedHeight = height;
            return this;
        }

        /**
         * 接收图片尺寸的宽度和高度
         */
        public Builder setImageAcceptedSize(int width, int height) {
            // Sets both sizes at once, with the same effect as calling the width and height
            // setters one after the other.
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        /**
         * Each call makes a new object from the builder's values at that moment, so later setter
         * calls don't change params already built: setAdCount(3).build() then
         * setAdCount(5).build() gives 3 and then 5.
         */
        public FeedAdParams build() {
            FeedAdParams params = new FeedAdParams();
            params.adType = this.adType;
            params.adCount = this.adCount;
            params.blockId = this.blockId;
            params.imageAcceptedWidth = this.imageAcceptedWidth;
            params.imageAcceptedHeight = this.imageAcceptedHeight;
            return params;
        }

    }

    public int getAdCount() {
        return adCount;
    }

    protected int getAdType() {
        return adType;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }
}
