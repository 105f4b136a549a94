package com.tencent.tauth;

/**
 * STAND-IN for the QQ open SDK (com.tencent.tauth, not served): the listener of login, share and API calls.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
