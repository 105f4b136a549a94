package com.miui.zeus.utils.network;

enum NetworkType {
    NONE, WIFI, MN2G, MN3G, MN4G
}
