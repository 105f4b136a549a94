package com.xiaomi.hy.mishare.interfaces;

/**
 * Share listener callback.
 *
 */
public interface OnShareListener {

    /**
     * Callback, be called when share complete.
     *
     * @param platFormCode share Friends code, which share Friends was used to share.
     * @param shareResult share result code.
     */
    public abstract void onShare(int platFormCode, int shareResult);
}
