package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * "payment" 插件的基类: 声明支付框架以 PluginResultHandler 回调的操作,
 * 并把 {@link PaymentFrameworkInterface} 的各调用转给它们, 结果换成 Ixlavik 的回调
 */
public abstract class PaymentFrameAbstract extends Plugin implements PaymentFrameworkInterface {

    /** 网游充值使用的内置商品 */
    public static final String ONLINE_CHARGE_PRODUCT = "com.idreamsky.online.charge.product.1409536810446";
    private static final String PREDICT_FAIL = "{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}";

    public abstract void setCharegeOnce(boolean chargeOnce);

    public abstract void setCustomVersion(String version);

    public abstract void isAvailablePayment(Context context, int methodId, PluginResultHandler callback);

    public abstract void getPayPreInfo(Context context, PluginResultHandler callback);

    public abstract void purchaseProduct(Activity activity, String identifier, int methodId, float customDiscount,
                                         PluginResultHandler callback);

    public abstract void purchaseProduct(Activity activity, String identifier, int methodId, String extraInfo,
                                         PluginResultHandler callback);

    public abstract void purchaseProduct(Activity activity, String identifier, float price, String productDes,
                                         String extraInfo, String serverId, int point, PluginResultHandler callback);

    public abstract void purchaseProductOld(Activity activity, String identifier, float price, String productDes,
                                            String extraInfo, String serverId, String roleId, int point,
                                            PluginResultHandler callback);

    public abstract void purchaseProduct(Activity activity, int methodId, String identifier, float price,
                                         String productDes, String extraInfo, String serverId,
                                         PluginResultHandler callback);

    public abstract void purchaseProductWithThirdPay(Activity activity, String identifier, float price,
                                                     String productDes, String extraInfo, String serverId, int point,
                                                     PluginResultHandler callback);

