package com.xiaomi.hy.mishare.interfaces;

import com.xiaomi.hy.mishare.model.ShareEntity;

/**
 * Interface for different channels.
 *
 */
public interface IShareBase {

    /**
     * @param shareEntity Share data info
     * @param listener Share callback
     */
    public abstract void share(ShareEntity shareEntity, OnShareListener listener);
}
