package com.ixlavik.zenvidex.unifylogin.callback;

public interface OnPasswordInputFinish {

    /**
     * when the password input is finish
     * the interface will be called
     */
    void inputFinish();
}
