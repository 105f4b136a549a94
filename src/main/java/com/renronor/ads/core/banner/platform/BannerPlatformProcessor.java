/*
 * Drives banner loading and showing for our block ids, using BannerPlatformContainer for platforms
 * and BannerListenerReceiver for listener callbacks. parseBlockConfig has to run for a block
 * first: it builds that type's choose strategy and creates the block's platforms, and until then
 * loadAd fails with 4001. loadAd binds every free platform to the block and starts each load. As a
 * status subscriber, the processor counts a show on display success and unbinds a platform when
 * its load fails, its show fails or it is dismissed. chooseAndShow picks among ready platforms,
 * trying the Prior strategy before the Normal one.
 */
package com.renronor.ads.core.banner.platform;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.renronor.ads.MobgiBannerAd;
import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.core.banner.strategy.BannerChooseStrategy;
import com.renronor.ads.core.banner.strategy.StrategyType;
import com.renronor.ads.core.factory.BannerFactory;
import com.renronor.ads.platform.banner.BaseBannerPlatform;
import com.renronor.ads.platform.core.PlatformStatusListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BannerPlatformProcessor implements PlatformStatusListener.IReceiver
{
    private static final String TAG = "MobgiAds_BannerPlatformProcessor";
    private BannerListenerReceiver mListenerReceiver;
    private BannerPlatformContainer mPlatformContainer;
    private Set<String> mOurBlockIdInit;
    /**
     * One strategy per type, created on the first parse of that type and given each new config
     * through refreshConfig.
     */
    private Map<StrategyType, BannerChooseStrategy.Strategy> mStrategies;
    /**
     * Last platform shown for each block, kept so release can destroy it; a later show on the same
     * block overwrites the entry.
     */
    private Map<String, BaseBannerPlatform> mShowingBannerPlatform;

    public BannerPlatformProcessor(BannerPlatformContainer platformContainer, BannerListenerReceiver listenerReceiver)
    {
        this.mStrategies = new HashMap<StrategyType, BannerChooseStrategy.Strategy>();
        this.mOurBlockIdInit = new HashSet<String>();
        this.mPlatformContainer = platformContainer;
        this.mListenerReceiver = listenerReceiver;
        this.mShowingBannerPlatform = new HashMap<String, BaseBannerPlatform>();
        PlatformStatusListener.get().subscribe(this);
    }

    /**
     * A missing application context is logged but counts as a working network, so loading goes on;
     * a real disconnect reports event 1703.
     */
    private boolean isNetworkWrong()
    {
        if (ClientProperties.sApplicationContext == null)
        {
            LogUtil.e("MobgiAds_BannerPlatformProcessor", "ClientProperties.sApplicationContext is null!!");
        }
        else if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext))
        {
            LogUtil.w("MobgiAds_BannerPlatformProcessor", "Network connection failed");
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("1703");
            ReportHelper.getInstance().reportBanner(builder);
            return true;
        }
        return false;
    }

    public void chooseAndShow(@NonNull String blockId, @NonNull ViewGroup viewGroup, @NonNull Activity activity, @NonNull MobgiBannerAd.AdInteractionListener listener)
    {
        // With nothing ready, event 1702 is reported and the listener gets code 1001; nothing is
        // thrown.
        Set<BaseBannerPlatform> readyPlatforms = this.mPlatformContainer.getReadyPlatforms(blockId);
        if (readyPlatforms.isEmpty()) {
            LogUtil.w("MobgiAds_BannerPlatformProcessor", "You can't call show() because no platform is ready, [blockId = " + blockId + "]");
            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId).setEventType("1702");
            ReportHelper.getInstance().reportBanner(builder);
            listener.onAdError(blockId, 1001, "No AD ready.");
            return;
        }
        // Prior is tried first, and Normal is consulted only when Prior is absent or returns null.
        BannerChooseStrategy.Strategy pstrategy = mStrategies.get(StrategyType.Prior);
        BannerChooseStrategy.Strategy nstrategy = mStrategies.get(StrategyType.Normal);
        BaseBannerPlatform choosePlatform = null;
        if (pstrategy != null) {
            choosePlatform = pstrategy.choose(readyPlatforms);
        }
        if (choosePlatform == null && nstrategy != null) {
            choosePlatform = nstrategy.choose(readyPlatforms);
        }

        if (choosePlatform != null) {
            LogUtil.i("MobgiAds_BannerPlatformProcessor", "choose platform : " + choosePlatform.getClass().getSimpleName());
            // The show receiver is registered before show() is called, so display, click and close
            // events raised during show can find it.
            mListenerReceiver.registerShowReceiver(choosePlatform.getId(), blockId, listener);
            mShowingBannerPlatform.put(blockId, choosePlatform);
            choosePlatform.show(viewGroup, activity);
        } else {
            listener.onAdError(blockId, 1001, "No AD ready.");
            LogUtil.w("MobgiAds_BannerPlatformProcessor", "No ad can be chosen");
        }
    }


    public String getReadyPlatformSet(String ourBlockId)
    {
        if (this.mPlatformContainer != null) {
            // Maps each DSP name to whether any of its ready platforms has status 11; a true entry
            // is never overwritten by a later false.
            Map map = new HashMap();
            Iterator it = this.mPlatformContainer.getReadyPlatforms(ourBlockId).iterator();
            while (it.hasNext())
            {
                BaseBannerPlatform baseBannerPlatform = (BaseBannerPlatform)it.next();
                Boolean bool = (Boolean)map.get(baseBannerPlatform.getDspName());
                if (bool == null || !bool.booleanValue())
                {
                    map.put(baseBannerPlatform.getDspName(), Boolean.valueOf(baseBannerPlatform.getStatus() == 11));
                }
            }
            return new JSONObject(map).toString();
        }
        // Without a container the result is an empty string rather than a JSON object.
        return "";
    }

    public String getSDKList() {
        return BannerFactory.get().getAdsList();
    }

    public boolean isParse(String str) {
        // Keys are the strategy type followed by the block id, as built in parseBlockConfig.
        return this.mOurBlockIdInit.contains(str);
    }

    public boolean isReady(String ourBlockId)
    {
        return !this.mPlatformContainer.getReadyPlatforms(ourBlockId).isEmpty();
    }

    public void loadAd(String ourBlockId, Activity activity, @NonNull MobgiBannerAd.AdLoadListener listener)
    {
        String errorMessage;
        int errorCode;
        // The checks run in order: unknown block (4001), no network (3002), then no free platform
        // (1001); each failure ends in one onAdLoadFailed call at the bottom.
        if (!this.mPlatformContainer.containBlock(ourBlockId))
        {
            errorMessage = "Unknown blockId[" + ourBlockId + "]";
            errorCode = 4001;
        }
        else if (isNetworkWrong())
        {
            errorMessage = "Network disconnect";
            errorCode = 3002;
        }
        else
        {
            Set<BaseBannerPlatform> allPlatform = this.mPlatformContainer.getNoBindPlatforms(ourBlockId);
            if (!allPlatform.isEmpty())
            {
                // Registered before any load starts, so early status events find the receiver; the
                // limit equals the number of platforms started, so the block fails only after all
                // of them fail.
                this.mListenerReceiver.registerLoadReceiver(ourBlockId, listener, allPlatform.size());
                for (BaseBannerPlatform baseBannerPlatform : allPlatform)
                {
                    LogUtil.i("MobgiAds_BannerPlatformProcessor", "load " + baseBannerPlatform.getClass().getSimpleName());
                    // Binding before load reserves the platform for this block, so another block's
                    // loadAd skips it until it is unbound.
                    this.mPlatformContainer.bind(ourBlockId, baseBannerPlatform.getId());
                    baseBannerPlatform.load(activity);
                }
                return;
            }
            errorCode = 1001;
            errorMessage = "No AD ready.";
            LogUtil.w("MobgiAds_BannerPlatformProcessor", "All of the platforms resource have been locked or the block [" + ourBlockId + "] configure nothing.");
        }
        listener.onAdLoadFailed(ourBlockId, errorCode, errorMessage);
    }

    public void parseBlockConfig(String ourBlockId, StrategyType strategyType, Set<BannerPlatformBean> set, boolean forceRefresh)
    {
        // Type plus block id forms the key, so one block can be parsed once for each strategy
        // type.
        String key = strategyType + ourBlockId;
        // Without forceRefresh, a second parse for the same key does nothing, even when the config
        // differs.
        if (!forceRefresh && isParse(key)) {
            return;
        }
        LogUtil.i("MobgiAds_BannerPlatformProcessor", "Create platforms [type = " + strategyType + "]");
        if (this.mStrategies.get(strategyType) == null) {
            this.mStrategies.put(strategyType, BannerChooseStrategy.Factory.crateStrategy(strategyType));
        }
        this.mStrategies.get(strategyType).refreshConfig(set);
        // createPlatforms also unlinks platforms that are missing from this set, so parsing one
        // block under two types with different sets leaves only the later set's platforms linked.
        this.mPlatformContainer.createPlatforms(ourBlockId, set);
        this.mOurBlockIdInit.add(key);
    }

    @Override
    public void receiveLoadStatus(PlatformStatusListener.StatusBean statusBean)
    {
        String platformId = statusBean.getPlatformId();
        String ourBlockId = statusBean.getOurBlockId();
        BaseBannerPlatform platform = this.mPlatformContainer.getPlatform(platformId);
        // Codes 10 to 12 are each reported to CheckPlugin with a fixed label; a load failure also
        // unbinds the platform so a later loadAd can pick it up again.
        switch (statusBean.getLifeCode())
        {
            case 10:
                CheckPlugin.get().reportCache(platform, "\u52a0\u8f7d");
                break;
            case 11:
                CheckPlugin.get().reportCache(platform, "\u5c31\u7eea");
                break;
            case 12:
                CheckPlugin.get().reportCache(platform, "\u5931\u8d25", statusBean.getMsg());
                LogUtil.d("MobgiAds_BannerPlatformProcessor", "Load failed, unbind " + ourBlockId + " " + platformId);
                this.mPlatformContainer.unbind(platformId);
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveShowStatus(PlatformStatusListener.StatusBean statusBean)
    {
        // Code 13 counts the show toward the daily limit, codes 14 and 16 unbind the platform so
        // other blocks can use it, and code 15 is left to BannerListenerReceiver.
        switch (statusBean.getLifeCode())
        {
            case 13:
                this.mPlatformContainer.increaseShowCount(statusBean.getPlatformId());
                break;
            case 14:
            case 16:
                LogUtil.d("MobgiAds_BannerPlatformProcessor", "unbind " + statusBean.getOurBlockId() + " " + statusBean.getPlatformId());
                this.mPlatformContainer.unbind(statusBean.getPlatformId());
                break;
            default:
                break;
        }
    }

    /**
     * Only the block's most recently shown platform is destroyed, and its map entry is not
     * removed.
     */
    public void release(String blockId) {
        if (StringUtil.isEmpty(blockId)) {
            return;
        }
        BaseBannerPlatform baseBannerPlatform = this.mShowingBannerPlatform.get(blockId);
        if(baseBannerPlatform != null){
            baseBannerPlatform.onDestroy();
        }
    }

    public void releaseAdResource(String ourBlockId)
    {
        // unbind is called, with no block argument, on every platform linked to this block.
        for (BaseBannerPlatform baseBannerPlatform : this.mPlatformContainer.getPlatforms(ourBlockId))
        {
            baseBannerPlatform.unbind();
        }
    }
}
