/*
 * Carries one int, operationLoginType, which stays 0 unless passed to the constructor.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

public class ParamBean {
    public int operationLoginType = 0;

    public ParamBean() {
    }

    public ParamBean(int operationLoginType) {
        this.operationLoginType = operationLoginType;
    }
}
