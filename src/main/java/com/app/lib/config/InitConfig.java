/*
 * Plain holder of public init fields, extending Placeholder without behaviour.
 */
package com.app.lib.config;

import com.sdk.lib.internal.Placeholder;

public class InitConfig extends Placeholder {
    public int pf;
    public boolean fake;

    public String down_url;
}
