package com.renronor.ads;

public interface IMobgiAdsLenovoListener extends IMobgiAdsListener {

    void onLenovoStart(String blockId);
}
