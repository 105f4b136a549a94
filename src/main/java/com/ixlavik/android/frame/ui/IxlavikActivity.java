/*
 * Runs one purchase of a game product. It reads the product identifier and payment options from
 * the launching Intent and looks up the Item through PaymentPlugin. Depending on show_type it
 * opens a charge center (balance, method list or last-used method, each fetched through
 * ChargeWrapper callbacks) or calls preparePayment and startPaymentPlugin at once. preparePayment
 * builds paymentParams and sets the order-creation flags of the chosen method. startPaymentPlugin
 * then either creates a server order first (createOrder, createOrderBeforePaid, resultCallback) or
 * goes to pay, which may wait for a required apk before commonPayAction posts a CommonPayTask.
 * Outcomes end in notifyTransaction, which may start a second payment, finishes the activity and
 * hands a result Bundle to PaymentPlugin.onTransactionFinished, while lifecycle calls are
 * forwarded to currentPlugin.
 */
package com.ixlavik.android.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.android.frame.OrderIdEncoder;
import com.ixlavik.android.frame.OrderServiceHelper;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.SecuritySoftwareChecker;
import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.bean.ChargeWrapper;
import com.dorribex.order.Item;
import com.s1.lib.plugin.dynload.service.F1Service;
import com.ixlavik.android.notice.NoticeDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.lib.dyload.PluginContext;
import com.ixlavik.lib.dyload.PluginLoader;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.BasicConfig;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.FileUtil2;
import com.ixlavik.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IxlavikActivity extends Activity {
  /**
   * Read once, when the class is initialised, from PaymentPlugin's string table; preparePayment
   * passes it to every plugin under the "company" key.
   */
  public static final String COMPANY = PaymentPlugin.getInstance().getString(
      "payment_game_company");

  /**
   * Method id that means the payment screen was closed: preparePayment turns it into a CANCEL
   * result, and notifyTransaction always builds and reports a result bundle for it.
   */
  public static final int METHOD_CLOSE_PAYING = -2; // close paying

  public static final String TEL = ""; // Telephone

  private static final String LOG_TAG = "ixlavikActivity";

  /**
   * Fallback for the "sms_code" extra in onActivityResult; only a returned code that differs from
   * it is copied into the result as "sms_statue".
   */
  private static final int DEFAULT_SMS_CODE = 0x3df;
  /**
   * Message "what" used by showNoticeDialog for the delayed notice message sent to handler.
   */
  private static final int MSG_NOTICE = 1;
  private static final String noticeFlagKey = "payment.notice.flag";
  private static final String noticeContentKey = "payment.notice.content";

  /**
   * Selection dialog built by displayPaymentList; like lastPaymentDialog, it is dismissed and
   * nulled in onDestroy.
   */
  Dialog paymentDialog;
  Dialog lastPaymentDialog;
  ResourceManager resourceManager;
  /**
   * Set once the transaction outcome is settled or the launch is rejected; onDestroy reports
   * CANCEL only while this is still false, so every path that finishes early must set it first.
   */
  boolean finished;
  /**
   * Current payment method id; preparePayment, showLastPayment and the show type 5 start all
   * overwrite it, and it is reported as "method" in the result bundle.
   */
  int methodId;
  private int transactionId;
  /**
   * preparePayment rejects values of zero or less; notifyTransaction reports even a failed result
   * when this is 1 or less.
   */
  private int methodsCount;
  /**
   * Chooses the flow: 2 opens the charge center, 5 tries "first_methodid" before the "method"
   * extra, others pay directly; notifyTransaction also decides how to finish from it (3 and 4 may
   * keep the activity open).
   */
  int showType;
  private double customDiscount;

  String extraInfo;
  String serverId;
  private String roleId;
  private String onlineDesc;
  float price;
  /**
   * True only while a payment started from showLastPaymentDialog is running; displayPaymentList
   * clears it, and a failed result in onActivityResult falls back to the full list only when it is
   * set.
   */
  boolean isFastPay;
  /**
   * For show type 5, keeps the "method" extra so notifyTransaction can retry with it after the
   * first method fails.
   */
  private int previousMethodId;

  Item item;// 购买的商品
  ProgressDialog loadingDialog;
  PaymentPlugin paymentPlugin; // 获取instance
  AlertDialog installPluginDialog;
  /**
   * Replaced by every successful preparePayment; callers add "pay_from" and "usewallet" only after
   * that call, and order creation and plugins add "order.id" and "third_status_code".
   */
  HashMap<String, Object> paymentParams; // 支付使用的参数
  AbstractPaymentPlugin currentPlugin = null; // 当前支付插件
  private PaymentMethod paymentMethod; // 当前支付方式
  boolean chargeDone;
  // 支付方式相关字段
  private PluginManager2 pluginManager = null;
  /**
   * True when a "price" extra was passed to the charge center, which then goes through the balance
   * request instead of the method list.
   */
  private boolean isFix;
  private boolean subscription;
  /**
   * Start of the purchase in milliseconds; it feeds the generated order id and the timing values
   * in the result bundle.
   */
  private long startTime;
  boolean autoCharge = false;
  int lastMethodId = -1;
  ChargeMethod chargeMethod = null;

  private String wxPlanId = null;// 微信定制合同号
  boolean isDirect = false;
  private ArrayList<SelectMeThod> methods = null;

  private Dialog selectDialog;
  private HomeKeyReceiver homeKeyReceiver;
  /**
   * These three touch flags are cleared in onResume and read in onPause by showWarnningToast; back
   * and home set them through onBackPressed and HomeKeyReceiver.
   */
  private boolean userTouchBack = false;
  private boolean userTouchHome = false;
  boolean userTouchOther = false;

  /**
   * 界面对应的handler
   */
  Handler handler = new UiHandler(this);
  /**
   * When true, show types 3 and 4 finish on any status instead of only on OK or ERROR.
   */
  private boolean noRetry = false;
  /**
   * Receives the outcome of a server order created before payment, as used by startPaymentPlugin.
   */
  private ResultCallback resultCallback = new ActivityResultCallback(
      IxlavikActivity.this);
  Dialog exitDialog = null; // 退出确认
  private AlertDialog paidNotifyDialog;
  NoticeDialog noticeDialog;

  private boolean isLandscape() {

    int orientation = getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return true;
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      return false;
    }
    return false;
  }

  /**
   * 显示公告对话框.
   *
   * @param delayTime the delay time
   */
  public void showNoticeDialog(long delayTime) {
    // Title and content are copied from ChargeWrapper now, so the message carries the values
    // current at this call, and handler gets it after delayTime milliseconds.
    Message m = handler.obtainMessage();
    m.what = MSG_NOTICE;
    HashMap<String, String> noticeMap = new HashMap<String, String>();
    noticeMap.put("title", ChargeWrapper.chargeWrapper.noticeTitle);
    noticeMap.put("content",ChargeWrapper.chargeWrapper.noticeContent);
    m.obj = noticeMap;
    handler.sendMessageDelayed(m, delayTime);
  }



  /**
   * 关闭等待弹框.
   */
  private void closeLoadingDialog() {
    // Any exception from dismiss is ignored and the field is nulled in every case, so repeated
    // calls do nothing; the other close methods follow the same rule.
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (Exception e) {

      }
      loadingDialog = null;
    }
  }

  /**
   * Package-visible so helper classes in this package can close the loading dialog.
   */
  final void stopProgress() {
    closeLoadingDialog();
  }

  final void reportPaymentEvent(int methodId, String payFrom) {
    countWithMethod(methodId, payFrom);
  }

  private void closePaymentDialog() {
    if (paymentDialog != null) {
      try {
        paymentDialog.dismiss();
      } catch (Exception e) {

      }
      paymentDialog = null;
    }
  }

  private void closeLastPaymentDialog() {
    if (lastPaymentDialog != null) {
      try {
        lastPaymentDialog.dismiss();
      } catch (Exception e) {

      }
      lastPaymentDialog = null;
    }
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);

    Log.i(LOG_TAG, "onNewIntent");

    // 支付方式处理新的意图
    if (currentPlugin != null) {
      currentPlugin.onNewIntent(this, intent);
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "onCreate");
    }

    // Set only on the first creation of this instance, so all order ids and timings of one
    // activity share one start time.
    if (startTime == 0) {
      startTime = System.currentTimeMillis();
    }
    isFastPay = false;
    paymentPlugin = PaymentPlugin.getInstance();

    // 获取意图参数
    Intent intent = getIntent();
    // Defaults mark missing values: a method of -1 and a methods count of -1 are rejected later by
    // preparePayment.
    methodId = intent.getIntExtra("method", -1); // 选择的支付方式
    transactionId = intent.getIntExtra("transaction_id", -211901085);
    methodsCount = intent.getIntExtra("methods_count", -1);
    showType = intent.getIntExtra("show_type", 1);

    customDiscount = intent.getDoubleExtra("customDiscount", 1.0);
    isDirect = intent.getBooleanExtra("isDirect", false);
    subscription = intent.getBooleanExtra("subscription", false);
    wxPlanId = intent.getStringExtra("wxplanid");
    methods = intent.getParcelableArrayListExtra("methods");

    String gameProductId = intent.getStringExtra("identifier");
    // Without an identifier, or with an unknown item, the activity finishes with no result
    // reported; finished is set first so onDestroy does not report a CANCEL either.
    if (TextUtils.isEmpty(gameProductId)) {
      finished = true;
      finish();
    } else {
      extraInfo = intent.getStringExtra("extral_info");
      serverId = intent.getStringExtra("server_id");
      roleId = intent.getStringExtra("role_id");
      onlineDesc = intent.getStringExtra("desc_online");
      fromMaturity = intent.getBooleanExtra("from_maturity", false);

      if (paymentPlugin != null) {
        item = paymentPlugin.findItemByIdentifier(gameProductId);
      }
      if (item == null) {
        finished = true;
        finish();
      } else {
        LogUtil.i(LOG_TAG, "mItem.product.price = " + item.product.price);
        // String and drawable paths must all be added before commit.
        resourceManager = new ResourceManager(IxlavikCache.get().getApplicationContext());
        resourceManager.addStringPath("ixlavik/resouce", "string",
            "values.xml");
        resourceManager.addDrawablePath("ixlavik/resouce", "drawable");
        resourceManager.commit();

        // Show type 5 starts with "first_methodid"; previousMethodId keeps the "method" extra so
        // notifyTransaction can run a second payment with it.
        if (showType == 2) {
          showChargeCenter();
        } else if (showType == 3) {

        } else if (showType == 5) {
          previousMethodId = methodId;
          methodId = intent.getIntExtra("first_methodid", -1);
          LogUtil.i(LOG_TAG, "first_methodid =  " + methodId);
          preparePayment(methodId, item.product.price);
          // currentPlugin stays null when preparePayment rejected the arguments or the config, and
          // notifyTransaction has then already run; returning here also skips registering the
          // home-key receiver.
          if (currentPlugin == null) {
            return;
          }
          // The plugin gets onCreate only after preparePayment has resolved it; "pay_from" and
          // "usewallet" are added afterwards because preparePayment replaces paymentParams.
          currentPlugin.onCreate(this, savedInstanceState);
          paymentParams.put("pay_from", Count.VALUE_CASUAL);
          paymentParams.put("usewallet", "true");
          startPaymentPlugin();
        } else {
          float pricePara = getIntent().getFloatExtra("price", -1);
          // Only a positive price extra overrides the product price; for example 6.0 replaces it,
          // while the -1 default keeps the configured price.
          if (pricePara > 0) {
            item.product.price = pricePara;
          }
          preparePayment(methodId, item.product.price);
          if (currentPlugin == null) {
            return;
          }
          currentPlugin.onCreate(this, savedInstanceState);
          paymentParams.put("pay_from", Count.VALUE_CASUAL);
          paymentParams.put("usewallet", "true");
          startPaymentPlugin();
        }
        // 注册HOME键广播
        registerReceiver();
      }
    }
  }

  // 注册HOME键广播接收器
  private void registerReceiver() {
    homeKeyReceiver = new HomeKeyReceiver();
    // Home and recent-apps presses send this broadcast with a "reason" extra that HomeKeyReceiver
    // inspects.
    IntentFilter intentFilter = new IntentFilter(
        Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    registerReceiver(homeKeyReceiver, intentFilter);

  }

  private void unRegisterReceiver() {
    if (homeKeyReceiver != null) {
      unregisterReceiver(homeKeyReceiver);
      homeKeyReceiver = null;
    }
  }

  /**
   * 请求余额服务器.
   *
   * @param price the price
   */
  private void requestLdbBalanceFromServer(float price) {

    LogUtil.i(LOG_TAG, "requestLdbBalanceFromServer");
    // Without login data the user sees a toast and the caller gets an ERROR result carrying the
    // login_error text; otherwise a wait dialog stays up until BalanceChargeCallback handles the
    // charge info for the given price.
    if (!isLogin()) {
      Toast.makeText(IxlavikActivity.this,
          resourceManager.getString("login_error"), Toast.LENGTH_SHORT).show();
      notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
          resourceManager.getString("login_error")));
    } else {
      showWaitDialog(paymentPlugin
          .getString("wait_for_server_response"));
      ChargeWrapper.requestChargeInfo(new BalanceChargeCallback(this, price));
    }
  }

  /**
   * 显示充值中心.
   */
  private void showChargeCenter() {
    LogUtil.d(LOG_TAG, "showChargeCenter");
    // A missing price extra gives -1, so isFix is false; any other value, for example 30.0, makes
    // the flow request the balance for that price.
    float pricePara = getIntent()
        .getFloatExtra("price", -1);
    LogUtil.d(LOG_TAG, "showChargeCenter mPrice=" + pricePara);
    isFix = pricePara != -1;
    LogUtil.d(LOG_TAG, "showChargeCenter isFix = " + isFix);
    lastMethodId = BasicConfig.getInt("last_method_id");
    if (isFix) {

      requestLdbBalanceFromServer(pricePara);
      LogUtil.d(LOG_TAG, "showChargeCenter isFix true methodId = "
          + lastMethodId);
    } else {
      LogUtil.d(LOG_TAG, "showChargeCenter isFix false methodId = " + lastMethodId);
      // A stored last method of -1, 45 or 41 leads to the full list; any other stored id starts
      // that method directly after the charge info arrives.
      if (lastMethodId == -1 || lastMethodId == 45 || lastMethodId == 41) {
        showPaymentList(pricePara);
      } else {
        showLastPayment(lastMethodId, pricePara);
      }
    }
  }

  /**
   * 显示充值列表.
   *
   * @param price the price
   */
  final void showPaymentList(float price) {
    LogUtil.d(LOG_TAG, "showPaymentList");
    // Same login gate as the balance request; PaymentListChargeCallback receives the charge info
    // for this price.
    if (!isLogin()) {
      Toast.makeText(IxlavikActivity.this,
          resourceManager.getString("login_error"), Toast.LENGTH_SHORT).show();
      notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
          resourceManager.getString("login_error")));
    } else {
      showWaitDialog(paymentPlugin
          .getString("wait_for_server_response"));
      ChargeWrapper.requestChargeInfo(new PaymentListChargeCallback(this, price));
    }
  }

  /**
   * 显示所有充值方式.
   *
   * @param price 价格
   */
  final void displayPaymentList(float price) {
    LogUtil.i(LOG_TAG, "displayPaymentList");
    // Builds the selection dialog from the charge info and balance that ChargeWrapper already
    // holds, so it must only run after requestChargeInfo has filled them.
    isFastPay = false;
    paymentDialog = RechargeDialog.createSelectDialog(this, onlineDesc, price, isFix, ChargeWrapper.chargeWrapper.result, autoCharge, ChargeWrapper.chargeWrapper.balance,
         new PaymentSelectCallback(this));
    paymentDialog.setOnKeyListener(new DialogKeyListener(this));
    paymentDialog.show();
    Count.onActionReportEventOne(item.product.id,
        Count.GAME_CENTER_INTERFACE, "");
  }

  private void countWithMethod(int methodId, String pay_from) {
  }

  /**
   * 直接显示上次支付方式
   *
   * @param methodId 支付方式id
   * @param price    价格
   */
  final void showLastPayment(final int methodId, final float price) {
    LogUtil.d(LOG_TAG, "showLastPayment:" + methodId);
    // The method id must be known to paymentPlugin, because its description is read at once;
    // LastPaymentChargeCallback continues the flow with this method and price.
    this.methodId = methodId;
    ChargeMethod cm = new ChargeMethod();
    cm.identifier = methodId;
    PaymentMethod method = paymentPlugin.getMethod(methodId);
    cm.name = method.description;
    showWaitDialog(paymentPlugin
        .getString("wait_for_server_response"));
    ChargeWrapper.requestChargeInfo(new LastPaymentChargeCallback(
        this, method, price));
  }

  final void showLastPaymentDialog(ChargeMethod cm, final float price) {
    LogUtil.i(LOG_TAG, "showLastPaymentDialog");
    // Set before preparePayment so the plugin parameters carry isFastPay true, and so a failed
    // result in onActivityResult falls back to the full list.
    isFastPay = true;
    preparePayment(methodId, price);
    paymentParams.put("pay_from",
        Count.VALUE_ONLINE_FAST);

    countWithMethod(methodId, Count.VALUE_ONLINE_FAST);
    startPaymentPlugin();
  }

  private Object requestPaymentNotice() {
    // 请求网络
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("channel", IxlavikCache.get().getChannelId());
    return RequestExecutor.makeBlockRequest("GET",
        "get_ldb_notice", params,
        1048833, null);
  }

  /**
   * 准备支付方式和支付插件
   *
   * @param methodId 支付方式id
   * @param ldbPrice 价格
   */
  final void preparePayment(int methodId, float ldbPrice) {
    // Checks run in order: a close id gives CANCEL, missing arguments give "invalid args", an
    // owned product gives "already owned"; only then are parameters and plugin set up.
    this.methodId = methodId;
    item.product.price = ldbPrice;
    pluginManager = PluginManager2.getInstance(this);

    if (this.methodId == METHOD_CLOSE_PAYING) { // 关闭充值界面
      notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
    } else if (item == null || this.methodId == -1 || methodsCount <= 0) {
      Log.e(LOG_TAG, "unknown arguments passed in");
      notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
          "invalid args"));
    } else if (item.isOwned) {
      Log.e(LOG_TAG, "product already owned.");
      notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
          "already owned"));
    } else {
      paymentMethod = paymentPlugin.getMethod(this.methodId);
      LogUtil.i(LOG_TAG, "=====>enter pay methodId=" + this.methodId + "  plugin=" + (paymentMethod == null ? null : paymentMethod.pluginName));
      // Shared parameter map for the plugin; price is stored as a number while the method id and
      // discount are stored as text, for example discount 1.0 becomes "1.0".
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put("context", this); // 插件需要context参数
      params.put("", "");
      params.put("company", IxlavikActivity.COMPANY); // 游戏厂商
      params.put("name", item.product.name); // 产品名称
      params.put("desc", item.product.description); // 产品描述
      params.put("price", ldbPrice); // 产品价格, 插件需要
      params.put("game.name", DensityUtils.getGameName(this)); // 游戏名称
      params.put("", item.product.id); // 产品编号
      params.put("identifier", item.product.identifier); // 产品编号
      params.put("icon", item.product.icon);
      params.put("extraInfo", extraInfo);
      params.put("serverId", serverId);
      params.put("roleId", roleId);
      params.put("type", item.product.type); // 产品类型
      params.put("methodid", this.methodId + ""); // 支付方式id
      params.put("customDiscount", customDiscount + "");
      params.put("subscription", subscription);
      params.put("desc_online", onlineDesc);
      params.put("isFix", isFix);
      params.put("isFastPay", isFastPay);
      params.put("wxplanid", wxPlanId);
      if (fromMaturity) {
        params.put("from_maturity", true);
      }    if (ChargeWrapper.chargeWrapper != null&& ChargeWrapper.chargeWrapper.discount.size() != 0) {
        params.put("discount", ChargeWrapper.chargeWrapper.discount);
      }
      if ((ChargeWrapper.chargeWrapper != null) && !"-1".equals(ChargeWrapper.chargeWrapper.balance)) {
        params.put("balance", ChargeWrapper.chargeWrapper.balance);
      }
      paymentParams = params;
      // A method missing from the config or mapped to an empty plugin name fails with "config
      // error" instead of resolving a plugin.
      boolean okay = true;
      // 根据id, 在配置文件中得到plugin_name
      if (paymentMethod == null) {
        Log.e(LOG_TAG,
            "found no method in ixlavik_plugins_config.xml, id="
                + this.methodId);
        okay = false;
      } else {
        String pluginName = paymentMethod.pluginName;
        if (TextUtils.isEmpty(pluginName)) {
          Log.e(LOG_TAG,
              "method in ixlavik_plugins_config.xml maps an empty plugin, id="
                  + this.methodId);
          okay = false;
        } else {
          currentPlugin = (AbstractPaymentPlugin) pluginManager
              .getPlugin(pluginName);
        }
      }
      if (okay) {
        // The plugin's answer fixes the order flags: 1 creates a server order before paying, 2
        // creates it after payment, 3 has the client generate the id, 4 creates none; any other
        // value keeps the configured flags.
        int point = currentPlugin.getCreateOrderPoint(paymentMethod);
        Log.d(LOG_TAG, "point:" + point);
        switch (point) {
          case 1: // 支付之前创建订单
            paymentMethod.needCreateOrderFromServer = true;
            paymentMethod.needCreateOrderAfterPaid = false;
            paymentMethod.needGenerateOrder = false;
            break;
          case 2: // 支付成功创建订单
            paymentMethod.needCreateOrderAfterPaid = true;
            paymentMethod.needCreateOrderFromServer = false;
            paymentMethod.needGenerateOrder = false;
            break;
          case 3: // 不需要创建订单，客户端生成订单
            paymentMethod.needCreateOrderFromServer = false;
            paymentMethod.needCreateOrderAfterPaid = false;
            paymentMethod.needGenerateOrder = true;
            break;
          case 4: // 不创建订单
            paymentMethod.needCreateOrderAfterPaid = false;
            paymentMethod.needCreateOrderFromServer = false;
            paymentMethod.needGenerateOrder = false;
            break;
          default:
            break;
        }
        // Writes the adjusted flags back so later lookups of this method see them.
        paymentPlugin.modifyPaymentMethod(paymentMethod);
      } else {
        // 走到这里，肯定是config错误
        notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
            "config error"));
      }
    }

  }

  /**
   * 支付回调后显示支付结果通知对话
   */
  private void showPaidNotify() {
    // A new dialog is built whenever none exists yet or the transaction is still open; failures to
    // show it are printed only while unfinished.
    if (paidNotifyDialog == null || !finished) {
      AlertDialog.Builder builder = new ActivityDialogBuilder(this, this);
      builder.setTitle(paymentPlugin.getString("paid_notify_title"));
      builder.setMessage(paymentPlugin.getString("paid_notify_msg"));
      builder.setPositiveButton(paymentPlugin.getString("paid_notify_ok"),
          new DialogCancelListener(this));
      builder.setNegativeButton(
          paymentPlugin.getString("paid_notify_cancel"),
          new PaidNotifyNegativeListener(this));
      builder.setOnCancelListener(
          new PaidNotifyCancelListener(this));
      builder.setCancelable(false);
      try {
        paidNotifyDialog = builder.create();

        paidNotifyDialog.show();
      } catch (Exception e) {
        if (!finished) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 开始支付，有的需要服务器预生成order_id
   */
  final void startPaymentPlugin() {
    LogUtil.i(LOG_TAG, "startPaymentPlugin");
    // Needs a successful preparePayment, since paymentMethod is read directly.
    if (paymentMethod.needCreateOrderFromServer) {
      createOrder(resultCallback);
    } else {
      pay();
    }
  }

  /**
   * 将配置文件中的支付参数放到HashMap中
   */
  private void generateParamsFromConfig() {
    // Copies the entries of the item's payConfig selected by the method's payConfigKey into
    // paymentParams, overwriting keys of the same name; a method with a key on an item without
    // payConfig throws.
    String configKey = paymentMethod.payConfigKey;
    if (!TextUtils.isEmpty(configKey)) {
      if (item.payConfig == null) {
        throw new RuntimeException("products.txt is error!!!");
      }

      HashMap payConfig = item.payConfig.get(configKey);
      if (payConfig != null) {
        HashMap<String, Object> params = paymentParams;
        for (String key : (Set<String>) payConfig.keySet()) {
          params.put(key, payConfig.get(key));
        }
      }
    }
  }

  /**
   * 生成订单名，在细分计费中用作订单id
   */
  private void generateOrderId() {
    // Joins user id, game id, channel, product id and start time with underscores, for example
    // "12_7_ch_p9_1000", before OrderIdEncoder.encode; the cached user and game ids must be
    // Strings for the casts to succeed.
    String orderId = (String) IxlavikCache.get()
        .get("user_id")
        + "_"
        + (String) IxlavikCache.get().get("game_id")
        + "_"
        + IxlavikCache.get().getChannelId()
        + "_"
        + item.product.id
        + "_" + startTime;
    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "before disturbing, orderId=" + orderId);
    }

    orderId = OrderIdEncoder.encode(orderId);
    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "after disturbing, orderId=" + orderId);
    }

    paymentParams.put("order.id", orderId);
  }

  @Override
  public AssetManager getAssets() {
    // 获取一个PluginLoader实例
    PluginLoader loader = PluginLoader.getInstance(this);
    // 从loader中获取一个PluginContext对象
    PluginContext pl_context = loader.getPluginContext(PaymentPlugin
        .getInstance().getCurPackageName());
    AssetManager asm;
    if (pl_context != null) {
      // 说明是要加载的资源是在插件区
      // 获取插件对应的 AssetManager
      LogUtil.d(LOG_TAG, "getAssets for dex");
      asm = pl_context.assetManager;
    } else {
      LogUtil.d(LOG_TAG, "getAssets for super");
      asm = super.getAssets();
    }
    return asm;
  }

  @Override
  public Resources getResources() {
    // 获取一个PluginLoader实例
    PluginLoader loader = PluginLoader.getInstance(this);
    // 从loader中获取一个PluginContext对象
    PluginContext pl_context = loader.getPluginContext(PaymentPlugin
        .getInstance().getCurPackageName());
    if (pl_context != null) {
      return pl_context.resources;
    } else {
      return super.getResources();
    }
  }

  /**
   * 调用支付插件进行支付
   */
  final void commonPayAction() {
    LogUtil.i(LOG_TAG, "commonPayAction");
    // Config parameters are merged before the order id is generated, so a generated "order.id"
    // replaces any value from the config; the payment itself runs in CommonPayTask posted through
    // paymentPlugin.
    generateParamsFromConfig();
    if (paymentMethod.needGenerateOrder) {
      generateOrderId();
    }
    paymentPlugin.post(new CommonPayTask(this));
  }

  final void showChargeMethodList() {
    // Stores the exit confirmation dialog so it can be reached later through exitDialog.
    exitDialog = RechargeDialog.createExitDialog(this, new ExitDialogListener(this));
    exitDialog.show();
  }

  /**
   * 开始支付
   */
  final void pay() {
    LogUtil.i(LOG_TAG, "pay");
    // A method that needs a companion apk only proceeds when that package is installed; otherwise
    // an install prompt is shown, a PACKAGE_ADDED receiver is registered and the payment waits.
    if (paymentMethod.needRelatedApk) { // 需要先安装第三方支付安全插件
      String packageName = paymentMethod.relatedApkPackage;
      if (TextUtils.isEmpty(packageName)) {
        throw new RuntimeException(
            "need related apk, but attribute 'relatedApkPackage' was not set");
      }

      try {
        getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) { // not installed yet
        showInstallPluginDialog();
        registerThirdPartPayPackageReceiver(packageName);
        return;
      }
    }

    commonPayAction();
  }

  private void showInstallPluginDialog() {
    // The prompt has only a negative button, and its listeners receive this activity.
    AlertDialog.Builder builder = new AlertDialog.Builder(IxlavikActivity.this);
    builder.setMessage(paymentPlugin.getString("tips_install_apk_plugin"));
    builder.setNegativeButton(paymentPlugin.getString("not_installed"), new InstallDialogNegativeListener(this));
    builder.setOnCancelListener(new InstallDialogCancelListener(this));
    installPluginDialog = builder.show();
  }

  private void closeInstallPluginDialog() {
    if (installPluginDialog != null) {
      try {
        installPluginDialog.dismiss();
      } catch (Exception e) {

      }
      installPluginDialog = null;
    }
  }

  /**
   * 通知支付结束
   *
   * @param result 插件返回结果
   */
  final void notifyTransaction(PluginResult result) {
    // Central exit for every outcome: it may start a second payment, then decides whether to
    // finish and whether and how to send the result bundle to PaymentPlugin.
    PluginResult.Status status = result.getStatus();

    LogUtil.i(LOG_TAG, "showType = " + showType);
    if (5 == showType) {
      countTwiceResultEvent(status);
    }
    if (6 == showType) {
      countFastFirstEvent(status);
    }

    // Second payment: with "method" 12 and "first_methodid" 7, an ERROR on 7 calls
    // preparePayment(12) and restarts; when 12 then reports, methodId equals previousMethodId and
    // the normal branch runs.
    if (5 == showType
        && (status != PluginResult.Status.OK) && (previousMethodId != methodId)
        && previousMethodId != 1001) { // 不成功，开始二次支付
      LogUtil.i(LOG_TAG, "second  pay == " + previousMethodId);
      preparePayment(previousMethodId, item.product.price);
      startPaymentPlugin();
    } else {
      if (selectDialog != null) {
        LogUtil.i(LOG_TAG,
            "selectdialog = " + selectDialog.isShowing());
      }
      // Set before any finish so onDestroy does not report a second, CANCEL result.
      finished = true;
      if (SdkConfig.DEBUG) {
        Log.i(LOG_TAG, "notify transaction result...");
      }

      if (paidNotifyDialog != null && paidNotifyDialog.isShowing()) { // 支付完成，取消支付通知
        paidNotifyDialog.dismiss();
      }

      countResultEvnet(status);

      boolean needThirdPartPackageReceiver = false;
      // 为true时不回调支付结果
      boolean skipFinishCallback = false;
      // 结束界面
      if (showType == 4) {
        if (status == PluginResult.Status.OK
            || status == PluginResult.Status.ERROR || noRetry) {
          finish();
        } else {
          needThirdPartPackageReceiver = true;
        }
      } else if (showType == 3) {

        if (status == PluginResult.Status.OK
            || status == PluginResult.Status.ERROR || noRetry) {
          finish();
        } else {
          skipFinishCallback = true;
        }
      } else {
        if (status != PluginResult.Status.CREATED_ORDER) {
          finish();
        }
      }
      // A null message becomes empty; NETWORK_ERROR and login_error are matched against their
      // localised text, which is what createOrder passes to onFailure.
      if (status == PluginResult.Status.ERROR) {
        String freeStr = result.getMessage();
        if (freeStr == null) {
          freeStr = "";
        }
        LogUtil.d(LOG_TAG, "notifyTransaction ERROR:"
            + (freeStr == null ? "" : freeStr));
        if (freeStr.equals("not_supported")) {
          paymentPlugin.makeToast(paymentPlugin.getString("method_not_supported"));
        }
        if (freeStr.equals(paymentPlugin.getString("NETWORK_ERROR"))) {
          paymentPlugin.makeToast(paymentPlugin.getString("NETWORK_ERROR"));
        }
        if (freeStr.equals(paymentPlugin.getString("login_error"))) {
          paymentPlugin.makeToast(paymentPlugin.getString("login_error"));
        }

      }

      // The bundle is only built for a close, OK, WAIT or a single available method; for example
      // an ERROR with three methods sends nothing to PaymentPlugin.
      if (methodId == METHOD_CLOSE_PAYING
          || status == PluginResult.Status.OK
          || status == PluginResult.Status.WAIT
          || methodsCount <= 1) {
        Bundle bundle = new Bundle();
        int productType = item.product.type;
        bundle.putInt("transaction_id", transactionId);
        bundle.putInt("type", productType);
        bundle.putString("product_id", item.product.id);
        bundle.putInt("method", methodId); // 使用方式
        bundle.putString(
            "identifier",
            item.product.identifier); // 厂商定义的产品编号
        bundle.putFloat("price", item.product.price); // 价格
        // 是否是第三方支付
        if (paymentMethod != null) {
          bundle.putBoolean("is_third_party",
              paymentMethod.isThirdPartPay);
        } else {
          bundle.putBoolean("is_third_party", true);
        }
        // Same mapping as createOrderBeforePaid: order type 8 for product type 3, otherwise 2.
        int orderType = 2;
        if (productType == 3) {
          orderType = 8;
        }
        bundle.putInt("order_type", orderType);
        if (status == PluginResult.Status.OK) {
          // 添加act_id用于分析记录
          String actId = paymentPlugin.getCurrentGivensId();
          if (actId != null) {
            bundle.putString("act_id", actId);
          }


          Bundle orderDetails = new Bundle();
          // Values are whole seconds by integer division: a start of 120500 ms and a callback at
          // 150900 ms give client_time 120 and callback_use_time 30.
          orderDetails.putLong("client_time", startTime / 1000l); // 客户端发起支付时间
          orderDetails.putLong("callback_use_time", (System.currentTimeMillis() - startTime) / 1000l); // 支付插件从调用支付到回调完成的时间，单位为秒
          orderDetails.putString("net_type", DensityUtils.getNetType(this));
          orderDetails.putString("", DensityUtils.getDeviceInfo());
          orderDetails.putString("security_software", new SecuritySoftwareChecker().getSecuritySoftware(this)); // 安全软件名称
          orderDetails.putString("", (DensityUtils.checkDevice(this, "") ? "" : "") + Build.VERSION.INCREMENTAL);
          orderDetails.putString("imsi", DensityUtils.getImsi(this));
          orderDetails.putString("imei", DensityUtils.getImei(this));
          orderDetails.putString("apk_sign", DensityUtils.getApkSign(this));

          // For a JSON raw message each non-null value is copied as text; values that cannot be
          // read as a string throw, are caught per entry and skipped, and "method" is added to the
          // JSON only after copying, so it is absent from order_details.
          if (result.getMessageType() == 2) {
            JsonObject rawMsgJson = (JsonObject) result.getRawMessage();
            Set<Map.Entry<String, JsonElement>> msgSet = rawMsgJson
                .entrySet();
            if (msgSet.size() > 0) {
              for (Map.Entry<String, JsonElement> entry : msgSet) {
                try {
                  if (entry.getValue() != null
                      && !entry.getValue().isJsonNull()) {
                    orderDetails.putString(entry.getKey(), entry.getValue().getAsString());
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            rawMsgJson.addProperty("method", methodId); // 添加使用的支付方式
          }

          bundle.putBundle("order_details", orderDetails);
        }
        if (paymentParams != null) {
          // String.valueOf turns a missing key into the text "null", which is then sent as it is.
          String orderId = String.valueOf(paymentParams.get("order.id"));
          String thirdStatueCode = String.valueOf(paymentParams.get("third_status_code"));
          bundle.putString("order_id", orderId);
          bundle.putString("third_status_code", thirdStatueCode);
          LogUtil.i(LOG_TAG, "orderId = " + orderId);
          LogUtil.i(LOG_TAG, "third_status_code = " + thirdStatueCode);
        }

        if (needThirdPartPackageReceiver) {
          handler.post(new ResultPostTask(this));
        } else if (!skipFinishCallback) {
          if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
          }
          paymentPlugin.onTransactionFinished(currentPlugin, bundle,
              result, showType);
        }


      }

    }
  }

  // 二次支付统计结果
  private void countTwiceResultEvent(PluginResult.Status status) {
    if (paymentMethod == null) {
      return;
    }
  }

  private void countFastFirstEvent(PluginResult.Status status) {
    if (paymentMethod == null) {
      return;
    }
  }

  private void countResultEvnet(PluginResult.Status status) {
    if (paymentMethod == null) {
      return;
    }
  }


  @Override
  protected void onResume() {
    super.onResume();

    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "onResume");
    }

    // 支付方式处理相关
    IxlavikCache.get().setCurrentActivity(this);
    if (currentPlugin != null) {
      currentPlugin.onResume(this);
    }

    userTouchHome = false;
    userTouchBack = false;
    userTouchOther = false;

  }



  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
    }

    if (currentPlugin != null) {
      currentPlugin.onWindowFocusChanged(this, hasFocus);
    }

    // Methods configured with showPaidNotify ask the user about the payment each time the window
    // regains focus.
    if (hasFocus && paymentMethod != null && paymentMethod.showPaidNotify) {
      // 当前支付方式需要支付通知
      showPaidNotify();
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode,
                                  final Intent data) {
    // Requires a resolved currentPlugin, which decides whether the returned activity result means
    // success.
    if (currentPlugin.isTransactionSuccess(requestCode,
        resultCode, data)) {
      // For product type 3 or the charge center the method and price are remembered; unless the
      // plugin is set to charge once, no result is sent and the activity stays open for more
      // charges.
      if (item.product.type == 3
          || showType == 2) {
        chargeDone = true;
        BasicConfig.putInt("last_method_id", methodId);
        BasicConfig.putFloat("last_payment_price",
            item.product.price);
        if (!paymentPlugin.getChargeOnce()) {
          return;
        }
      }

      PluginResult pr;
      // A "type_payment_net" of 1 gives a plain OK; otherwise the "order_extras" bundle strings
      // become the JSON message of the result.
      if (data.getIntExtra(
          "type_payment_net", -1) == 1) {
        pr = new PluginResult(
            PluginResult.Status.OK);
      } else {
        JsonObject orderExtras = new JsonObject(); // 插件返回额外数据
        Bundle orderExtraBundle = data
            .getBundleExtra("order_extras");
        if (orderExtraBundle != null && orderExtraBundle.size() > 0) {
          for (String key : orderExtraBundle.keySet()) {
            orderExtras.addProperty(key,
                orderExtraBundle.getString(key));
          }
        }

        int sms_code = data
            .getIntExtra(
                "sms_code",
                DEFAULT_SMS_CODE);
        if (sms_code != DEFAULT_SMS_CODE) {
          orderExtras.addProperty(
              "sms_statue",
              sms_code);
          if (SdkConfig.DEBUG) {
            Log.i(LOG_TAG, "sms_code=" + sms_code);
          }
        }

        pr = new PluginResult(PluginResult.Status.OK,
            orderExtras);
      }
      // 返回数据中补充订单id
      String orderId = String.valueOf(paymentParams.get("order.id"));
      JsonObject jSon = (JsonObject) pr.getRawMessage();
      if (jSon == null) {
        jSon = new JsonObject();
      }
      if (!jSon.has("order_id") && orderId != null) {
        jSon.addProperty("order_id", orderId);
      }
      pr.setRawMessage(jSon);
      notifyTransaction(pr);
    } else if (!isDirect
        && (item.product.type == 3 || showType == 2)) {
      if (isFastPay) {
        showPaymentList(price);
      }

    } else {
      notifyTransaction(new PluginResult(PluginResult.Status.ERROR));
    }

  }

  @Override
  protected void onPause() {
    super.onPause();

    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "onPause");
    }
    if (currentPlugin != null) {
      currentPlugin.onPause(this);
    }
    // Runs on every pause so the user can be warned when the screen is left.
    showWarnningToast();
  }

  private void showWarnningToast() {
    LogUtil.d(LOG_TAG, " isUserTouchBack=" + userTouchBack + "  isUserTouchHome=" + userTouchHome + ""
        + userTouchOther);
    String warnstring = "当前应用不是游戏应用， 请注意账号安全";
    // The toast appears unless userTouchOther is set or both back and home were pressed; for
    // example back alone fails the first test and shows it through the second.
    if (!userTouchBack && !userTouchOther) {
      LogUtil.d(LOG_TAG, "showWarnningToast isUserTouchBack=" + userTouchBack + ""
          + userTouchOther);
      Toast toast = Toast.makeText(IxlavikActivity.this, warnstring,
          Toast.LENGTH_LONG);
      toast.show();
    } else if (!userTouchHome && !userTouchOther) {
      LogUtil.d(LOG_TAG, "showWarnningToast isUserTouchHome=" + userTouchHome + ""
          + userTouchOther);
      Toast toast = Toast.makeText(IxlavikActivity.this, warnstring,
          Toast.LENGTH_LONG);
      toast.show();
    }
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    LogUtil.i(LOG_TAG, "onBackPressed()");
    // Set after super.onBackPressed, which starts finishing the activity.
    userTouchBack = true;
  }

  @Override
  protected void onStop() {
    super.onStop();

    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "onStop");
    }
    Intent intent = new Intent(IxlavikActivity.this,
        F1Service.class);
    // F1Service is started whenever the activity stops and stopped again in onStart and onDestroy.
    startService(intent);
  }

  @Override
  protected void onDestroy() {
    if (SdkConfig.DEBUG) {
      Log.i(LOG_TAG, "onDestroy");
    }
    // The plugin is destroyed first, then receivers and all dialogs are released, and any
    // transaction still open is reported as CANCEL.
    if (currentPlugin != null) {
      currentPlugin.onDestroy(this);
    }

    try {
      if (noticeDialog != null) {
        noticeDialog.dismiss();
      }
    } catch (Exception e) {

    }

    super.onDestroy();

    if (packageReceiver != null) {
      unregisterReceiver(packageReceiver);
      packageReceiver = null;
    }

    if (homeKeyReceiver != null) {
      unregisterReceiver(homeKeyReceiver);
      homeKeyReceiver = null;
    }

    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (Exception e) {

      }
      loadingDialog = null;
    }

    if (installPluginDialog != null) {
      try {
        installPluginDialog.dismiss();
      } catch (Exception e) {

      }
      installPluginDialog = null;
    }

    if (paymentDialog != null) {
      try {
        paymentDialog.dismiss();
      } catch (Exception e) {

      }
      paymentDialog = null;
    }

    if (lastPaymentDialog != null) {
      try {
        lastPaymentDialog.dismiss();
      } catch (Exception e) {

      }
      lastPaymentDialog = null;
    }

    if (!finished) {
      if (SdkConfig.DEBUG) {
        Log.i(LOG_TAG, "destroyed unexpectedly");
      }
      // 防止充值过程中程序意外退出
      notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
    }

    stopService(new Intent(this,
        F1Service.class));
  }

  @Override
  protected void onStart() {
    super.onStart();

    stopService(new Intent(this,
        F1Service.class));
  }

  /**
   * 显示等待提示框
   *
   * @param msg 提示信息内容
   */
  final void showWaitDialog(String msg) {
    // The previous dialog is dropped here, while the new one is built later by WaitDialogTask
    // through paymentPlugin.post.
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (Exception e) {

      }
      loadingDialog = null;
    }
    paymentPlugin.post(new WaitDialogTask(this, msg));

  }

  /**
   * 通知服务器创建本次订单
   *
   * @param callback 回调结果
   */
  private void createOrder(final ResultCallback callback) {
    // Without login data the failure text depends on SdkConfig.getMode(): mode 1 gives
    // login_error, every other mode gives NETWORK_ERROR.
    if (!isLogin()) {// 没有登录时操作支付
      closeLoadingDialog(); // 关闭等待提示框
      if (SdkConfig.getMode() != 1) {
        callback.onFailure(paymentPlugin.getString("NETWORK_ERROR"));
      } else {
        callback.onFailure(paymentPlugin.getString("login_error"));
      }
      return;
    }
    // The order request is sent only when a network is available; the wait dialog is shown until
    // the order response arrives.
    boolean available = DensityUtils.isNetworkAvailable(this);
    if (available) { // 检测网络
      showWaitDialog(paymentPlugin
          .getString("wait_for_server_response"));
      createOrderBeforePaid(callback);
    } else {
      closeLoadingDialog(); // 关闭等待提示框
      callback.onFailure(paymentPlugin.getString("NETWORK_ERROR"));
    }
  }

  private boolean isLogin() {
    Object gameId = IxlavikCache.get().get("game_id");
    Object userId = IxlavikCache.get().get("user_id");
    Object token = IxlavikCache.get().get(
        "access_token");
    Object secret = IxlavikCache.get().get(
        "token_secret");
    // Only checks that all four cache entries are present, not their content.
    if (gameId == null || userId == null || token == null
        || secret == null) {
      LogUtil.e(LOG_TAG, "gameId|userId|token|Secret is empty!");
      return false;
    } else {
      return true;
    }
  }

  /**
   * 通知服务器提前创建本次订单
   *
   * @param callback 结果回调
   */
  private void createOrderBeforePaid(final ResultCallback callback) {
    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
    paramsMap.put("product_id", item.product.id);
    int orderType = 2;
    // Product type 3, the charge center, or a plugin reporting order type 8 send a generated
    // product id prefixed with "2", version 1 and the online description, with order type 8.
    if (item.product.type == 3
        || showType == 2
        || currentPlugin.getOrderType() == 8) {
      LogUtil.d(LOG_TAG, "add online server_id/extral_info ");
      paramsMap.put("product_id", "2" + FileUtil2.createId());
      paramsMap.put("p_version", 1);
      paramsMap.put("product_name", onlineDesc);
      orderType = 8;
    }

    paramsMap.put("discount", customDiscount + "");
    paramsMap.put("extral_info", extraInfo);
    paramsMap.put("server_id", serverId);
    if (currentPlugin != null) {
      // The plugin may add its own fields to the order request.
      currentPlugin.orderCreateBeforePaid(paramsMap); // 创建订单时添加额外参数
    }
    OrderServiceHelper.getInstance();
    OrderServiceHelper.createOrder(methodId,
        orderType, item.product.price, paramsMap,
        false,

        new ResultCallback() {
          @Override
          public void onSuccess(Map<String, Object> result) {
            closeLoadingDialog(); // 关闭等待提示框
            if (result != null) {
              Object order_id = result.get("id");
              Object subscription = result.get("subscription");
              if (order_id != null) {
                // The server order id and a Boolean subscription flag are stored in paymentParams,
                // which is then passed to the callback; the raw result is passed only when
                // paymentParams is null.
                paymentParams.put("order.id", order_id);
              }
              if (subscription != null
                  && subscription instanceof Boolean) {
                paymentParams.put("subscription", subscription);
              }
            }
            if (paymentParams != null) {
              callback.onSuccess(paymentParams);
            } else {
              callback.onSuccess(result);
            }
          }

          @Override
          public void onFailure(String error) {
            // On failure the error is shown as a toast and forwarded, so notifyTransaction can
            // match the text.
            closeLoadingDialog(); // 关闭等待提示框
            paymentPlugin.makeToast(error);
            callback.onFailure(error);
          }

        });

  }

  /**
   * Outcome of order creation; onSuccess receives the payment parameters including the created
   * "order.id".
   */
  public interface ResultCallback {

    void onSuccess(Map<String, Object> result);

    void onFailure(String error);
  }


  // *********************以下为插件安装时回调类
  private BroadcastReceiver packageReceiver;

  /**
   * listen package added.
   *
   * @param packageName the package name
   */
  private void registerThirdPartPayPackageReceiver(String packageName) {
    if (packageReceiver == null) {
      packageReceiver = new PackageAddedReceiver(this, packageName);
    }
    // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
    // PACKAGE_ADDED.
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.PACKAGE_ADDED");
    filter.addDataScheme("package");
    registerReceiver(packageReceiver, filter);
  }

  /**
   * unregister thirdpartpackage receiver.
   */
  private void unregisterThirdPartPackageReceiver() {
    if (packageReceiver != null) {
      unregisterReceiver(packageReceiver);
      packageReceiver = null;
    }
  }

  /**
   * Sets userTouchHome when the system-dialog broadcast carries the "homekey" reason, and
   * showWarnningToast reads it on the next pause.
   */
  private final class HomeKeyReceiver extends BroadcastReceiver {

    final String reasonKey = "reason";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";

    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
        // reason为homekey时表示按下了home键
        String reason = intent.getStringExtra(reasonKey);
        if (reason != null) {
          if (reason.equals(homeKeyReason)) {
            userTouchHome = true;
            LogUtil.i(LOG_TAG, "Home键被IdskyActivity监听");
          }
        }
      }
    }
  }


  // 标志是从成熟度界面进入充值
  private boolean fromMaturity = false;

}
