package com.ixlavik.android.frame.bean;

import java.util.List;

/**
 * 购买赠品活动
 */
public class Givens {

    public String id;
    public List<Given> list;
    public long expired;

    /** 一个商品的赠品 */
    public static class Given {
        public String identifier;
        public List<GivenItem> gift;

        public static class GivenItem {
            public String name;
            public int count;
            public long expired;
        }
    }
}
