/*
 * Declares a wide payment surface that does not extend PluginInterface. It covers resource lookup
 * by name, payment setup, purchase and dskyPay overloads, subscription and agreement calls,
 * redemption, order creation and Activity lifecycle hooks. Void methods report through a
 * PluginResultHandler or PayResultListener, while getters such as isProductPurchased and
 * getGivensForProduct return answers directly. setCharegeOnce and setCharegeSuccess each pair with
 * a getter of the same flag name.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface PaymentInterface2 {

    /**
     * getColor, getDrawable and getString all take a String name rather than an Android resource
     * id.
     */
    int getColor(String name);

    Drawable getDrawable(String name);

    String getString(String name);

    void initDskyPay(Activity context, String secret, String key, PluginResultHandler result);

    void isAvailablePayment(Activity context, int payType, PluginResultHandler result);


    void setCharegeOnce(boolean bool);

    void setCharegeSuccess(boolean bool);

    void setCurrentActivity(Activity activity);

    void isSupportSms(String pushKey, PluginResultHandler result);

    void isOwnProudct(String fctUserKey, String fctGoodsCode, PluginResultHandler result);

    void showCmExit(Activity activity, PluginResultHandler result);

    /**
     * The form without a PluginResultHandler gives the caller no way to learn the outcome.
     */
    void showCmExit(Activity activity);

    void showExit(Activity activity, PluginResultHandler result);

    /**
     * The later showChargeView takes only productId and productName, while this one also takes a
     * price and a notifyUrl.
     */
    void showChargeView(float price, String productId, String productName, String notifyUrl, PluginResultHandler result);

    boolean getCharegeOnce();

    boolean getCharegeSuccess();

    int getSoundStatus();

    void onChargePageFinished();

    /**
     * purchaseProduct has five overloads. Two report to a PayResultListener, and three to a
     * PluginResultHandler. This one and the (Activity, String, PluginResultHandler) form differ
     * only in callback type, so passing null as the callback will not compile without a cast.
     */
    void purchaseProduct(Activity activity, String productId, PayResultListener callback);

    void orderCreated(String orderId);

    /**
     * Unlike the other purchaseProduct overloads, this one takes no Activity.
     */
    void purchaseProduct(String productId, float price, String notifyUrl, String productName, String productDesc, PluginResultHandler result);

    void purchaseProductWithThirdPay(Activity activity, String productId, PayResultListener callback);

    void getPayInfo(Activity activity, PluginResultHandler result);

    void showChargeView(String productId, String productName, PluginResultHandler result);

    boolean isSoundEnabled();

    void showRedeemView(Activity activity, PluginResultHandler result);

    void getRedeemResult(Activity activity, String exchangeCode, PluginResultHandler result);

    void purchaseProduct(Activity activity, String productCode, String notifyUrl, PayResultListener callback);

    void purchaseProductWithThirdPay(Activity activity, String productCode, String notifyUrl, PayResultListener callback);

    void onPause(Activity activity);

    void dskyPay(Activity activity, String productCode, int price, String currency, PayResultListener callback);

    /**
     * The two dskyPay overloads differ only in the fourth argument. A float such as 0.1f selects
     * this one, while a String or null selects the currency form.
     */
    void dskyPay(Activity activity, String productCode, int price, float consumptionTax, PayResultListener callback);

    void onResume(Activity activity);

    void getGivensListForProduct(PluginResultHandler result);

    void getPrice(String productCode, PluginResultHandler result);

    String getGivensForProduct(String productCode);

    boolean isProductPurchased(String productCode);

    boolean isSmsUser(String productCode);

    boolean isOperaterVersion();

    boolean isNeedCTPayConfirm();

    /**
     * The overload without productCode returns a prediction through the same handler type as the
     * one that takes a productCode.
     */
    void getPredictPayment(PluginResultHandler result);

    void getPredictPayment(String productCode, PluginResultHandler result);

    void purchaseProduct(Activity activity, String productCode, int quantity, float unitprice, PluginResultHandler result);

    boolean hasPaymentMethod(String payMethod);

    /**
     * subscription, subscriptionclose and subscriptionquery share one parameter list, so each
     * receives the same publicKey and countdown shape.
     */
    void subscription(Activity activity, String publicKey, int countdown, PluginResultHandler result);

    void subscriptionclose(Activity activity, String publicKey, int countdown, PluginResultHandler result);

    void subscriptionquery(Activity activity, String publicKey, int countdown, PluginResultHandler result);

    void purchaseProduct(Activity activity, String productCode, PluginResultHandler result);

    void thirdpayAgreementQuery(int type, PluginResultHandler result);

    void thirdpaySignAckVerify(int type, String app_order_no, PluginResultHandler result);

    void thirdpayAgreementSign(int type, String app_order_no, String cost, PluginResultHandler result);

    void thirdpayAgreementunsign(int type, PluginResultHandler result);

    /**
     * This method takes its parameters as Map<String, Object>, while OrderInterface.createOrder
     * uses Map<Object, Object>. Java generics do not let one map type be passed where the other is
     * expected without conversion.
     */
    void createOrder(Activity activity, int payType, String googleProductId, String mermcharCode, Map<String, Object> mPayParams, String fctGoodsCode, float price, PluginResultHandler result);

    void onApplicationCreate(Context context);
}
