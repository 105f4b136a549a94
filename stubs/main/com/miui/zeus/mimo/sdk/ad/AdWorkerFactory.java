/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {

    private static final String NO_AD = "MiMo stand-in: no ad";

    private AdWorkerFactory() {
    }

    public static IAdWorker getAdWorker(Context context, ViewGroup container, final MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void load(String upId) {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }

            @Override
            public void show() {
                throw new IllegalStateException(NO_AD);
            }

            @Override
            public void recycle() {
            }
        };
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String upId, AdType type) {
        return new IRewardVideoAdWorker() {
            private MimoRewardVideoListener listener;

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void load() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }

            @Override
            public void show() {
                throw new IllegalStateException(NO_AD);
            }

            @Override
            public boolean isReady() {
                return false;
            }
        };
    }
}
