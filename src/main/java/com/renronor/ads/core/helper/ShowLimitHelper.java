/*
 * Keeps a daily impression counter per block id in preferences, stored as ShowLimit JSON under the
 * block id, with the day identified by local midnight in milliseconds. getShowLimit reads the
 * record or creates it. syncShowLimit zeroes the count when a later day begins, and
 * updateShowLimit counts one more show.
 */
package com.renronor.ads.core.helper;

import android.text.TextUtils;

import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowLimitHelper {

    private static final String TAG = "MobgiAds_ShowLimitHelper";

    /**
     * Any moment of the same local day gives the same value, so equal values mean the same day.
     * The default time zone decides where midnight falls.
     */
    private static long getCurrentDayZeroPoint() {
        Calendar todayStart = Calendar.getInstance(); //获取当前时间
        todayStart.set(Calendar.HOUR_OF_DAY, 0); //把小时设置为0
        todayStart.set(Calendar.MINUTE, 0); //把分钟设置为0
        todayStart.set(Calendar.SECOND, 0); //把秒设置为0
        todayStart.set(Calendar.MILLISECOND, 0); // 毫秒为0
        return todayStart.getTimeInMillis();
    }

    public static ShowLimit getShowLimit(String ourBlockId) {
        String showLimitStr = PrefUtil.getString(ourBlockId, null);
        if (!TextUtils.isEmpty(showLimitStr)) {
            try {
                JSONObject object = new JSONObject(showLimitStr);
                return new ShowLimit(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return insertShowLimit(ourBlockId);
    }

    private static ShowLimit insertShowLimit(String ourBlockId) {
        // An empty id returns null and writes nothing.
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "insertShowLimit ourBlockId not be null");
            return null;
        }
        ShowLimit showLimit = new ShowLimit();
        showLimit.setBlockId(ourBlockId);
        showLimit.setImpression(0);
        showLimit.setDayZeroPoint(getCurrentDayZeroPoint());
        PrefUtil.putString(ourBlockId, showLimit.encode(null).toString());
        return showLimit;
    }

    public static ShowLimit syncShowLimit(String ourBlockId) {
        ShowLimit showLimit = getShowLimit(ourBlockId);
        long preDayZeroPoint = showLimit.getDayZeroPoint();
        long curDayZeroPoint = getCurrentDayZeroPoint();
        // The reset only moves forward. A stored midnight later than today, for example after the
        // clock was set back, leaves the record as it was.
        if (curDayZeroPoint > preDayZeroPoint) {
            showLimit.setImpression(0);
            showLimit.setDayZeroPoint(curDayZeroPoint);
            PrefUtil.putString(ourBlockId, showLimit.encode(null).toString());
        }
        return showLimit;
    }

    /**
     * Example: a record for day D with impression 3 becomes 4 when called on day D. On any other
     * day it is moved to today's midnight with impression 1, which counts the current show.
     */
    public static void updateShowLimit(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "updateShowLimit ourBlockId not be null");
            return;
        }
        ShowLimit showLimit = getShowLimit(ourBlockId);
        if (showLimit == null) {
            insertShowLimit(ourBlockId);
        } else {
            long curDayZeroPoint = getCurrentDayZeroPoint();
            // Equality is tested, not "later than", so any change of day, even backwards, restarts
            // the count at 1.
            if (curDayZeroPoint == showLimit.getDayZeroPoint()) {
                showLimit.setImpression(showLimit.getImpression() + 1);
            } else {
                showLimit.setDayZeroPoint(curDayZeroPoint);
                showLimit.setImpression(1);
            }
            PrefUtil.putString(ourBlockId, showLimit.encode(null).toString());
        }
    }
}
