/*
 * Starts a Xiaomi HyDJ purchase for a charge code and reports outcomes to a PayResultListener. It
 * uses WeChat pay when the WeChat package is installed and Alipay otherwise. createOrderAndPay
 * first validates the parameters and creates an order through the "order" plugin, handing off to
 * CreateOrderCallback. pay builds the RepeatPurchase and calls doPay, retrying once after SDK
 * initialisation if the first attempt throws. The static orderId, extraInfo and orderCreatedTime
 * are shared state that notifyPayResult reads.
 */
package com.dorribex.jo.android.xiaominop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.OrderInterface;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.LogUtil;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;

import java.util.Map;

public final class XiaomiPayProcessor {
    private static final String TAG = "XiaomiNopPay";
    /**
     * notifyPayResult copies these three statics into every PayResult, so whatever code assigns
     * them decides what a listener sees.
     */
    static String orderId = "";
    static String extraInfo = "";
    static long orderCreatedTime;
    /**
     * Recomputed on each pay call and read by doPay, so the retry uses the same channel as the
     * first attempt.
     */
    private Boolean isWechatPay = false;

    public final void pay(Activity context, Map<String, Object> payParms, PayResultListener payresultListener) {
        LogUtil.d(TAG, "pay");
        // This local shadows the static orderId: it is sent to the SDK as the order id but is not
        // stored for notifyPayResult.
        String orderId = (String) payParms.get("order.id");
        String paymentIdentifier = (String) payParms.get("identifier");
        String xmProductCode = (String) payParms.get("xmProductCode");
        RepeatPurchase repeatPurchase = new RepeatPurchase();
        repeatPurchase.setChargeCode(xmProductCode);
        repeatPurchase.setCpOrderId(orderId);
        LogUtil.d(TAG, "pay--xmProductCode:" + xmProductCode);
        isWechatPay = isPackageInstalled(context, "com.tencent.mm");
        try {
            doPay(context, payresultListener, paymentIdentifier, repeatPurchase);
        } catch (Exception e) {
            // On any exception, the SDK is initialised through XiaomiNop.miInit and doPay is tried
            // once more. Only a second failure reports code -1 with the second exception's
            // message.
            try {
                XiaomiNop xiaomiNop = new XiaomiNop();
                xiaomiNop.miInit(context);
                doPay(context, payresultListener, paymentIdentifier, repeatPurchase);
            } catch (Exception ee) {
                Log.d(TAG, "-----1----" + ee.getMessage());
                notifyPayResult(-1, ee.getMessage(), paymentIdentifier, payresultListener);

            }
            // Logs the first exception whether or not the retry succeeded.
            Log.d(TAG, "-----2----" + e.getMessage());
        }
    }

    private void doPay(Activity context, PayResultListener payresultListener, String paymentIdentifier, RepeatPurchase repeatPurchase) {
        if (isWechatPay) { // 微信支付
            HyDJ.getInstance().wxPay(context, repeatPurchase, new WechatPayCallback(this, payresultListener, paymentIdentifier));
        } else {
            HyDJ.getInstance().aliPay(context, repeatPurchase, new AliPayCallback(this, payresultListener, paymentIdentifier));
        }
    }

    public final void createOrderAndPay(Activity context, Map<Object, Object> payParams, PayResultListener payResultListener) {
        OrderInterface orderInterface = (OrderInterface) PluginManager.getDefault(null).findPlugin("order");
        // When checkOrderParma returns false, this method does nothing further.
        if (orderInterface.checkOrderParma(payParams, payResultListener)) {
            String extraInfo = (String) payParams.get("extral_info");
            String paymentIdentifier = (String) payParams.get("identifier");
            orderInterface.createOrder(context, payParams,
                    new CreateOrderCallback(this, extraInfo,
                            payResultListener, paymentIdentifier, context));
        }
    }

    /**
     * Truncates or pads to exactly num decimals without rounding: "12.345" with 2 gives dif 3, so
     * substring(0, 5) is "12.34". "5" becomes "5.00" and "1.5" becomes "1.50".
     */
    private static String formatAmount(String price, int num) {
        if (price.contains(".")) {
            int i = price.lastIndexOf(".");
            int dif = price.length() - (i + 1);
            if (dif > num) {
                return price.substring(0, i + 1 + num);
            } else if (dif < num) {
                for (int x = dif; x < num; x++) {
                    price = price + "0";
                }
                return price;
            } else {
                return price;
            }
        } else {
            price = price + ".";
            for (int x = 0; x < num; x++) {
                price = price + "0";
            }
            return price;
        }
    }

    private static boolean isPackageInstalled(Context context, String str) {
        try {
            // A missing package throws NameNotFoundException, which is mapped to false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(str, 0);
            if (packageInfo == null) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    static void notifyPayResult(int code, String msg, String identifier, PayResultListener payResultListener) {
        // A null listener means the result is dropped silently. The fifth PayResult argument is
        // always 1.
        if (payResultListener != null)
            payResultListener.onPayNotify(new PayResult(code, msg, identifier, DynamicPayment.paymentMethodId, 1, orderId, extraInfo, orderCreatedTime));
    }
}
