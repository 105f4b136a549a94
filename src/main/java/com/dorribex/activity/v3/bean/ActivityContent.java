/*
 * Holds one activity entry as public fields, with its prize list and, inside each prize, the
 * in-game props it grants. Every level of this tree renders itself as JSON in toString: the
 * activity, each prize and each prop.
 */
package com.dorribex.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.Placeholder;

import java.util.ArrayList;

public class ActivityContent extends Placeholder {

    public long id; //活动 id
    public String event_name; //活动名称
    public String event_desc; //活动描述
    public String type; //活动类型
    public String display_order; //活动列表的展示顺序
    public String pic_url; //活动图片地址
    public String h5_url; //活动详细地址
    public long start_time; //活动开始时间
    public long end_time; //活动结束时间
    public String valid_timestep; //列表显示生效时间
    public double ui_height_pro; //图像-高度/列数，用于设置图片的占位高度
    public double ui_height_width_pro; //图像-高度/宽度，用于大图时设置图片的占位高度
    public String event_ext; //扩展信息
    /**
     * Kept apart from event_ext, which holds the same extension data as a String; nothing here
     * fills one from the other.
     */
    public Object event_ext_obj; //扩展信息
    public String custom_event_id; //活动在项目中的标识
    public ArrayList<Prize> prize_list;

    public static class Prize extends Placeholder {
        public String pz_identity; //奖品id
        public String pz_name; //奖品名称
        public String pz_desc; //奖品描述
        /**
         * An int here, while PrizesItem, the prize id and count pair used in draw responses,
         * stores pz_num as a long.
         */
        public int pz_num; //奖品数量
        public int pz_type; //奖品类别
        public String pz_url; //奖品图片地址
        public float pz_angle; //大转盘奖品使用的角度值
        public ArrayList<Prop> game_prop_list;

        @Override
        public String toString() {
            // A new JsonMapper is created on each call, so toString shares no mapper state between
            // calls.
            return new JsonMapper().toJson(this);
        }

        public static class Prop extends Placeholder {
            public String pp_identity; //道具id
            public String pp_name; //道具名称
            public String pp_pic; //道具图片地址
            public int pp_num; //道具数量
            public String pp_args; //游戏的道具信息

            @Override
            public String toString() {
                return new JsonMapper().toJson(this);
            }
        }
    }

    @Override
    public String toString() {
        return new JsonMapper().toJson(this);
    }
}
