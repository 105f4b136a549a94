/*
 * Records app lifecycle and custom events in one shared instance, turns each into a
 * "name:key=value,..." record, queues the records and uploads them in a single HTTP POST after a
 * quiet period. An open reads the stored first-open and last-open times and counters from
 * SharedPreferences, which are mirrored to DiskCache when external storage can be written. From
 * these it derives day, week, month and year indexes and emits session, period, active and return
 * records. Close, payment and custom events add the recent event path and these indexes. postData
 * adds the channel and app version, queues the record, updates the path and restarts a Timer, so
 * FlushTask runs uploadEvents only after postDelay ms with no further posts. An open must come
 * first, because it sets prefs, uuid and the indexes the other calls read.
 */
package com.s1.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.s1.lib.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * analysis for events that happen in app
 * app open/close support
 */
public final class TrackApi {
    private static final String TAG = "DSTrackAPI";
    private static final String SDK_VERSION = "1.1.0";
    private static final String SEPARATOR = ";";
    private static final String PROTOCOL = "http";
    /**
     * Queue of formatted records waiting for upload. It is shared between the posting thread and
     * the Timer thread, and both sides lock on the list itself.
     */
    private List<String> pendingEvents = new ArrayList<String>();
    private static final String LOG_PREFIX = "";
    private static final String EVENT_SUFFIX = "";
    /**
     * An open on a new day posts a _return record when the inclusive day span since the last open
     * reaches this. For example, last open on day 100 and now day 113 gives 113 - 100 + 1 = 14.
     */
    private static final Integer RETURN_DAYS = 14;
    /**
     * The _active record is posted when the same-day open counter becomes exactly 3. The check is
     * equality, so a day posts it at most once.
     */
    private static final Integer ACTIVE_DAY_INDEX = 3;
    /**
     * The path is trimmed from the front to 9 entries before an add, so it never holds more than
     * 10.
     */
    private static final Integer MAX_PATH_SIZE = 10;
    private static TrackApi INSTANCE;
    /**
     * Quiet period in ms before queued records are uploaded. Every new post restarts it.
     */
    private long postDelay = 1000L;
    /**
     * One Timer thread runs every scheduled FlushTask.
     */
    private Timer timer = new Timer();
    /**
     * The flush currently scheduled. It is cancelled and replaced on each post.
     */
    private TimerTask flushTask = null;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    private static synchronized TrackApi getInstance() {
        if (TrackApi.INSTANCE == null) {
            TrackApi.INSTANCE = new TrackApi();
        }
        return TrackApi.INSTANCE;
    }

    /**
     * Once set, the track entry points return without posting. setCustomPrefix does not check this
     * flag.
     */
    private static void setDisabled(final boolean disabled) {
        getInstance().disabled = disabled;
    }

    /**
     * The prefix is switched on exactly when customPrefix is non-null and non-empty. It is then
     * put in front of names passed to trackEvent and trackEventMap.
     */
    public static void setCustomPrefix(final boolean hasCustomPrefix, final String customPrefix) {
        final TrackApi trackApi = getInstance();
        trackApi.hasCustomPrefix = true;
        // The value is stored even when it is null or empty; only the flag is turned off.
        if ((trackApi.customPrefix = customPrefix) == null || trackApi.customPrefix.length() == 0) {
            trackApi.hasCustomPrefix = false;
        }
    }