    public abstract void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> pluginClass,
                                               PaymentMethod method);

    public abstract void getProductInfoByIdentifier(String identifier, PluginResultHandler callback);

    public abstract String getPredictPayment(String identifier);

    public abstract String getPredictPayment();

    public abstract boolean isSupportSms(String identifier);

    public abstract void showRedeemView(Activity activity, PluginResultHandler callback);

    public abstract void showRedeemView(Activity activity, String roleId, String serverId, PluginResultHandler callback);

    public abstract void getRedeemResult(Activity activity, PluginResultHandler callback, String code);

    public abstract float getTotalPaidAmount();

    public abstract void getGivensListForProduct(PluginResultHandler callback);

    public abstract Map<String, Object> getPayConfig(int methodId);

    public abstract void onUserLogin();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void thirdPayAgreementQuery(int methodId, PluginResultHandler callback);

    public abstract void thirdPayAgreementSign(int methodId, String phone, String loginId, PluginResultHandler callback);

    public abstract void thirdPaySignAckVerify(int methodId, String ackNo, PluginResultHandler callback);

    public abstract void thirdPayAgreementunsign(int methodId, PluginResultHandler callback);

    public abstract void isOwnProudct(String playerId, String identifier, PluginResultHandler callback);

    public abstract void subscriptionProduct(Activity activity, String identifier, int type, PluginResultHandler callback);

    public abstract void subscriptionQuery(Activity activity, String identifier, int type, PluginResultHandler callback);

    public abstract void subscriptionClose(Activity activity, String identifier, int type, PluginResultHandler callback);

    public abstract void subscriptionOnlineClose(Activity activity, HashMap<String, Object> params,
                                                 PluginResultHandler callback);

    public abstract void subscriptionOnlineQuery(Activity activity, HashMap<String, Object> params,
                                                 PluginResultHandler callback);

    // ---- PaymentFrameworkInterface ----

    @Override
    public void getPredictPayment(Ixlavik.PaymentListener listener) {
        reportPredict(getPredictPayment(), listener);
    }

    @Override
    public void getPredictPayment(String identifier, Ixlavik.PaymentListener listener) {
        reportPredict(getPredictPayment(identifier), listener);
    }

    private static void reportPredict(String predict, Ixlavik.PaymentListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(predict)) {
            listener.onFail(PREDICT_FAIL);
        } else {
            listener.onSuccess(predict);
        }
    }

    @Override
    public void isSupportSms(String identifier, Ixlavik.PaymentListener listener) {
        if (listener == null) {
            return;
        }
        if (isSupportSms(identifier)) {
            listener.onSuccess("true");
        } else {
            listener.onFail("false");
        }
    }

    @Override
    public boolean isSmsUser(String identifier) {
        return isSupportSms(identifier);
    }

    @Override
    public void isAvailablePayment(int methodId, Ixlavik.PaymentListener listener) {
        isAvailablePayment(getApplicationContext(), methodId, forListener(listener));
    }

    @Override
    public void getPayPreInfo(Context context, Ixlavik.PaymentListener listener) {
        getPayPreInfo(context, forListener(listener));
    }

    @Override
    public void offLinePurchaseProduct(Activity activity, String identifier, String extraInfo, int point,
                                       Ixlavik.PurchaseCallback callback) {
        purchaseProduct(activity, identifier, priceOf(identifier), null, extraInfo, null, point,
                forPurchase(identifier, callback));
    }

    /** 商品的价格, 没有该商品时为 -1 */
    private float priceOf(String identifier) {
        final float[] price = {-1f};
        getProductInfoByIdentifier(identifier, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK && result.getRawMessage() instanceof JsonObject) {
                    price[0] = ((JsonObject) result.getRawMessage()).get("price").getAsFloat();
                }
            }
        });
        return price[0];
    }

    @Override
    public void offLinePurchaseProduct(Activity activity, String identifier, int methodId, float discount,
                                       Ixlavik.PurchaseCallback callback) {
        purchaseProduct(activity, identifier, methodId, discount, forPurchase(identifier, callback));
    }

    @Override
    public void offLinePurchaseProduct(Activity activity, String identifier, int methodId, String extraInfo,
                                       Ixlavik.PurchaseCallback callback) {
        purchaseProduct(activity, identifier, methodId, extraInfo, forPurchase(identifier, callback));
    }

    @Override
    public void purchaseProductWithThirdPay(Activity activity, String identifier, String extraInfo,
                                            Ixlavik.PurchaseCallback callback) {
        purchaseProductWithThirdPay(activity, identifier, priceOf(identifier), null, extraInfo, null, 0,
                forPurchase(identifier, callback));
    }

    @Override
    public void freeChargePurchaseProduct(String identifier, float price, String desc, Ixlavik.ChargeCallback callback,
                                          String extraInfo, String serverId, int point) {
        purchaseProduct(IxlavikCache.get().getCurrentActivity(), identifier, price, desc, extraInfo, serverId, point,
                forCharge(callback));
    }

    @Override
    public void freeChargePurchaseProduct(int methodId, float price, String desc, Ixlavik.ChargeCallback callback,
                                          String extraInfo, String serverId) {
        purchaseProduct(IxlavikCache.get().getCurrentActivity(), methodId, ONLINE_CHARGE_PRODUCT, price, desc,
                extraInfo, serverId, forCharge(callback));
    }

    @Override
    public void freeChargePurchaseProduct(String identifier, float price, String desc, Ixlavik.ChargeCallback callback,
                                          String extraInfo, String serverId, String roleId, int point) {
        purchaseProductOld(IxlavikCache.get().getCurrentActivity(), identifier, price, desc, extraInfo, serverId,
                roleId, point, forCharge(callback));
    }

    @Override
    public void getGivensListForProduct(final Ixlavik.IxlavikCallBack callback) {
        getGivensListForProduct(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (callback == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK) {
                    callback.onSucceeded(result.getMessage());
                } else {
                    callback.onFailed(result.getMessage());
                }
            }
        });
    }

    @Override
    public void isOwnProudct(String playerId, String identifier, Ixlavik.PaymentListener listener) {
        isOwnProudct(playerId, identifier, forListener(listener));
    }

    @Override
    public void getProductInfoByIdentifier(String identifier, final Ixlavik.ProductListener listener) {
        getProductInfoByIdentifier(identifier, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (listener == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK && result.getRawMessage() instanceof JsonObject) {
                    listener.onGetProductInfoSuccessed(
                            new Gson().fromJson((JsonObject) result.getRawMessage(), Ixlavik.Product.class));
                } else {
                    listener.onGetProductInfoFail(result.getMessage());
                }
            }
        });
    }

    @Override
    public void thirdPayAgreementSign(int methodId, String phone, String loginId, Ixlavik.PaymentListener listener) {
        thirdPayAgreementSign(methodId, phone, loginId, forListener(listener));
    }

    @Override
    public void thirdPaySignAckVerify(int methodId, String ackNo, Ixlavik.PaymentListener listener) {
        thirdPaySignAckVerify(methodId, ackNo, forListener(listener));
    }

    @Override
    public void thirdPayAgreementQuery(int methodId, Ixlavik.PaymentListener listener) {
        thirdPayAgreementQuery(methodId, forListener(listener));
    }

    @Override
    public void thirdPayAgreementunsign(int methodId, Ixlavik.PaymentListener listener) {
        thirdPayAgreementunsign(methodId, forListener(listener));
    }

    @Override
    public void subscriptionOnline(Activity activity, HashMap<String, Object> params, Ixlavik.PurchaseCallback callback) {
        forPurchase(null, callback).onHandlePluginResult(
                new PluginResult(PluginResult.Status.ERROR, AbstractPaymentPlugin.NOT_SUPPORTED));
    }

    @Override
    public void subscriptionOnlineQuery(Activity activity, HashMap<String, Object> params,
                                        Ixlavik.PurchaseCallback callback) {
        subscriptionOnlineQuery(activity, params, forPurchase(null, callback));
    }

    @Override
    public void subscriptionOnlineclose(Activity activity, Ixlavik.PurchaseCallback callback) {
        subscriptionOnlineClose(activity, new HashMap<String, Object>(), forPurchase(null, callback));
    }

    @Override
    public void subscription(Activity activity, String identifier, int type, Ixlavik.PurchaseCallback callback) {
        subscriptionProduct(activity, identifier, type, forPurchase(identifier, callback));
    }

    @Override
    public void subscriptionquery(Activity activity, String identifier, int type, Ixlavik.PurchaseCallback callback) {
        subscriptionQuery(activity, identifier, type, forPurchase(identifier, callback));
    }

    @Override
    public void subscriptionclose(Activity activity, String identifier, int type, Ixlavik.PurchaseCallback callback) {
        subscriptionClose(activity, identifier, type, forPurchase(identifier, callback));
    }

    /** OK 回调 onSuccess, 其它回调 onFail, 参数为结果消息 */
    public static PluginResultHandler forListener(final Ixlavik.PaymentListener listener) {
        return new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (listener == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK) {
                    listener.onSuccess(result.getMessage());
                } else {
                    listener.onFail(result.getMessage());
                }
            }
        };
    }

    /** 充值结果: CREATED_ORDER 回调 onOrderCreated, 其余回调 onChargePageFinished */
    public static PluginResultHandler forCharge(final Ixlavik.ChargeCallback callback) {
        return new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (callback == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.CREATED_ORDER) {
                    JsonObject raw = result.getRawMessage() instanceof JsonObject
                            ? (JsonObject) result.getRawMessage() : new JsonObject();
                    callback.onOrderCreated(text(raw, "purchase_cb_2_orderId"), text(raw, "product_id"),
                            text(raw, "callback_url"));
                } else {
                    callback.onChargePageFinished();
                }
            }
        };
    }

    /**
     * 购买结果: 原始消息中的 purchase_cb_2_* 键给出订单号、支付方式与是否第三方支付;
     * PurchaseCallback2 收到 PurchaseResult, OrderCreatedCallback 另收到订单创建
     */
    public static PluginResultHandler forPurchase(final String identifier, final Ixlavik.PurchaseCallback callback) {
        return new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (callback == null) {
                    return;
                }
                JsonObject raw = result.getRawMessage() instanceof JsonObject
                        ? (JsonObject) result.getRawMessage() : new JsonObject();
                String orderId = text(raw, "purchase_cb_2_orderId");
                String message = raw.has("purchase_cb_2_str") ? text(raw, "purchase_cb_2_str") : result.getMessage();
                int methodId = raw.has("purchase_cb_2_method_id") ? raw.get("purchase_cb_2_method_id").getAsInt()
                        : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_ID_INVALID;
                PluginResult.Status status = result.getStatus();
                if (status == PluginResult.Status.CREATED_ORDER) {
                    if (callback instanceof Ixlavik.OrderCreatedCallback) {
                        Ixlavik.OrderCreatedCallback.OrderCreatedResult created =
                                new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
                        created.identifier = identifier;
                        created.methodId = methodId;
                        created.orderid = orderId;
                        created.extra = message;
                        created.orderCreatedTime = System.currentTimeMillis();
                        ((Ixlavik.OrderCreatedCallback) callback).onOrderCreated(created);
                    }
                    return;
                }
                if (callback instanceof Ixlavik.PurchaseCallback2) {
                    Ixlavik.PurchaseCallback2.PurchaseResult purchase = new Ixlavik.PurchaseCallback2.PurchaseResult();
                    purchase.orderid = orderId;
                    purchase.identifier = identifier;
                    purchase.code = status == PluginResult.Status.OK ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS
                            : status == PluginResult.Status.CANCEL ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_CANCELD
                            : Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED;
                    purchase.methodId = methodId;
                    purchase.methodType = raw.has("purchase_cb_2_is_third_party")
                            && !raw.get("purchase_cb_2_is_third_party").getAsBoolean()
                            ? Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_SMS_PAY
                            : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_THIRD_PARTY_PAY;
                    purchase.message = message;
                    ((Ixlavik.PurchaseCallback2) callback).onPurchaseCompleted(purchase);
                } else if (status == PluginResult.Status.OK) {
                    callback.onPurchaseSucceeded(orderId);
                } else {
                    callback.onPurchaseFailed(identifier, message);
                }
            }
        };
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
