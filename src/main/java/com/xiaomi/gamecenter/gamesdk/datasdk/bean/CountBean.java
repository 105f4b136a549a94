package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

import com.google.gson.Gson;

/**
 * 当天的上报文件序号
 */
public class CountBean {
    private String date;
    private int dIndex;

    public CountBean(String date, int dIndex) {
        this.date = date;
        this.dIndex = dIndex;
    }

    public String getDate() {
        return date;
    }

    public int getdIndex() {
        return dIndex;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
