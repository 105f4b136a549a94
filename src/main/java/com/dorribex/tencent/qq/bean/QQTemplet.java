package com.dorribex.tencent.qq.bean;

import com.s1.json.core.JsonMapper;

import java.util.List;

/**
 * QQ 分享模板配置（SnsShare/tpl_config，from=QQ）；toString 为 JSON，缓存后可读回
 */
public class QQTemplet {

    public List<Templet> result;

    @Override
    public String toString() {
        return new JsonMapper().toJson(this);
    }

    public static class Templet {
        public String unique_tag;
        public String link;
        public String text;
        public String title;
        public String img_url;
    }
}
