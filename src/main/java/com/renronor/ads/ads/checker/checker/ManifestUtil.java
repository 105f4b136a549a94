/*
 * Reads this app's own package record from PackageManager to collect the class names of the
 * activities, services, receivers and providers it declares, and to fetch its application
 * meta-data bundle. getManifestInfoList merges the four lists into one set, so a repeated name
 * appears once. Lookup failures are printed and swallowed rather than thrown.
 */
package com.renronor.ads.ads.checker.checker;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ManifestUtil {


    /**
     * Queries the package with GET_ACTIVITIES alone, since PackageInfo fills a component array
     * only when its flag is requested; a null or empty array yields an empty list.
     */
    private static List<String> getActivityInfo(Context context) throws PackageManager.NameNotFoundException {
        List<String> strings = new ArrayList<>();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        ActivityInfo[] activityInfoList = packageInfo.activities;
        if (activityInfoList != null && activityInfoList.length >= 1) {
            for (ActivityInfo activityInfo : activityInfoList) {
                String activityInfoName = activityInfo.name;
                strings.add(activityInfoName);
            }
        }
        return strings;
    }

    /**
     * Android leaves ApplicationInfo.metaData null when the manifest declares no meta-data, so
     * callers must expect null; the empty Bundle made first is returned only if the lookup throws.
     */
    static Bundle getApplicationMetaDataInfoList(Context context) {
        Bundle metaData = new Bundle();
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * The four lookups run in one try in the order activities, services, receivers, providers; if
     * one throws, later kinds are skipped and only names already added remain.
     */
    static Set<String> getManifestInfoList(Context context) {
        Set<String> strings = new HashSet<>();
        try {
            strings.addAll(getActivityInfo(context));
            strings.addAll(getServiceInfos(context));
            strings.addAll(getReceiverInfos(context));
            strings.addAll(getProviderInfos(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strings;
    }

    private static List<String> getProviderInfos(Context context) throws PackageManager.NameNotFoundException {
        List<String> strings = new ArrayList<>();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        ProviderInfo[] providerInfoList = packageInfo.providers;
        if (providerInfoList != null && providerInfoList.length >= 1) {
            for (ProviderInfo providerInfo : providerInfoList) {
                String receiverInfoName = providerInfo.name;
                strings.add(receiverInfoName);
            }
        }
        return strings;
    }

    /**
     * Android describes receivers with ActivityInfo, so this reads packageInfo.receivers using the
     * same element type as activities.
     */
    private static List<String> getReceiverInfos(Context context) throws PackageManager.NameNotFoundException {
        List<String> strings = new ArrayList<>();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        ActivityInfo[] receiverInfoList = packageInfo.receivers;
        if (receiverInfoList != null && receiverInfoList.length >= 1) {
            for (ActivityInfo activityInfo : receiverInfoList) {
                String receiverInfoName = activityInfo.name;
                strings.add(receiverInfoName);
            }
        }
        return strings;
    }

    /**
     * Each ServiceInfo contributes its class name from the name field.
     */
    private static List<String> getServiceInfos(Context context) throws PackageManager.NameNotFoundException {
        List<String> strings = new ArrayList<>();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        ServiceInfo[] serviceInfoList = packageInfo.services;
        if (serviceInfoList != null && serviceInfoList.length >= 1) {
            for (ServiceInfo serviceInfo : serviceInfoList) {
                String serviceInfoName = serviceInfo.name;
                strings.add(serviceInfoName);
            }
        }
        return strings;
    }
}