    /**
     * Does nothing when disabled, and does no preference work unless both context and prefix are
     * non-null. Any exception, such as a stored counter that does not parse, is printed and ends
     * the open at that point.
     */
    public static void trackOpen(final Context context, final String prefix, final String channel) {
        if (!getInstance().disabled) {
            final TrackApi trackApi = getInstance();
            try {
                // Path and event count are reset so that the next close reports only this session.
                trackApi.pathList.clear();
                trackApi.totalEvents = 0;
                if (context != null && prefix != null) {
                    // prefs is fetched once and reused by getPref, putPref and commitPrefs for
                    // later calls.
                    if (trackApi.prefs == null) {
                        trackApi.prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    }
                    // Checked again on each open, because the permission or the mount state may
                    // have changed.
                    trackApi.useDiskCache = trackApi.canUseExternalStorage(context);
                    // Stored already formatted as "channel=...", because postData appends it to
                    // every record.
                    trackApi.channel = "channel=" + urlEncode(channel);
                    // These keys include the prefix, so each prefix keeps its own open history.
                    // The uuid and city keys are shared by all prefixes.
                    trackApi.firstOpenKey = prefix + "_first_open";
                    trackApi.lastOpenKey = prefix + "_last_open";
                    trackApi.openIndexKey = prefix + "_open_index";
                    trackApi.todayIndexKey = prefix + "_today_index";
                    trackApi.lastCityKey = "last_city";
                    trackApi.shortUuidKey = "short_uuid";
                    trackApi.deviceBrand = getDeviceBrand();
                    trackApi.deviceModel = getDeviceModel();
                    trackApi.deviceInfo = trackApi.deviceBrand + "/" + trackApi.deviceModel;
                    trackApi.osVersion = getOsVersion();
                    trackApi.displaySize = getDisplaySize(context);
                    trackApi.networkType = getNetworkType(context);
                    trackApi.appVersion = getAppVersion(context);
                    // The short uuid survives across launches. A new 8-character id is made only
                    // when neither store has one.
                    trackApi.uuid = trackApi.getPref(trackApi.shortUuidKey);
                    if (trackApi.uuid == null) {
                        trackApi.uuid = randomId(8);
                        trackApi.putPref(trackApi.shortUuidKey, trackApi.uuid);
                    }
                    trackApi.getPref(trackApi.lastCityKey);
                    final String firstOpen = trackApi.getPref(trackApi.firstOpenKey);
                    // No first-open time means a first launch. It posts _new, seeds both times and
                    // both counters, stores the SDK version, and emits current, session and all
                    // three period records with the default indexes of 1.
                    if (firstOpen == null) {
                        trackApi.postData(prefix + "_new" + ":" + "uuid=" + trackApi.uuid + ",device_model=" + urlEncode(trackApi.deviceInfo) + "" + urlEncode(trackApi.osVersion) + ",display=" + urlEncode(trackApi.displaySize), false);
                        trackApi.putPref(trackApi.firstOpenKey, String.format("", System.currentTimeMillis()));
                        trackApi.putPref(trackApi.lastOpenKey, String.format("", System.currentTimeMillis()));
                        trackApi.putPref(trackApi.openIndexKey, "1");
                        trackApi.putPref(trackApi.todayIndexKey, "1");
                        trackApi.putPref(trackApi.sdkVersionKey, "1.1.0");
                        trackApi.recordCurrent(context, prefix);
                        trackApi.recordSession(prefix, 1, 1);
                        trackApi.recordYear(prefix);
                        trackApi.recordMonth(prefix);
                        trackApi.recordDay(prefix);
                    } else {
                        final String lastOpen = trackApi.getPref(trackApi.lastOpenKey);
                        // Counters are stored as strings. A value that does not parse throws and
                        // skips the rest of this branch.
                        final Integer openIndex = Integer.valueOf(trackApi.getPref(trackApi.openIndexKey));
                        final Integer todayIndex = Integer.valueOf(trackApi.getPref(trackApi.todayIndexKey));
                        final Integer nextOpenIndex = openIndex + 1;
                        final Long firstOpenTime = Long.valueOf(firstOpen);
                        final Long lastOpenTime = Long.valueOf(lastOpen);
                        final Long now = System.currentTimeMillis();
                        // Inclusive count of whole days since the first open, using epoch ms
                        // divided by 86400000. For example, first open at 1,000,000,000 ms (day
                        // 11) and now 1,200,000,000 ms (day 13) gives 13 - 11 + 1 = 3. A clock set
                        // before the first open gives 1.
                        trackApi.dayIndex = ((now < firstOpenTime) ? 1 : ((int)(now / 86400000L - firstOpenTime / 86400000L + 1L)));
                        final Calendar firstCalendar = Calendar.getInstance();
                        firstCalendar.setTimeInMillis(firstOpenTime);
                        final Calendar lastCalendar = Calendar.getInstance();
                        lastCalendar.setTimeInMillis(lastOpenTime);
                        final Calendar nowCalendar = Calendar.getInstance();
                        nowCalendar.setTimeInMillis(now);
                        // Calendar fields 1, 2 and 7 are YEAR, MONTH (0-based) and DAY_OF_WEEK (1
                        // is Sunday).
                        final Integer firstYear = firstCalendar.get(1);
                        final Integer lastYear = lastCalendar.get(1);
                        final Integer nowYear = nowCalendar.get(1);
                        final Integer firstMonth = firstCalendar.get(2);
                        final Integer lastMonth = lastCalendar.get(2);
                        final Integer nowMonth = nowCalendar.get(2);
                        final int yearsSinceLast = nowYear - lastYear;
                        trackApi.yearIndex = nowYear - firstYear + 1;
                        // Calendar months between the last open and now. For example, last open in
                        // month 10 of year Y and now month 1 of Y+1 gives 12 + 1 - 10 = 3.
                        final int monthsSinceLast = yearsSinceLast * 12 + nowMonth - lastMonth;
                        final int yearMonthsSinceFirst = (nowYear - firstYear) * 12;
                        // First open in month 10 and now month 1 of the next year gives 1 + 12 -
                        // 10 + 1 = 4, so the first month counts as 1.
                        trackApi.monthIndex = nowMonth + yearMonthsSinceFirst - firstMonth + 1;
                        // The weekday offset is 0 for Sunday. Subtracting it from a day number
                        // moves back to the first day of that week.
                        final int firstWeekday = firstCalendar.get(7) - 1;
                        final int lastWeekday = lastCalendar.get(7) - 1;
                        // Non-zero once now falls in a later week than the last open. For example,
                        // last open on day 100 with offset 3 starts its week on day 97: now day
                        // 104 gives 7 / 7 = 1, but day 102 gives 5 / 7 = 0.
                        final int weeksSinceLast = (int)(now / 86400000L - (lastOpenTime / 86400000L - lastWeekday)) / 7;
                        // Counts weeks in the same way from the first open, plus 1 so that the
                        // first week is 1.
                        trackApi.weekIndex = (int)(now / 86400000L - (firstOpenTime / 86400000L - firstWeekday)) / 7 + 1;
                        boolean sdkUpgraded = false;
                        // A returning install without the SDK version key posts all three period
                        // records once. The key is stored and committed straight away so that
                        // later opens go back to change-only records.
                        if (trackApi.getPref(trackApi.sdkVersionKey) == null) {
                            sdkUpgraded = true;
                            trackApi.putPref(trackApi.sdkVersionKey, "1.1.0");
                            trackApi.commitPrefs();
                        }
                        if (sdkUpgraded) {
                            trackApi.recordYear(prefix);
                            trackApi.recordMonth(prefix);
                            trackApi.recordDay(prefix);
                        } else {
                            // Without that, each period record is posted only when its period has
                            // changed since the last open.
                            if (yearsSinceLast != 0) {
                                trackApi.recordYear(prefix);
                            }
                            if (monthsSinceLast != 0) {
                                trackApi.recordMonth(prefix);
                            }
                            if (weeksSinceLast != 0) {
                                trackApi.recordDay(prefix);
                            }
                        }
                        int nextTodayIndex = 1;
                        // Opens on the same epoch day increase the today counter. Any other day
                        // resets it to 1 and posts a _current record.
                        if (now / 86400000L == lastOpenTime / 86400000L) {
                            nextTodayIndex = todayIndex + 1;
                            if (nextTodayIndex == TrackApi.ACTIVE_DAY_INDEX) {
                                trackApi.postData(prefix + "_active" + ":" + "day_index=" + trackApi.dayIndex + ",uuid=" + trackApi.uuid, false);
                            }
                        } else {
                            // Inclusive day span since the last open. If the clock is earlier than
                            // the last open, this gives 1.
                            final int daysSinceLast = (now < lastOpenTime) ? 1 : ((int)(now / 86400000L - lastOpenTime / 86400000L + 1L));
                            trackApi.recordCurrent(context, prefix);
                            if (daysSinceLast >= TrackApi.RETURN_DAYS) {
                                trackApi.postData(prefix + "_return" + ":" + "uuid=" + trackApi.uuid, false);
                            }
                        }
                        // The session record carries the new counters before they are stored.
                        trackApi.recordSession(prefix, nextOpenIndex, nextTodayIndex);
                        // The first-open time is written back unchanged. The last-open time
                        // becomes now, and the counters take their new values.
                        trackApi.putPref(trackApi.firstOpenKey, firstOpen);
                        trackApi.putPref(trackApi.lastOpenKey, String.valueOf(now));
                        trackApi.putPref(trackApi.openIndexKey, String.valueOf(nextOpenIndex));
                        trackApi.putPref(trackApi.todayIndexKey, String.valueOf(nextTodayIndex));
                        // The stored city is rewritten as-is only when one exists.
                        final String lastCity = trackApi.getPref(trackApi.lastCityKey);
                        if (lastCity != null) {
                            trackApi.putPref(trackApi.lastCityKey, lastCity);
                        }
                    }
                    // Flushes everything written by this open in one place, in both branches.
                    trackApi.commitPrefs();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts an _end record with the session length, the number of path events and the path built
     * up since the last open. It does nothing when disabled or when context or prefix is null.
     */
    private static void trackClose(final Context context, final String prefix) {
        if (!getInstance().disabled) {
            final TrackApi trackApi = getInstance();
            if (context != null && prefix != null) {
                if (trackApi.prefs == null) {
                    trackApi.prefs = PreferenceManager.getDefaultSharedPreferences(context);
                }
                trackApi.useDiskCache = trackApi.canUseExternalStorage(context);
                final String endEvent = prefix + "_end";
                final String lastOpenPrefKey = prefix + "_last_open";
                long interval = 0L;
                // A missing or unparsable last-open time leaves the interval at 0, because the
                // exception is swallowed. For example, 40 s gives (2 + 1) * 15 = 45, an exact 30 s
                // also gives 45, and 0 s gives 15.
                try {
                    // seconds since the last open, rounded up to 15-second steps
                    interval = ((System.currentTimeMillis() - Long.valueOf(trackApi.getPref(lastOpenPrefKey))) / 1000L / 15L + 1L) * 15L;
                }
                catch (Exception ex) {}
                try {
                    // dayIndex and uuid are the values set by the most recent open.
                    trackApi.postData(endEvent + ":" + "interval=" + interval + ",total_event=" + trackApi.totalEvents + ",e_path=" + trackApi.getEventPath() + ",day_index=" + trackApi.dayIndex + ",uuid=" + trackApi.uuid, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The record is posted with addToPath true, so the event name joins the session path and
     * counts toward total_event.
     */
    private static void trackEvent(final String event) {
        if (!getInstance().disabled) {
            if (getInstance().hasCustomPrefix) {
                getInstance().sendEvent(getInstance().customPrefix.concat(event));
            }
            else {
                getInstance().sendEvent(event);
            }
        }
    }

    /**
     * The custom prefix is added in the same way as in trackEvent. The map is handled by
     * sendEventMap.
     */
    private static void trackEventMap(final String event, final HashMap<String, String> hashMap) {
        if (!getInstance().disabled) {
            if (getInstance().hasCustomPrefix) {
                getInstance().sendEventMap(getInstance().customPrefix.concat(event), hashMap);
            }
            else {
                getInstance().sendEventMap(event, hashMap);
            }
        }
    }

    /**
     * Payments also join the path. The amount is URL-encoded.
     */
    private static void trackPayment(final String prefix, final String amount) {
        if (!getInstance().disabled) {
            final TrackApi trackApi = getInstance();
            trackApi.postData(prefix.concat("_pay:amount=") + urlEncode(amount) + ",e_path=" + trackApi.getEventPath() + ",day_index=" + trackApi.dayIndex + ",uuid=" + trackApi.uuid, true);
        }
    }

    /**
     * Negative delays are clamped to 0, which schedules the upload as soon as the Timer runs.
     */
    private static void setPostDelay(final long delay) {
        getInstance().postDelay = Math.max(delay, 0L);
    }

    /**
     * True when the app has write-storage permission and storage is mounted. putPref, getPref and
     * commitPrefs then use DiskCache as well.
     */
    private boolean useDiskCache = false;
    private boolean disabled = false;

    /**
     * Number of path entries added since the last open. Repeats of the same name in a row are not
     * counted.
     */
    private Integer totalEvents = 0;
    /**
     * Recent event names for the session, led by "start" whenever it is refilled from empty.
     */
    private List<String> pathList = new ArrayList<String>();
    /**
     * The day, week, month and year indexes are computed on open and stay 1 until then.
     */
    private Integer dayIndex = 1;
    private Integer weekIndex = 1;
    private Integer monthIndex = 1;
    private Integer yearIndex = 1;
    private SharedPreferences prefs = null;
    /**
     * Stays empty until an open loads or creates the short id.
     */
    private String uuid = "";

    private String deviceBrand = "UNDEFINE";
    private String deviceModel = "UNDEFINE";
    private String deviceInfo = "";
    private String osVersion = "";
    private String displaySize = "";
    private String networkType = "UNDEFINE";
    private String channel = "UNDEFINE";
    private String appVersion = "";

    /**
     * Defaults without a prefix. An open replaces them with keys that start with the prefix.
     */
    private String firstOpenKey = "first_open";
    private String lastOpenKey = "last_open";
    private String openIndexKey = "open_index";
    private String todayIndexKey = "today_index";
    private String lastCityKey = "last_city";
    private String shortUuidKey = "short_uuid";

    /**
     * Not tied to a prefix, so one stored SDK version is shared by all prefixes.
     */
    private String sdkVersionKey = "track_sdk_version";
    private boolean hasCustomPrefix = false;
    private String customPrefix = "";

    /**
     * <method name="applyDisabled" desc="enable or disable the track api">
     * <param name="disabled">true or false</param>
     * </method>
     */
    private void applyDisabled(final boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * <method name="isDisabled" desc="check the track api is disabled or not">
     * <return desc="if disabled return true">boolean</return>
     * </method>
     */
    private boolean isDisabled() {
        return this.disabled;
    }

    /**
     * <method name="hasCustomPrefix" desc="has custom prefix">
     * <return>if has custom prefix return true</return>
     * </method>
     */
    private boolean hasCustomPrefix() {
        return this.hasCustomPrefix;
    }

    /**
     * <method name="getCustomPrefix" desc="get custom prefix">
     * <return desc="the custom prefix">String</return>
     * </method>
     */
    private String getCustomPrefix() {
        return this.customPrefix;
    }

    /**
     * <method name="applyCustomPrefix" desc="set custom prefix">
     * <param name="hasCustomPrefix">has custom prefix, if set true, the customPrefix is put in front of the event's name</param>
     * <param name="customPrefix">set the custom prefix</param>
     * </method>
     */
    private void applyCustomPrefix(final boolean hasCustomPrefix, final String customPrefix) {
        // Unlike setCustomPrefix, this uses the flag as passed, but still forces it off for a null
        // or empty prefix.
        this.hasCustomPrefix = hasCustomPrefix;
        if ((this.customPrefix = customPrefix) == null || this.customPrefix.length() == 0) {
            this.hasCustomPrefix = false;
        }
    }

    /**
     * <method name="putPref" desc="put the value into prefer">
     * <param name="key">preference's name</param>
     * <param name="value">preference's value</param>
     * </method>
     */
    private void putPref(final String key, final String value) {
        // Each key is saved through its own asynchronous apply. Before an open sets prefs the call
        // throws and the exception is printed, so nothing is stored.
        try {
            this.prefs.edit().putString(key, value).apply();
            if (this.useDiskCache) {
                DiskCache.getInstance().put(key, value);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <method name="getPref" desc="get value from prefer">
     * <param name="key">preference's name</param>
     * <return desc="the value of the key">String</return>
     * </method>
     */
    private String getPref(final String key) {
        // SharedPreferences is read first, and DiskCache only when the key is missing there. On an
        // exception this returns an empty string rather than null.
        String value;
        try {
            value = this.prefs.getString(key, (String) null);
            if (value == null && this.useDiskCache) {
                value = DiskCache.getInstance().get(key);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * <method name="commitPrefs" desc="commit preference">
     * </method>
     */
    private void commitPrefs() {
        // Commits an empty editor and then flushes DiskCache when mirroring is on. Exceptions are
        // printed.
        try {
            this.prefs.edit().commit();
            if (this.useDiskCache) {
                DiskCache.getInstance().commit();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <method name="handleOpen" desc="track application open event">
     * <param name="context">android application context</param>
     * <param name="prefix">event's prefix</param>
     * <param name="channel">channel value</param>
     * </method>
     */
    private void handleOpen(final Context context, final String prefix, final String channel) {
        // Runs the same open sequence as trackOpen on this instance, without the disabled check.
        try {
            this.pathList.clear();
            this.totalEvents = 0;
            if (context != null && prefix != null) {
                if (this.prefs == null) {
                    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
                }
                this.useDiskCache = this.canUseExternalStorage(context);
                this.channel = "channel=" + urlEncode(channel);
                this.firstOpenKey = prefix + "_first_open";
                this.lastOpenKey = prefix + "_last_open";
                this.openIndexKey = prefix + "_open_index";
                this.todayIndexKey = prefix + "_today_index";
                this.lastCityKey = "last_city";
                this.shortUuidKey = "short_uuid";
                this.deviceBrand = getDeviceBrand();
                this.deviceModel = getDeviceModel();
                this.deviceInfo = this.deviceBrand + "/" + this.deviceModel;
                this.osVersion = getOsVersion();
                this.displaySize = getDisplaySize(context);
                this.networkType = getNetworkType(context);
                this.appVersion = getAppVersion(context);
                this.uuid = this.getPref(this.shortUuidKey);
                if (this.uuid == null) {
                    this.uuid = randomId(8);
                    this.putPref(this.shortUuidKey, this.uuid);
                }
                this.getPref(this.lastCityKey);
                final String firstOpen = this.getPref(this.firstOpenKey);
                if (firstOpen == null) {
                    this.postData(prefix + "_new" + ":uuid=" + this.uuid + ",device_model=" + urlEncode(this.deviceInfo) + "" + urlEncode(this.osVersion) + ",display=" + urlEncode(this.displaySize), false);
                    this.putPref(this.firstOpenKey, String.format("", System.currentTimeMillis()));
                    this.putPref(this.lastOpenKey, String.format("", System.currentTimeMillis()));
                    this.putPref(this.openIndexKey, "1");
                    this.putPref(this.todayIndexKey, "1");
                    this.putPref(this.sdkVersionKey, "1.1.0");
                    this.recordCurrent(context, prefix);
                    this.recordSession(prefix, 1, 1);
                    this.recordYear(prefix);
                    this.recordMonth(prefix);
                    this.recordDay(prefix);
                }
                else {
                    final String lastOpen = this.getPref(this.lastOpenKey);
                    final Integer openIndex = Integer.valueOf(this.getPref(this.openIndexKey));
                    final Integer todayIndex = Integer.valueOf(this.getPref(this.todayIndexKey));
                    final Integer nextOpenIndex = openIndex + 1;
                    final Long firstOpenTime = Long.valueOf(firstOpen);
                    final Long lastOpenTime = Long.valueOf(lastOpen);
                    final Long now = System.currentTimeMillis();
                    this.dayIndex = ((now < firstOpenTime) ? 1 : ((int) (now / 86400000L - firstOpenTime / 86400000L + 1L)));
                    final Calendar firstCalendar = Calendar.getInstance();
                    firstCalendar.setTimeInMillis(firstOpenTime);
                    final Calendar lastCalendar = Calendar.getInstance();
                    lastCalendar.setTimeInMillis(lastOpenTime);
                    final Calendar nowCalendar = Calendar.getInstance();
                    nowCalendar.setTimeInMillis(now);
                    final Integer firstYear = firstCalendar.get(1);
                    final Integer lastYear = lastCalendar.get(1);
                    final Integer nowYear = nowCalendar.get(1);
                    final Integer firstMonth = firstCalendar.get(2);
                    final Integer lastMonth = lastCalendar.get(2);
                    final Integer nowMonth = nowCalendar.get(2);
                    final int yearsSinceLast = nowYear - lastYear;
                    this.yearIndex = nowYear - firstYear + 1;
                    final int monthsSinceLast = yearsSinceLast * 12 + nowMonth - lastMonth;
                    final int yearMonthsSinceFirst = (nowYear - firstYear) * 12;
                    this.monthIndex = nowMonth + yearMonthsSinceFirst - firstMonth + 1;
                    final int firstWeekday = firstCalendar.get(7) - 1;
                    final int lastWeekday = lastCalendar.get(7) - 1;
                    final int weeksSinceLast = (int) (now / 86400000L - (lastOpenTime / 86400000L - lastWeekday)) / 7;
                    this.weekIndex = (int) (now / 86400000L - (firstOpenTime / 86400000L - firstWeekday)) / 7 + 1;
                    boolean sdkUpgraded = false;
                    if (this.getPref(this.sdkVersionKey) == null) {
                        sdkUpgraded = true;
                        this.putPref(this.sdkVersionKey, "1.1.0");
                        this.commitPrefs();
                    }
                    if (sdkUpgraded) {
                        this.recordYear(prefix);
                        this.recordMonth(prefix);
                        this.recordDay(prefix);
                    }
                    else {
                        if (yearsSinceLast != 0) {
                            this.recordYear(prefix);
                        }
                        if (monthsSinceLast != 0) {
                            this.recordMonth(prefix);
                        }
                        if (weeksSinceLast != 0) {
                            this.recordDay(prefix);
                        }
                    }
                    int nextTodayIndex = 1;
                    if (now / 86400000L == lastOpenTime / 86400000L) {
                        nextTodayIndex = todayIndex + 1;
                        if (nextTodayIndex == TrackApi.ACTIVE_DAY_INDEX) {
                            this.postData(prefix + "_active" + ":" + "day_index=" + this.dayIndex + ",uuid=" + this.uuid, false);
                        }
                    }
                    else {
                        final int daysSinceLast = (now < lastOpenTime) ? 1 : ((int) (now / 86400000L - lastOpenTime / 86400000L + 1L));
                        this.recordCurrent(context, prefix);
                        if (daysSinceLast >= TrackApi.RETURN_DAYS) {
                            this.postData(prefix + "_return" + ":" + "uuid=" + this.uuid, false);
                        }
                    }
                    this.recordSession(prefix, nextOpenIndex, nextTodayIndex);
                    this.putPref(this.firstOpenKey, firstOpen);
                    this.putPref(this.lastOpenKey, String.valueOf(now));
                    this.putPref(this.openIndexKey, String.valueOf(nextOpenIndex));
                    this.putPref(this.todayIndexKey, String.valueOf(nextTodayIndex));
                    final String lastCity = this.getPref(this.lastCityKey);
                    if (lastCity != null) {
                        this.putPref(this.lastCityKey, lastCity);
                    }
                }
                this.commitPrefs();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the period part of the open logic for given first, last and current times. 0x5265c00 is
     * 86400000, the milliseconds in a day, so the week results match the open path.
     */
    private void updateCounters(Context context, String prefix, Long pfirst, Long plast, Long today) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTimeInMillis(pfirst);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(plast);
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(today);
        int firstYear = firstCalendar.get(1);
        int lastYear = lastCalendar.get(1);
        int todayYear = todayCalendar.get(1);
        int firstMonth = firstCalendar.get(2);
        int lastMonth = lastCalendar.get(2);
        int todayMonth = todayCalendar.get(2);
        int yearsSinceLast = todayYear - lastYear;
        yearIndex = todayYear - firstYear + 1;
        int monthsSinceLast = yearsSinceLast * 12 + todayMonth - lastMonth;
        int newMonthIndex = todayMonth + (todayYear - firstYear) * 12 - firstMonth + 1;
        monthIndex = newMonthIndex;
        int firstWeekday = firstCalendar.get(7) - 1;
        int lastWeekday = lastCalendar.get(7) - 1;
        int weeksSinceLast = (int)((today / 0x5265c00L - (plast / 0x5265c00L - lastWeekday)) / 7L);
        int newWeekIndex = (int)((today / 0x5265c00L - (pfirst / 0x5265c00L - firstWeekday)) / 7L) + 1;
        weekIndex = newWeekIndex;
        boolean sdkUpgraded = false;
        if (getPref(sdkVersionKey) == null) {
            sdkUpgraded = true;
            putPref(sdkVersionKey, "1.1.0");
            commitPrefs();
        }
        // When the SDK key was missing, all three period records are posted and the change checks
        // are skipped.
        if (sdkUpgraded) {
            recordYear(prefix);
            recordMonth(prefix);
            recordDay(prefix);
            return;
        }
        if (yearsSinceLast != 0)
            recordYear(prefix);
        if (monthsSinceLast != 0)
            recordMonth(prefix);
        if (weeksSinceLast != 0)
            recordDay(prefix);
    }

    /**
     * Posts _new and seeds the same keys as the first-launch branch. It does not commit; a later
     * commitPrefs does that.
     */
    private void recordFirstOpen(String prefix) {
        postData((new StringBuilder()).append(prefix).append("_new").append(":").append("uuid=").append(uuid).append(",device_model=").append(urlEncode(deviceInfo)).append("").append(urlEncode(osVersion)).append(",display=").append(urlEncode(displaySize)).toString(), false);
        putPref(firstOpenKey, String.format("", new Object[] {
            Long.valueOf(System.currentTimeMillis())
        }));
        putPref(lastOpenKey, String.format("", new Object[] {
            Long.valueOf(System.currentTimeMillis())
        }));
        putPref(openIndexKey, "1");
        putPref(todayIndexKey, "1");
        putPref(sdkVersionKey, "1.1.0");
    }

    /**
     * The city is appended only when one is stored. The network type is URL-encoded.
     */
    private void recordSession(String event, Integer openIndex, Integer todayIndex) {
        event = (new StringBuilder()).append(event).append("_session").toString();
        String lastCity = getPref(lastCityKey);
        event = (new StringBuilder()).append(event).append(":").append("open_index=").append(openIndex).append(",today_index=").append(todayIndex).append(",day_index=").append(dayIndex).append(",uuid=").append(uuid).append(",network=").append(urlEncode(networkType)).toString();
        if(lastCity != null)
            event = event.concat((new StringBuilder()).append(",city=").append(urlEncode(lastCity)).toString());
        postData(event, false);
    }

    /**
     * long_uuid joins the hashed device id and the short uuid with ':' and URL-encodes the result.
     * City and app version are added when present.
     */
    private void recordCurrent(Context context, String event) {
        event = (new StringBuilder()).append(event).append("_current").append(":").append("day_index=").append(dayIndex).append("").append(weekIndex).append(",month_index=").append(monthIndex).toString();
        String lastCity = getPref(lastCityKey);
        if(lastCity != null)
            event = event.concat((new StringBuilder()).append(",city=").append(urlEncode(lastCity)).toString());
        if(appVersion != null)
            event = event.concat((new StringBuilder()).append("").append(urlEncode(appVersion)).toString());
        event = event.concat((new StringBuilder()).append(",long_uuid=").append(urlEncode((new StringBuilder()).append(getDeviceId(context)).append(":").append(uuid).toString())).append(",uuid=").append(uuid).toString());
        postData(event, false);
    }

    /**
     * Same record as the same-day _active post in the open logic.
     */
    private void recordActive(String event) {
        event = (new StringBuilder()).append(event).append("_active").append(":").append("day_index=").append(dayIndex).append(",uuid=").append(uuid).toString();
        postData(event, false);
    }

    /**
     * Same record as the _return post in the open logic.
     */
    private void recordReturn(String event) {
        event = (new StringBuilder()).append(event).append("_return").append(":").append("uuid=").append(uuid).toString();
        postData(event, false);
    }

    /**
     * Carries both the week index and the day index, so it is the record posted for a week change.
     */
    private void recordDay(String event) {
        event = (new StringBuilder()).append(event).append("").append(":").append("").append(weekIndex).append(",day_index=").append(dayIndex).append(",uuid=").append(uuid).toString();
        postData(event, false);
    }

    private void recordMonth(String event) {
        event = (new StringBuilder()).append(event).append("_month").append(":").append("month_index=").append(monthIndex).append(",day_index=").append(dayIndex).append(",uuid=").append(uuid).toString();
        postData(event, false);
    }

    private void recordYear(String event) {
        event = (new StringBuilder()).append(event).append("_year").append(":").append("year_index=").append(yearIndex).append(",day_index=").append(dayIndex).append(",uuid=").append(uuid).toString();
        postData(event, false);
    }

    /**
     * <method name="handleClose" desc="track application close event">
     * <param name="context">android application context</param>
     * <param name="prefix">event's prefix</param>
     * </method>
     */
    private void handleClose(final Context context, final String prefix) {
        // Same close record as trackClose, without the disabled check.
        if (context != null && prefix != null) {
            if (this.prefs == null) {
                this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            this.useDiskCache = this.canUseExternalStorage(context);
            final String endEvent = prefix + "_end";
            final String lastOpenPrefKey = prefix + "_last_open";
            long interval = 0L;
            try {
                // seconds since the last open, rounded up to 15-second steps
                interval = ((System.currentTimeMillis() - Long.valueOf(this.getPref(lastOpenPrefKey))) / 1000L / 15L + 1L) * 15L;
            }
            catch (Exception ex) {}
            try {
                this.postData(endEvent + ":" + "interval=" + interval + ",total_event=" + this.totalEvents + ",e_path=" + this.getEventPath() + ",day_index=" + this.dayIndex + ",uuid=" + this.uuid, false);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * <method name="recordPayment" desc="track payment event">
     * <param name="prefix">event's prefix</param>
     * <param name="amount">payment amount</param>
     * </method>
     */
    private void recordPayment(final String prefix, final String amount) {
        this.postData(prefix.concat("_pay:amount=") + urlEncode(amount) + ",e_path=" + this.getEventPath() + ",day_index=" + this.dayIndex + ",uuid=" + this.uuid, true);
    }

    /**
     * <method name="sendEventMap" desc="track with map parameter">
     * <param name="event">event's name</param>
     * <param name="hashMap">event's parameters</param>
     * </method>
     */
    private void sendEventMap(final String event, final HashMap<String, String> hashMap) {
        // A null or empty map falls back to sendEvent. Each key and value is URL-encoded, and
        // path, day and uuid are added after them. The user pairs follow HashMap iteration order,
        // not insertion order.
        try {
            if (hashMap == null || hashMap.isEmpty()) {
                this.sendEvent(event);
            }
            else {
                final Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
                final List<String> list = new ArrayList<String>();
                while (iterator.hasNext()) {
                    final Map.Entry<String, String> entry = iterator.next();
                    list.add(urlEncode(entry.getKey()) + "=" + urlEncode(entry.getValue()));
                }
                list.add("e_path=" + this.getEventPath());
                list.add("day_index=" + this.dayIndex);
                list.add("uuid=" + this.uuid);
                this.postData(event.concat(":") + joinList(list, ""), true);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <method name="sendEvent" desc="track an event without parameters">
     * <param name="event">event's name</param>
     * </method>
     */
    private void sendEvent(final String event) {
        // Adds the same e_path, day_index and uuid fields as every path-tracked record.
        this.postData(event.concat(":e_path=") + this.getEventPath() + ",day_index=" + this.dayIndex + ",uuid=" + this.uuid, true);
    }

    /**
     * <method name="postData" desc="post the data">
     * <param name="data">message</param>
     * <param name="addToPath">if need add to path</param>
     * </method>
     */
    private void postData(String data, Boolean addToPath) {
        // The whole body is wrapped in one try, so any failure only logs a warning and the record
        // may not be queued.
        try {
            // Every record ends with the channel and, when known, the app version.
            data = data.concat(",").concat(channel);
            if(appVersion != null)
                data = data.concat((new StringBuilder()).append("").append(urlEncode(appVersion)).toString());
            try{
                getPref(lastCityKey);
            }catch(Exception e){
                e.printStackTrace();
            }
            Log.i("System.track", data);

            // Locks the queue because FlushTask drains it on the Timer thread.
            synchronized (pendingEvents) {
                pendingEvents.add(data);
            }

            // Only records posted with addToPath true, such as custom events and payments, extend
            // the path.
            if (addToPath.booleanValue() && data != null && data.length() != 0) {
                for (; pathList.size() >= MAX_PATH_SIZE; pathList.remove(0)){}
                if (pathList.size() == 0) {
                    pathList.add("start");
                }
                String parts[] = data.split(":");
                // parts[0] is the event name before the first ':'. Repeats in a row are collapsed:
                // events A, A, B give path start, A, B and totalEvents 2.
                if (parts.length > 0 && !pathList.get(pathList.size() - 1).equals(parts[0])) {
                    pathList.add(parts[0]);
                    totalEvents = totalEvents + 1;
                }
            }
            // Debounce: each post cancels the pending flush and schedules a new one. Posts 200 ms
            // apart with a delay of 1000 ms upload once, 1000 ms after the last post.
            if(null != flushTask) { flushTask.cancel(); }
            flushTask = new FlushTask();
            timer.schedule(flushTask, postDelay);
        }catch(Exception e){ Log.w("System.track", "Error in post data."); }
    }

    /**
     * Same path update as in postData, usable without posting a record.
     */
    private void appendPath(String event) {
        if (event != null && event.length() != 0) {
            for (; pathList.size() >= MAX_PATH_SIZE; pathList.remove(0)){}

            if (pathList.size() == 0) {
                pathList.add("start");
            }
            String parts[] = event.split(":");
            if (parts.length > 0 && !pathList.get(pathList.size() - 1).equals(parts[0])) {
                pathList.add(parts[0]);
                totalEvents = totalEvents + 1;
            }
        }
    }

    /**
     * Adds "start" when the path is empty, so the reported path always has a first entry. The
     * joined path is URL-encoded.
     */
    private String getEventPath() {
        if (pathList.size() == 0)
            pathList.add("start");
        return urlEncode(joinList(pathList, ""));
    }

    private void applyPostDelay(final long delay) {
        this.postDelay = Math.max(delay, 0L);
    }

    /**
     * Runs on the Timer thread. All queued records go into a single form field of the POST.
     */
    private void uploadEvents(){
        String url = String.format("", new Object[] {PROTOCOL, "", ""});
        HttpEntityEnclosingRequestBase request = new HttpPost(url);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The queue is cleared inside the lock before sending, so records posted during the
        // request go into the next batch.
        synchronized (pendingEvents) {
            nameValuePairs.add(new BasicNameValuePair("", joinList(pendingEvents, "")));
            pendingEvents.clear();
        }
        try {
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(request);
            // A 200 response body is logged, and any other status only logs its code. Exceptions
            // are logged by message.
            if (response.getStatusLine().getStatusCode() == 200) {
                LogUtil.d(TAG, EntityUtils.toString(response.getEntity()));
            } else {
                LogUtil.d(TAG, "error code: " + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * <method name="canUseExternalStorage" desc="if need and can use external storage">
     * <param name="context">android application context</param>
     * <return desc="can or can't use">boolean</return>
     * </method>
     */
    private boolean canUseExternalStorage(final Context context) {
        // Both conditions must hold: the permission is declared and granted, and the storage state
        // is "mounted".
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * <method name="hasPermission" desc="check if the app has the permission">
     * <param name="context">android application context</param>
     * <param name="permission">permission</param>
     * <return desc="has permission or not">boolean</return>
     * </method>
     */
    private static boolean hasPermission(final Context context, final String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
    }

    /**
     * <method name="getDeviceModel" desc="get the system device model">
     * <return desc="the model">String</return>
     * </method>
     */
    private static String getDeviceModel() {
        // Falls back to an empty string if Build cannot be read.
        String model = "";
        try {
            model = Build.MODEL;
        }
        catch (Exception ex) {}
        return model;
    }

    /**
     * <method name="getDeviceBrand" desc="get the system device brand">
     * <return desc="the brand">String</return>
     * </method>
     */
    private static String getDeviceBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        }
        catch (Exception ex) {}
        return brand;
    }

    /**
     * <method name="getOsVersion" desc="get the system os version">
     * <return desc="the os version">String</return>
     * </method>
     */
    private static String getOsVersion() {
        String release = "";
        try {
            release = Build.VERSION.RELEASE;
        }
        catch (Exception ex) {}
        return release;
    }

    /**
     * <method name="getDisplaySize" desc="get the screen size of the device">
     * <return desc="the screen size">String</return>
     * </method>
     */
    private static String getDisplaySize(final Context context) {
        // Width and height in pixels are joined into one string. Any failure gives an empty
        // string.
        String size = null;
        try {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            size = displayMetrics.widthPixels + "" + displayMetrics.heightPixels;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            size = "";
        }
        return size;
    }

    /**
     * <method name="getNetworkType" desc="get the network type of the device">
     * <return desc="the network type name">String</return>
     * </method>
     */
    private static String getNetworkType(final Context context) {
        // Uses the connection type name. For mobile networks (type 0) the subtype name replaces
        // it. Any exception gives an empty string.
        String type = null;
        try {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            type = "";
            if (activeNetworkInfo != null) {
                type = activeNetworkInfo.getTypeName();
            }
            if (activeNetworkInfo.getType() == 0) {
                type = activeNetworkInfo.getSubtypeName();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            type = "";
        }
        return type;
    }

    /**
     * <method name="getAppVersion" desc="get the application version">
     * <return desc="the version name">String</return>
     * </method>
     */
    private static String getAppVersion(final Context context) {
        // Returns the version name of the running package, or an empty string when it has none.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),  0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        String versionName;
        if ((versionName = packageInfo.versionName) == null) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * <method name="randomId" desc="generate an random id">
     * <param name="length">the id length</param>
     * <return desc="the generated id">String</return>
     * </method>
     */
    private static String randomId(final Integer length) {
        // Each character is drawn uniformly from 62 letters and digits, so 8 characters give 62^8
        // possible ids.
        final Random random = new Random();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length())));
        }
        return sb.toString();
    }

    /**
     * <method name="getDeviceId" desc="get the device id">
     * <return desc="the device id">String</return>
     * </method>
     */
    private String getDeviceId(final Context context) {
        // The phone ids are read only with READ_PHONE_STATE. The UUID takes its high half from the
        // hash of the Android ID and its low half from the two phone-id hashes. Any exception
        // gives an empty string.
        String id;
        try {
            String imei = "";
            String simSerial = "";
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                imei += telephonyManager.getDeviceId();
                simSerial += telephonyManager.getSimSerialNumber();
            }
            final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
            id = new UUID(androidId.hashCode(), (long)imei.hashCode() << 32 | simSerial.hashCode()).toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            id = "";
        }
        return id;
    }

    /**
     * <method name="urlEncode" desc="url encode">
     * <param name="value">the value should url encode</param>
     * <return desc="encode result">String</return>
     * </method>
     */
    private static String urlEncode(String value) {
        // Encodes as UTF-8 form data. Null input throws and becomes an empty string.
        try {
            value = URLEncoder.encode(value, "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    /**
     * <method name="joinList" desc="join a string list">
     * <param name="list">will join the list</param>
     * <param name="separator">the separator between the string of list</param>
     * <return desc="joined result">String</return>
     * </method>
     */
    private static String joinList(final List<String> list, final String separator) {
        // A null or empty list gives an empty string. The separator goes only between items.
        String ret;
        if (list != null && list.size() != 0) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); ++i) {
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append(separator);
                }
            }
            ret = sb.toString();
        }
        else {
            ret = "";
        }
        return ret;
    }

    /**
     * Catches everything so that an upload error cannot end the Timer thread, which would stop
     * later flushes.
     */
    private final class FlushTask extends TimerTask {
        @Override
        public final void run() {
            try {
                uploadEvents();
            } catch(Exception e){}
        }
    }
}
