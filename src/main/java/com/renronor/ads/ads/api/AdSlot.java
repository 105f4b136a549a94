/*
 * Holds an ad request's block id, ad count and desired size. Callers can only make one through the
 * nested Builder, because the constructor is private. ADSize carries a width and height, where
 * negative sentinel values mean full width or automatic height.
 */
package com.renronor.ads.ads.api;

/**
 * 创建广告位参数实体类
 */
public class AdSlot {

    /**
     * block 广告系统Id
     */
    private String blockId;

    /**
     * 请求的广告数量
     */
    private int adCount;

    /**
     * 广告期望大小
     */
    private ADSize adSize;

    private AdSlot() {
    }

    public int getAdCount() {
        return adCount;
    }

    public ADSize getAdSize() {
        return adSize;
    }

    public String getBlockId() {
        return blockId;
    }

    public static class Builder {

        /**
         * 请求的广告数量
         */
        private int adCount = 1;

        /**
         * 广告期望大小
         */
        private ADSize adSize = null;

        /**
         * block 广告系统Id
         */
        private String blockId;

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
         * 输入广告期望大小
         */
        public Builder setADSize(ADSize adSize) {
            this.adSize = adSize;
            if (this.adSize == null) {
                // Passing null substitutes full width by automatic height, but if setADSize is
                // never called the size stays null and build copies that null.
                this.adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            }
            return this;
        }

        public AdSlot build() {
            // Each build creates a fresh AdSlot from the builder's current fields, so the builder
            // can be reused. The ad count defaults to 1 and is never range-checked.
            AdSlot adSlot = new AdSlot();
            adSlot.blockId = this.blockId;
            adSlot.adCount = this.adCount;
            adSlot.adSize = this.adSize;
            return adSlot;
        }
    }



    /**
     * 广告Size实体类，用于判断广告大小
     */
    public static class ADSize {
        /**
         * The negative values are sentinels that stay apart from any real non-negative width or
         * height.
         */
        public final static int AUTO_HEIGHT = -2;
        public final static int FULL_WIDTH = -1;
        private int width;
        private int height;

        public ADSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

}
