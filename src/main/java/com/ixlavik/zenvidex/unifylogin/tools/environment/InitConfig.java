/*
 * Plain value holder whose toString prints pf, fake and down_url but leaves nudid out.
 */
package com.ixlavik.zenvidex.unifylogin.tools.environment;

public class InitConfig {

    public String down_url;
    public boolean fake;
    public int pf;
    public String nudid;

    @Override
    public String toString() {
        return "[pf=" + pf + ", fake=" + fake + ", down_url=" + down_url + "]";
    }

}
