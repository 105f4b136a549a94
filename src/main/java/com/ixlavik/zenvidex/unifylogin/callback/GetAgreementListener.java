/*
 * Receives an agreement url and the prompt text to show with it.
 */
package com.ixlavik.zenvidex.unifylogin.callback;

public interface GetAgreementListener{
    void onResult(String url, String promptText);
}
