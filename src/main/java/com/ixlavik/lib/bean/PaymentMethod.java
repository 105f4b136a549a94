package com.ixlavik.lib.bean;

import android.text.TextUtils;

/**
 * 支付方式: 来自 ixlavik_plugins_config.xml 的 method 项, 或动态登记
 */
public class PaymentMethod {

    public String pluginName;
    public String description;
    public String methodLabelStringId;
    public String payConfigKey;
    public String relatedApkPackage;
    public String supportedSimType;
    public String supportedProductType;
    public String iconNormal;
    public String iconOnClick;
    public int methodId;
    public int priority;
    public long flag;
    public boolean needGenerateOrder;
    public boolean needCreateOrderFromServer;
    public boolean needCreateOrderAfterPaid;
    public boolean needRelatedApk;
    public boolean needSimFilter;
    public boolean needNetworkFilter;
    public boolean needSelfFilter;
    public boolean isLeader;
    public boolean needProductTypeFilter;
    public boolean needSmsFilter;
    public boolean showIfPayListAllowed;
    public boolean needPriceFilter;
    public boolean needProductStopFilter;
    public boolean isThirdPartPay;
    public boolean addIfNoMethods;
    public boolean showPaidNotify;
    public boolean isEnabled;
    public Float limitDay;
    public Float limitMonth;
    public Float testLimitDay;
    public Float testLimitMonth;

    /** supportedProductType 的各项, 未配置时为 null */
    public int[] getProductTypes() {
        return parse(supportedProductType);
    }

    /** supportedSimType 的各项, 未配置时为 null */
    public int[] getSimTypes() {
        return parse(supportedSimType);
    }

    private static int[] parse(String csv) {
        if (TextUtils.isEmpty(csv)) {
            return null;
        }
        String[] parts = csv.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
