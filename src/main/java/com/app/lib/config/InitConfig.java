package com.app.lib.config;

import com.sdk.lib.internal.BaseEntity;

public class InitConfig extends BaseEntity {
    public int pf;
    public boolean fake;

    public String down_url;
}
