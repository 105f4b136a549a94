/*
 * A generic callback that reports an integer code and an untyped result object.
 */
package com.ixlavik.zenvidex.unifylogin.callback;

/**
 * 基础回调接口
 */
public interface UnifyListener {

    int OK = 0;
    int Faile = 1;
    int Cancel = 2;

    void onResult(int code, Object result);

}
