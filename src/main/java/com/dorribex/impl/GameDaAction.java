package com.dorribex.impl;

/**
 * 推广广告开关（GameDaControlCallback 的应答）
 */
final class GameDaAction {

    static final class GameDaControlBean {
        boolean open;
        int ad_type;
        String block_id;
    }
}
