package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.android.Ixlavik;

import java.util.HashMap;

/**
 * "payment" 插件对 {@link Ixlavik} 提供的接口, 回调使用 Ixlavik 的回调类型
 */
public interface PaymentFrameworkInterface {

    void getPredictPayment(Ixlavik.PaymentListener listener);

    void getPredictPayment(String identifier, Ixlavik.PaymentListener listener);

    void isSupportSms(String identifier, Ixlavik.PaymentListener listener);

    void isAvailablePayment(int methodId, Ixlavik.PaymentListener listener);

    void getPayPreInfo(Context context, Ixlavik.PaymentListener listener);

    void offLinePurchaseProduct(Activity activity, String identifier, String extraInfo, int point,
                                Ixlavik.PurchaseCallback callback);

    void offLinePurchaseProduct(Activity activity, String identifier, int methodId, float discount,
                                Ixlavik.PurchaseCallback callback);

    void offLinePurchaseProduct(Activity activity, String identifier, int methodId, String extraInfo,
                                Ixlavik.PurchaseCallback callback);

    void freeChargePurchaseProduct(String identifier, float price, String desc, Ixlavik.ChargeCallback callback,
                                   String extraInfo, String serverId, int point);

    void freeChargePurchaseProduct(int methodId, float price, String desc, Ixlavik.ChargeCallback callback,
                                   String extraInfo, String serverId);

    void freeChargePurchaseProduct(String identifier, float price, String desc, Ixlavik.ChargeCallback callback,
                                   String extraInfo, String serverId, String roleId, int point);

    String getGivensForProduct(String identifier);

    void getGivensListForProduct(Ixlavik.IxlavikCallBack callback);

    boolean isProductPurchased(String identifier);

    void isOwnProudct(String playerId, String identifier, Ixlavik.PaymentListener listener);

    void getProductInfoByIdentifier(String identifier, Ixlavik.ProductListener listener);

    void thirdPayAgreementSign(int methodId, String phone, String loginId, Ixlavik.PaymentListener listener);

    void thirdPaySignAckVerify(int methodId, String ackNo, Ixlavik.PaymentListener listener);

    void thirdPayAgreementQuery(int methodId, Ixlavik.PaymentListener listener);

    void thirdPayAgreementunsign(int methodId, Ixlavik.PaymentListener listener);

    void subscriptionOnline(Activity activity, HashMap<String, Object> params, Ixlavik.PurchaseCallback callback);

    void subscriptionOnlineQuery(Activity activity, HashMap<String, Object> params, Ixlavik.PurchaseCallback callback);

    void subscriptionOnlineclose(Activity activity, Ixlavik.PurchaseCallback callback);

    boolean isSmsUser(String identifier);

    void subscription(Activity activity, String identifier, int type, Ixlavik.PurchaseCallback callback);

    void subscriptionquery(Activity activity, String identifier, int type, Ixlavik.PurchaseCallback callback);

    void subscriptionclose(Activity activity, String identifier, int type, Ixlavik.PurchaseCallback callback);

    boolean hasPaymentMethod(String identifier);

    void purchaseProductWithThirdPay(Activity activity, String identifier, String extraInfo,
                                     Ixlavik.PurchaseCallback callback);

    boolean isNeedCTPayConfirm();
}
