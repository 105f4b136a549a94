/*
 * Builds the payment dialogs in code: method selection, help, exit and quick pay. Each static
 * factory makes a fresh instance, whose constructor registers the asset paths behind every later
 * string and drawable lookup, builds the view tree and hands it to showFixedSizeDialog, which
 * creates the Dialog via initDialog, sizes it in dp and returns it unshown. Builders keep views
 * such as amountText, amountArrow, amountContainer and fastPayArrow in fields that
 * showAmountDropdown and toggleFastPayMenu read later; a non-null dropdownPopup marks an open
 * popup. The balance text is static, so updateBalanceText rewrites whichever bar was built last.
 */
package com.ixlavik.android.frame.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.bean.ChargeWrapper;
import com.ixlavik.android.frame.ui.exitdialog.ExitDialogBuilder;
import com.ixlavik.android.frame.ui.exitdialog.HelpDialog;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances come only from the static factories, because the constructor is private; each factory
 * call gets its own instance, its own views and its own dialog field.
 */
public final class RechargeDialog {
    private static final String LOG_TAG = "ixlavikDialog";
    /**
     * Height of one row in the amount dropdown; showAmountDropdown also uses it for the popup
     * height, count × 30 + 5 dp.
     */
    private static final int ITEM_HEIGHT_DP = 30;
    /**
     * View ids that createProductRow uses as anchors for its RIGHT_OF, BELOW and ALIGN_BOTTOM
     * rules; they only need to be unique within that one RelativeLayout.
     */
    private static final int ID_PRICE = 1001;
    private static final int ID_AMOUNT = 1002;
    private static final int ID_PRODUCT = 1005;
    private static final int ID_DIVIDER = 1007;
    private static final int ID_DIVIDER_2 = 1008;
    /**
     * Static, so it is shared by every instance: each createBalanceBar call replaces it, and
     * updateBalanceText writes to the bar built most recently, whichever dialog that belongs to.
     */
    private static TextView balanceText;
    /**
     * Kept beside balanceText so updateBalanceText can rebuild the full line with the same prefix
     * and suffix, changing only the middle value.
     */
    private static String balancePrefix;
    private static String balanceSuffix;
    /**
     * Choices that showAmountDropdown lists, in display order. amounts[0] is the fallback when
     * createSelectDialog gets a non-positive amount, and the array length sets the dropdown
     * height.
     */
    float[] amounts = {10.0f, 30.0f, 50.0f, 100.0f, 200.0f, 500.0f};
    Activity activity = null;
    ResourceManager resources = null;
    /**
     * True hides the amount arrows. In createAmountRow it also leaves the container without a
     * click listener and the text without its frame. The builders read it while creating views, so
     * it must be set before they run.
     */
    private boolean amountFixed = false;
    /**
     * False makes the balance text INVISIBLE in createBalanceBar, keeping its space.
     */
    private boolean balanceVisible = false;
    /**
     * Balance as passed by the caller; createBalanceBar displays "-1" as "0" and shows any other
     * value unchanged.
     */
    private String balance = "";
    PaymentSelectListener callback = null;
    /**
     * List shown in the method grids; every MethodAdapter built here keeps this same reference.
     */
    List<ChargeMethod> methods = null;
    /**
     * View whose width sizes the amount dropdown. createProductRow sets it to the price TextView,
     * and createAmountRow sets it to its RelativeLayout.
     */
    View amountContainer = null;
    /**
     * TextView that the amount dropdown anchors under and whose text the amount listeners are
     * given; replaced by each createProductRow or createAmountRow call.
     */
    TextView amountText = null;
    /**
     * Method shown by the quick-pay layouts. createFastPayLayout and createFastPayCompact read its
     * identifier and name without a null check, so it must be set before they run.
     */
    ChargeMethod selectedMethod = null;

    /**
     * Arrow next to the amount; replaced each time createProductRow or createAmountRow runs, and
     * showAmountDropdown switches the current one to the up icon.
     */
    ImageView amountArrow = null;
    /**
     * Arrow of the quick-pay method row, set by createFastPayLayout, createFastPayCompact and
     * createMethodRow and dereferenced by toggleFastPayMenu, so one of them must run before the
     * menu can open.
     */
    ImageView fastPayArrow = null;
    /**
     * Together with landscape orientation, makes showAmountDropdown shift the list 40 dp left and
     * 40 dp up instead of hanging it straight below the anchor.
     */
    boolean fastPayMode = false;
    /**
     * Initial checked state of the checkbox that MethodAdapter adds to the identifier-31 cell.
     */
    boolean balanceChecked = true;
    /**
     * Assigned by initDialog; it stays null until a factory has called showFixedSizeDialog or
     * showRelativeSizeDialog.
     */
    Dialog dialog = null;
    /**
     * Non-null while a dropdown or quick-pay menu counts as open. Both toggle methods dismiss and
     * clear it when it is set, and they build a new popup when it is null.
     */
    PopupWindow dropdownPopup = null;
    /**
     * One listener shared by every method grid this instance builds; it is constructed with this
     * instance.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);
    private String faqText = "1.问：目前支持哪些支付方式？\n"
            + "答：我们目前支持支付宝、财付通、手机充值卡（中国移动、中国联通、中国电信）、银联卡（借记卡和信用卡）四种支付方式。\n"
            + "2.问：无法使用支付宝充值或充值失败？\n"
            + "答：请尝试重新安装支付宝控件（如未安装请先安装支付宝控件），如果依然无法使用，请您致电支付宝客服咨询，联系电话95188 或 0571-88156688。\n"
            + "3.问：话费充值卡充值时提示卡被锁定？\n"
            + "答：频繁尝试充值，会导致该充值卡被易宝认为异常使用并将该充值卡锁定，请致电易宝客服4001500800为您处理。\n"
            + "4.问：话费充值卡充值时提示卡无效？\n"
            + "答：话费充值卡充值需要使用全国卡进行充值，地域卡、区域卡或是省内卡是无效的。\n"
            + "注：充值卡说明如果标有可在全国范围（港澳台除外）使用，即可以进行充值。\n"
            + "5.问：如何使用汇款充值？\n"
            + "答：汇款充值是为了方便客户使用电脑支付的渠道，请使用电脑登录网站http://pay.example按照提示进行操作。\n"
            + "注：并非所有示例产品都支持汇款充值，无汇款充值选项的产品不支持此功能。\n"
            + "6.问：充值成功但是未收到道具？\n"
            + "答：充值可能由于网络延迟导致未能够及时到账，请稍等3-5分钟后查看，如果长时间未收到道具，请致电 4000000000 或联系线上客服处理。\n"
            + "7.问：充值时选择的金额与充值卡面额不符合？\n"
            + "答：请您选择充值卡面额相符合的充值金额，以免造成充值失败或卡内资金损失。若您已经出现此问题，请致电 4000000000 或联系线上客服处理。注：联系客服咨询时，只需提供充值卡卡号即可，任何情况下客服人员都不会向您索要充值卡密码，请您谨记以防被骗。\n"
            + "8.问：充值时提示卡密错误？\n"
            + "答：出现“卡密错误”提示是由于您在输入充值卡号、密码或金额错误引起，需要您输入正确的卡号、密码和面额重新提交充值即可。\n"
            + "9.问：如何查询充值卡信息？\n"
            + "答： 请登陆第三方易宝支付平台，即可查询充值卡充值信息及充值卡当前状态，查询网址： http://www.yeepay.com/app-merchant-proxy/QueryStoreAccount.action 或致电易宝客服4001500800 查询。注：联系客服咨询时，只需提供充值卡卡号即可，任何情况下客服人员都不会向您索要充值卡密码，请您谨记以防被骗。\n"
            + "10.问：为什么我无法使用银联卡充值？\n"
            + "答：如在银联充值过程中出现充值失败或无效，请先查看您的银行卡余额是否充足，如提示超过限额，请拨打所属银行的客服电话进行修改。";
    private String alipayTips = "1.若在支付宝官方页面出现支付问题，可拨打支付宝客服热线：95188 或 0571-88156688\n"
            + "2.支付完成后，建议您在3-5分钟后查看到账情况。";
    private String tenpayTips = "1.若在财付通官方页面出现支付问题，可拨打财付通客服热线：0755-86013860\n"
            + "2.支付完成后，建议您在3-5分钟后查看到账情况。";
    private String phoneCardTips = "1.支持全国通用的移动充值卡、全国通用的联通一卡充、全国通用的电信充值卡，充值时请务必输入正确的卡号和密码。目前不支持地方卡，省内卡，区域卡。注：充值卡说明如果标有可在全国范围（港澳台除外）使用，即可以进行充值。\n"
            + "2.请您选择充值卡面额相符合的充值金额，以免造成充值失败或卡内资金损失，由此造成的损失由用户承担，示例公司不承担任何责任！\n"
            + "3.由于网络原因，充值到账可能存在延时，若10分钟内未到账或其他充值卡充值问题请联系示例客服：4000000000";
    private String unionPayTips = "1.银联在线安全支付基于无卡通道实现接入银行全覆盖，结合支付验证要素及银联安全认证，构筑用户随时随地、安全便捷的支付体验。\n"
            + "2.银联卡支付方式允许无需开通网银，直接在支付页面输入银联卡密码即可完成支付\n"
            + "3.若在银联在线官方页面出现支付问题，可拨打银联客服热线：400-622-8888或直接访问银联在线官网http://www.chinapay.com";
    private String yeepayCardTips = "1.易宝仅支持运营商卡\n"
            + "移动：1）全国卡：卡号17位，密码18位\n"
            + "面额： 10，20，30，50，100，300，500元\n"
            + "2）地方卡：\n"
            + "a．浙江：卡号10位，密码8位 \n"
            + "面额：10元，20元，30元，50元，100元，\n"
            + "200，300，500元，1000元\n"
            + "b．福建：卡号16位 密码17位\n"
            + "面额 ： 50，100元\n"
            + "c．广东：卡号17位 密码18位\n"
            + " 面额 ：10，30，50，100， 300，500元\n"
            + "联通全国卡：卡号15位，密码19位\n"
            + "面额：20元，30元，50元，100元，300元，500元\n"
            + "电信全国卡和广东卡卡号19位，密码18位\n"
            + "面额：50元，100元；\n"
            + "充值卡序列号第四位为“1”的卡为全国卡，为“2”的则为地方卡。";
    private String pay19CardTips = "1.19pay仅支持运营商卡\n"
            + "移动：1）全国卡：卡号17位，密码18位\n"
            + "面额：10，20，30，50，100，300，500元\n"
            + "2）地方卡：\n"
            + "a．浙江：卡号10位，密码8位\n"
            + "面额：10，20，30，50，100，200元\n"
            + "b．福建：卡号16位，密码17位\n"
            + "面额：10，20，30， 50，100元\n"
            + "c．江苏：卡号16位，密码17位\n"
            + "面额 ： 30，50，100元\n"
            + "d．辽宁：卡号16位，密码21位\n"
            + "面额：10，20，30，50，100元\n"
            + "联通全国卡：卡号15位，密码19位\n"
            + "面额：20，30，50，100，200，300，500\n"
            + "电信全国卡：卡号19位，密码18位\n"
            + "面额：10，20，30，50，100，200";
    /**
     * Maps a method identifier to a drawable name for the grid and list icons; lookups fall back
     * to icon_card.png when an identifier has no entry.
     */
    private HashMap<Integer, String> methodIconNames = new HashMap<Integer, String>();
    /**
     * Maps a method identifier to the icon file that the quick-pay builders use for both the
     * normal and pressed state of the selected method.
     */
    HashMap<Integer, String> methodIconFiles = new HashMap<Integer, String>();

    /**
     * Registers the ixlavik/resouce string and drawable paths on a ResourceManager and then
     * commits them. Every getString and getDrawable call in the builders goes through this
     * manager, so the setup has to finish before any view is built.
     */
    private RechargeDialog(Activity activity) {
        this.activity = activity;
        resources = new ResourceManager(activity);
        resources.addStringPath("ixlavik/resouce", "string", "values.xml");
        resources.addDrawablePath("ixlavik/resouce", "drawable");
        resources.commit();
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts as landscape; portrait, square and undefined all return
     * false. MethodAdapter uses the result to choose a 140 or 95 dp cell width.
     */
    private boolean isLandscape() {
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            default:
                return false;
        }
    }

    /**
     * Builds and returns the method-selection dialog without showing it. Fields are filled before
     * any view exists because createProductRow reads amountFixed and createBalanceBar reads
     * balance and balanceVisible. A non-positive amount falls back to amounts[0], so 0 or -5
     * becomes 10.0. The content is a vertical stack of the header, the product row and a white
     * panel holding the method grid and the balance bar.
     */
    public static Dialog createSelectDialog(Activity activity, String productName, float amount,
                                            boolean fixed, ArrayList<ChargeMethod> methods,
                                            boolean balanceVisible, String balance, PaymentSelectListener callback) {

        RechargeDialog dialogInstance = new RechargeDialog(activity);
        dialogInstance.callback = callback;
        dialogInstance.methods = methods;
        dialogInstance.balanceVisible = balanceVisible;
        dialogInstance.balance = balance;
        LogUtil.d(LOG_TAG, "getSelectDialog balance=" + balance);

        float defaultAmount = amount;
        if (defaultAmount <= 0) {
            defaultAmount = dialogInstance.amounts[0];
        }
        dialogInstance.amountFixed = fixed;
        // Concatenating a float always gives a fractional part, so an amount of 30 becomes "30.0";
        // createProductRow shows this text followed by the buy_item_2 string.
        String formattedAmount = defaultAmount + "";

        View contentView;
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        boolean isLandscape = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);

        // Landscape grid: 130 dp tall, three 95 dp columns, 20 dp side margins, 18 dp top and 5 dp
        // bottom margins, with 8 dp horizontal and 18 dp vertical spacing.
        if (isLandscape) {
            LinearLayout contentContainer = new LinearLayout(dialogInstance.activity);
            contentContainer.setOrientation(LinearLayout.VERTICAL);

            // 添加头部
            contentContainer.addView(dialogInstance.createSelectHeader(dialogInstance.activity));

            // 添加产品信息行
            contentContainer.addView(dialogInstance.createProductRow(productName, formattedAmount));

            LinearLayout gridContainer = new LinearLayout(dialogInstance.activity);
            gridContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            gridContainer.setLayoutParams(gridLayoutParams);

            // 添加封装网格
            GridView methodGrid = new GridView(dialogInstance.activity);
            LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(dialogInstance.activity, 130));
            gridViewParams.setMargins(DensityUtils.dpToPx(dialogInstance.activity, 20), DensityUtils.dpToPx(dialogInstance.activity, 18), DensityUtils.dpToPx(dialogInstance.activity, 20), DensityUtils.dpToPx(dialogInstance.activity, 5));
            methodGrid.setLayoutParams(gridViewParams);
            methodGrid.setNumColumns(3);
            methodGrid.setColumnWidth(DensityUtils.dpToPx(dialogInstance.activity, 95));
            methodGrid.setHorizontalSpacing(DensityUtils.dpToPx(dialogInstance.activity, 8));
            methodGrid.setVerticalSpacing(DensityUtils.dpToPx(dialogInstance.activity, 18));
            // Each grid gets its own MethodAdapter over the same methods list, and taps go to the
            // shared itemClickListener.
            methodGrid
                    .setAdapter(dialogInstance.new MethodAdapter(dialogInstance.activity, dialogInstance.methods));
            methodGrid.setOnItemClickListener(dialogInstance.itemClickListener);
            // A transparent selector removes the grid's default tap highlight, leaving the cells'
            // own center_item_bg backgrounds as the only look.
            methodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

            // 添加余额条
            gridContainer.addView(methodGrid);
            // createBalanceBar replaces the static balanceText, so once this dialog is built,
            // updateBalanceText targets this bar instead of one from an earlier dialog.
            gridContainer.addView(dialogInstance.createBalanceBar(dialogInstance.balance));
            gridContainer.setBackgroundDrawable(createRoundedBackground());
            contentContainer.addView(gridContainer);

            contentView = contentContainer;
        } else {

            // Portrait grid: 180 dp tall, 15 dp side and bottom margins, a 22 dp top margin, and 8
            // dp horizontal and 15 dp vertical spacing. No column width is set, so the three
            // columns share the available width.
            LinearLayout contentContainer = new LinearLayout(dialogInstance.activity);
            contentContainer.setOrientation(LinearLayout.VERTICAL);

            // 添加头部
            contentContainer.addView(dialogInstance.createSelectHeader(dialogInstance.activity));

            // 添加产品信息行
            contentContainer.addView(dialogInstance.createProductRow(productName, formattedAmount));

            LinearLayout gridHolder = new LinearLayout(dialogInstance.activity);
            gridHolder.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams gridHolderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            gridHolder.setLayoutParams(gridHolderLayoutParams);

            // 添加网格布局
            GridView methodGrid = new GridView(dialogInstance.activity);
            LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(dialogInstance.activity, 180));
            int dpValue = DensityUtils.dpToPx(dialogInstance.activity, 15);
            gridViewParams.setMargins(dpValue, DensityUtils.dpToPx(dialogInstance.activity, 22), dpValue, dpValue);
            methodGrid.setPadding(0, 0, 0, 0);
            methodGrid.setLayoutParams(gridViewParams);
            methodGrid.setNumColumns(3);
            methodGrid.setHorizontalSpacing(DensityUtils.dpToPx(dialogInstance.activity, 8));
            methodGrid.setVerticalSpacing(DensityUtils.dpToPx(dialogInstance.activity, 15));
            methodGrid
                    .setAdapter(dialogInstance.new MethodAdapter(dialogInstance.activity, dialogInstance.methods));
            methodGrid.setOnItemClickListener(dialogInstance.itemClickListener);
            methodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridHolder.addView(methodGrid);

            gridHolder.addView(dialogInstance.createBalanceBar(dialogInstance.balance));
            gridHolder.setBackgroundDrawable(createRoundedBackground());
            contentContainer.addView(gridHolder);
            contentView = contentContainer;
        }
        // The 9-patch dialog frame goes on the outer container, while the inner panel keeps its
        // own white rounded-bottom background.
        contentView.setBackgroundDrawable(dialogInstance.resources.getDrawable("centerdialog_bg.9.png"));

        // Landscape windows are 355 by 310 dp. Portrait windows are 320 by 400 dp, the same
        // whether or not a notice title is set.
        if (isLandscape) {
            return dialogInstance.showFixedSizeDialog(activity, contentView, 355, 310);
        }
        if (!TextUtils.isEmpty(ChargeWrapper.chargeWrapper.noticeTitle)) {
            return dialogInstance.showFixedSizeDialog(activity, contentView, 320, 400);
        }
        return dialogInstance.showFixedSizeDialog(activity, contentView, 320, 400);
    }

    // 单位dp
    private static boolean isWideScreen(Activity activity) {
        // Reports whether the default display is wider than 320 dp. The pixel width from
        // Display.getWidth is converted with pxToDp; for example, 720 px at density 2.0 gives 360
        // dp, so the result is true.
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        LogUtil.i(LOG_TAG, "width == " + width);
        Display display = activity.getWindowManager().getDefaultDisplay();

        int displayWidth = pxToDp(activity, display.getWidth());
        LogUtil.i(LOG_TAG, "width dp== " + displayWidth);
        return displayWidth > 320;
    }

    /**
     * Divides by the display density and adds 0.5 before the int cast, which rounds positive
     * values to the nearest whole dp. For example, 1080 px at density 3.0 gives 360.5, stored as
     * 360, and 100 px at 1.5 gives 67.17, stored as 67.
     */
    private static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Builds the help dialog on a fresh instance. The view comes from HelpDialog with the
     * help_title string, and the window is 355 by 310 dp in landscape or 320 by 400 dp otherwise.
     * The dialog is returned unshown.
     */
    public static Dialog createHelpDialog(Activity activity) {
        RechargeDialog dialogInstance = new RechargeDialog(activity);
        // The dialog field is still null here because showFixedSizeDialog has not run yet.
        // setDialog is called below with the Dialog that sizing creates.
        View toReturn = HelpDialog.getInstance(dialogInstance.activity, dialogInstance.dialog).buildView(
                dialogInstance.resources.getString("help_title"));
        boolean isLandscape = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        Dialog helpDialog;
        if (isLandscape) {
            helpDialog = dialogInstance.showFixedSizeDialog(activity, toReturn, 355, 310);
        } else {
            helpDialog = dialogInstance.showFixedSizeDialog(activity, toReturn, 320, 400);
        }
        HelpDialog.getInstance(dialogInstance.activity, dialogInstance.dialog).setDialog(dialogInstance.dialog);
        return helpDialog;
    }

    /**
     * Builds the quick-pay dialog for one preselected method: a header with title and close
     * button, a divider, and the body from createFastPayCompact. selectedMethod is assigned before
     * the body is built because createFastPayCompact reads its identifier and name, and a null
     * method would throw there. Unlike createSelectDialog, a non-positive amount is passed on
     * unchanged.
     */
    private static Dialog createFastPayDialog(Activity activity, String productName, float amount,
                                              boolean fixed, ChargeMethod method, PaymentSelectListener callback) {

        RechargeDialog dialogInstance = new RechargeDialog(activity);
        dialogInstance.callback = callback;
        float defaultAmount = amount;

        dialogInstance.amountFixed = fixed;
        dialogInstance.selectedMethod = method;
        String title = dialogInstance.resources.getString("fast_pay_title");
        // Set before any popup can open, so showAmountDropdown applies its landscape offset to the
        // dropdown of this dialog.
        dialogInstance.fastPayMode = true;

        LinearLayout contentContainer = new LinearLayout(dialogInstance.activity);
        ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(containerLayoutParams);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundDrawable(dialogInstance.resources.getDrawable("centerdialog_bg.9.png"));

        View headerBar = dialogInstance.createFastPayHeader(title);

        View topDividerLine = dialogInstance.createDivider();

        View bottomActionPanel = dialogInstance.createFastPayCompact(productName, defaultAmount);

        contentContainer.addView(headerBar);

        contentContainer.addView(topDividerLine);
        contentContainer.addView(bottomActionPanel);

        int deviceOrientation = activity.getResources().getConfiguration().orientation;
        boolean isLandscape = (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE);
        // The window is 340 by 280 dp in landscape and 320 by 280 dp in portrait.
        if (isLandscape) {
            return dialogInstance.showFixedSizeDialog(activity, contentContainer, 340, 280);
        } else {
            return dialogInstance.showFixedSizeDialog(activity, contentContainer, 320, 280);
        }
    }

    /**
     * Builds the exit dialog on a fresh instance, with the view from ExitDialogBuilder and a 315
     * by 205 dp window in either orientation, and returns it unshown.
     */
    public static Dialog createExitDialog(Activity activity, ExitCallback callback) {
        LogUtil.i(LOG_TAG, "onHandlePluginResult  in");
        RechargeDialog dialogInstance = new RechargeDialog(activity);
        // The instance's dialog field is still null when it is passed here, because
        // showFixedSizeDialog runs only afterwards.
        View resultView = ExitDialogBuilder.getInstance(dialogInstance.activity, dialogInstance.dialog).buildView(
                callback);
        boolean isLandscape = (dialogInstance.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        Dialog resultDialog;
        if (isLandscape) {
            resultDialog = dialogInstance.showFixedSizeDialog(activity, resultView, 315, 205);
        } else {
            resultDialog = dialogInstance.showFixedSizeDialog(activity, resultView, 315, 205);
        }
        return resultDialog;
    }

    /**
     * Produces a white panel whose border and rounded corners show only along the bottom. The base
     * has a 1 px #dbdbdb stroke and a 5 px radius. The square white overlay is inset 1 px left, 0
     * top, 1 px right and 20 px bottom, so it covers the top stroke and corners but leaves the
     * side strokes and the rounded bottom 20 px of the base visible.
     */
    private static LayerDrawable createBorderedBackground() {
        int borderColor = Color.parseColor("#dbdbdb");
        int backgroundColor = Color.parseColor("#ffffff");
        GradientDrawable borderLayer = new GradientDrawable();
        borderLayer.setColor(backgroundColor);
        borderLayer.setCornerRadius(5);
        borderLayer.setStroke(1, borderColor);
        GradientDrawable fillLayer = new GradientDrawable();
        int fillColor = Color.parseColor("#ffffff");
        fillLayer.setColor(fillColor);

        fillLayer.setCornerRadius(0);

        LayerDrawable chainedDrawable = new LayerDrawable(new GradientDrawable[]{borderLayer, fillLayer});
        chainedDrawable.setLayerInset(1, 1, 0, 1, 20);
        return chainedDrawable;
    }

    /**
     * Plain white rectangle with square corners; the zero-width stroke means no border is drawn.
     */
    private static Drawable createWhiteBackground() {
        int strokeColor = Color.parseColor("#ffffff");
        int fillColor = Color.parseColor("#ffffff");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(0);
        drawable.setStroke(0, strokeColor);
        return drawable;
    }

    /**
     * Gives a panel rounded bottom corners and square top corners. The base has a 10 px radius,
     * and the square white overlay is inset only 20 px from the bottom. The overlay therefore
     * hides the base's top corners and lets the bottom strip, where the rounding is, show through.
     */
    private static LayerDrawable createRoundedBackground() {
        GradientDrawable backgroundLayer = new GradientDrawable();
        int fillColor = Color.parseColor("#ffffff");
        backgroundLayer.setColor(fillColor);

        backgroundLayer.setCornerRadius(10);

        GradientDrawable overlayLayer = new GradientDrawable();
        int overlayFillColor = Color.parseColor("#ffffff");
        overlayLayer.setColor(overlayFillColor);

        overlayLayer.setCornerRadius(0);
        LayerDrawable drawable = new LayerDrawable(new GradientDrawable[]{backgroundLayer, overlayLayer});
        drawable.setLayerInset(1, 0, 0, 0, 20);
        return drawable;
    }

    /**
     * Creates the Dialog through initDialog and sets its window to the given dp size, for example
     * 320 by 400. initDialog must come first because it assigns the dialog field these lines read.
     * Each call replaces that field, so an instance tracks only its latest dialog, and the result
     * is returned unshown.
     */
    private Dialog showFixedSizeDialog(Activity activity, View contentView, int width, int height) {
        initDialog(activity, contentView);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.height = DensityUtils.dpToPx(this.activity, height);
        dialogParams.width = DensityUtils.dpToPx(this.activity, width);
        // FLAG_DIM_BEHIND darkens the activity behind the dialog window.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(dialogParams);
        return dialog;
    }

    /**
     * Sizes the window as a fraction of the default display's pixel size instead of fixed dp. For
     * example, widthScale 0.9 on a 1080 px wide display gives (int) 972.0 = 972 px. A dimAmount of
     * 0.66 sets how strongly the activity behind is darkened.
     */
    private Dialog showRelativeSizeDialog(Activity activity, View contentView, float widthScale, float heightScale) {
        initDialog(activity, contentView);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        dialogParams.height = (int) (display.getHeight() * heightScale);
        dialogParams.width = (int) (display.getWidth() * widthScale);
        dialogParams.dimAmount = 0.66f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(dialogParams);
        return dialog;
    }

    /**
     * Creates the Dialog that the two sizing methods then adjust, and stores it in the dialog
     * field.
     */
    private void initDialog(Activity activity, View contentView) {
        dialog = new Dialog(activity);
        // A fully transparent window background leaves the content view's own 9-patch background
        // as the only visible frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Window features must be requested before content is added to the window, which the
        // platform refuses otherwise. That is why the title bar is removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setContentView(contentView);

        // Touches outside the window do not cancel it, so closing is left to back navigation and
        // the views inside the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // The dismiss listener receives this instance rather than the Dialog, giving it access to
        // all of the instance's fields.
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Returns the selection layout as a view without creating a Dialog: header, product row, and a
     * white panel with the method grid and balance bar, finished with the 9-patch dialog
     * background. The orientation branches differ only in grid height, margins, spacing and column
     * width, with the same values as createSelectDialog.
     */
    private View createSelectContent(String productName, String price) {
        LinearLayout mainSelectLayout;

        mainSelectLayout = new LinearLayout(activity);
        mainSelectLayout.setOrientation(LinearLayout.VERTICAL);

        int orientation = activity.getResources().getConfiguration().orientation;

        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLandscape) {

            mainSelectLayout.addView(createSelectHeader(activity));
            mainSelectLayout.addView(createProductRow(productName, price));
            LinearLayout wrapLinear = new LinearLayout(activity);
            wrapLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            wrapLinear.setLayoutParams(params);
            GridView methodGrid = new GridView(activity);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 130));
            gridParams.setMargins(DensityUtils.dpToPx(activity, 20), DensityUtils.dpToPx(activity, 18), DensityUtils.dpToPx(activity, 20), DensityUtils.dpToPx(activity, 5));
            methodGrid.setLayoutParams(gridParams);
            methodGrid.setNumColumns(3);
            methodGrid.setColumnWidth(DensityUtils.dpToPx(activity, 95));
            methodGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 8));
            methodGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 18));
            methodGrid.setAdapter(new MethodAdapter(activity, methods));
            methodGrid.setOnItemClickListener(itemClickListener);
            methodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            wrapLinear.addView(methodGrid);
            wrapLinear.addView(createBalanceBar(balance));
            wrapLinear.setBackgroundDrawable(createRoundedBackground());
            mainSelectLayout.addView(wrapLinear);

        } else {

            mainSelectLayout.addView(createSelectHeader(activity));
            mainSelectLayout.addView(createProductRow(productName, price));
            LinearLayout wrapLinear = new LinearLayout(activity);
            // 添加封装网格
            wrapLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            wrapLinear.setLayoutParams(params);
            GridView methodGrid = new GridView(activity);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 180));
            int dpValue = DensityUtils.dpToPx(activity, 15);
            gridParams.setMargins(dpValue, DensityUtils.dpToPx(activity, 22), dpValue, dpValue);
            methodGrid.setPadding(0, 0, 0, 0);
            methodGrid.setLayoutParams(gridParams);
            methodGrid.setNumColumns(3);
            methodGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 8));
            methodGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 15));
            methodGrid.setAdapter(new MethodAdapter(activity, methods));
            methodGrid.setOnItemClickListener(itemClickListener);
            methodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            wrapLinear.addView(methodGrid);
            wrapLinear.addView(createBalanceBar(balance));
            wrapLinear.setBackgroundDrawable(createRoundedBackground());
            mainSelectLayout.addView(wrapLinear);

        }
        mainSelectLayout.setBackgroundDrawable(resources.getDrawable("centerdialog_bg.9.png"));
        return mainSelectLayout;
    }

    /**
     * Builds the 45 dp title bar, with the title centred and a 30 dp help icon pinned to the
     * bottom-right corner with 9 dp right and bottom margins. The icon gets press feedback from
     * setIconWithTouchFeedback, which also gives it id 1550, and taps go to HelpLinkClickListener
     * with this instance.
     */
    private View createSelectHeader(Context context) {
        RelativeLayout headerContainer = new RelativeLayout(context);
        TextView titleText = new TextView(context);
        titleText.setText(resources.getString("payment_game_company_pay_title"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //addRule是设置相对定位的规则
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        ImageView helpButton = new ImageView(activity);
        setIconWithTouchFeedback(helpButton, "icon_help_normal.png");
        RelativeLayout.LayoutParams helpButtonParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 30),
                DensityUtils.dpToPx(activity, 30));
        helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // RelativeLayout treats any non-zero rule argument as true. LayoutParams.MATCH_PARENT is
        // -1, the same value as RelativeLayout.TRUE, so passing it here and in the other addRule
        // calls sets the rule just as TRUE would.
        helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
        helpButtonParams.setMargins(0, 0, DensityUtils.dpToPx(activity, 9), DensityUtils.dpToPx(activity, 9));
        helpButton.setLayoutParams(helpButtonParams);
        helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        helpButton.setOnClickListener(new HelpLinkClickListener(this));
        headerContainer.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 45)));
        headerContainer.addView(titleText);
        headerContainer.addView(helpButton);
        headerContainer.setBackgroundDrawable(resources.getDrawable("centerdialog_bg.9.png"));
        return headerContainer;
    }

    /**
     * Builds the two-line product block of the selection dialog. The first line holds the product
     * label and name; the second holds the price label, price text and dropdown arrow, with 1 px
     * #dbdbdb lines between them. Children are chained through the ID_ constants, so those ids
     * must stay unique within this RelativeLayout. The price TextView is also stored in amountText
     * and amountContainer for showAmountDropdown.
     */
    private View createProductRow(String productName, String price) {
        RelativeLayout productContainer = new RelativeLayout(activity);
        TextView productLabel = new TextView(activity);

        productLabel.setText(resources.getString("payment_game_product_name"));
        productLabel.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(activity, 29)));
        // The name text and the first divider refer to this id in their rules. Rules are resolved
        // by id when layout runs, so every referenced view must be a child of this same container.
        productLabel.setId(ID_PRODUCT);
        productLabel.setTextColor(Color.parseColor("#919191"));
        productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11.0);
        productLabel.setGravity(Gravity.CENTER);
        TextView productNameText = new TextView(activity);
        productNameText.setText(productName);
        RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(activity, 29));
        productNameParams.addRule(RelativeLayout.RIGHT_OF, ID_PRODUCT);
        productNameParams.setMargins(DensityUtils.dpToPx(activity, 23), 0, 0, 0);
        productNameText.setLayoutParams(productNameParams);
        productNameText.setTextColor(Color.parseColor("#333333"));
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11.0);
        productNameText.setGravity(Gravity.CENTER);
        View divider1 = new View(activity);
        RelativeLayout.LayoutParams dividerParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams1.addRule(RelativeLayout.BELOW, ID_PRODUCT);
        divider1.setLayoutParams(dividerParams1);
        divider1.setBackgroundColor(Color.parseColor("#dbdbdb"));
        divider1.setId(ID_DIVIDER);
        TextView priceLabel = new TextView(activity);
        priceLabel.setText(resources.getString("payment_game_product_price"));
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(activity, 29));
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
        priceParams.addRule(RelativeLayout.BELOW, ID_DIVIDER);
        priceLabel.setLayoutParams(priceParams);
        priceLabel.setId(ID_PRICE);
        priceLabel.setTextColor(Color.parseColor("#919191"));
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11.0);
        priceLabel.setGravity(Gravity.CENTER);
        TextView priceAmount = new TextView(activity);
        // Shows the amount text followed by the buy_item_2 string, for example "30.0" plus that
        // suffix. parseAmount can recover 30.0 from such a text by keeping only digits and dots.
        priceAmount.setText(price + resources.getString("buy_item_2"));
        RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 60), DensityUtils.dpToPx(activity, 29));
        amountParams.addRule(RelativeLayout.RIGHT_OF, ID_PRICE);
        // Placed right of the price label and aligned to its bottom edge, so the 29 dp price text
        // sits level with its 29 dp label.
        amountParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_PRICE);
        amountParams.setMargins(DensityUtils.dpToPx(activity, 23), 0, 0, 0);
        priceAmount.setLayoutParams(amountParams);
        priceAmount.setTextColor(Color.parseColor("#333333"));
        priceAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11.0);
        priceAmount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        priceAmount.setId(ID_AMOUNT);
        // Taps on the price text go to AmountClickListener; the arrow gets its own listener below.
        priceAmount.setOnClickListener(new AmountClickListener(this));
        // amountContainer and amountText both point at this TextView. showAmountDropdown takes the
        // popup width from amountContainer and anchors the popup on the TextView its caller
        // passes.
        amountContainer = priceAmount;
        amountArrow = new ImageView(activity);
        amountArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // setIconWithTouchFeedback also sets the arrow's id to 1550, which none of the rules in
        // this layout refer to.
        setIconWithTouchFeedback(amountArrow, "select_down_normal.png");
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 72),
                DensityUtils.dpToPx(activity, 36));
        arrowParams.addRule(RelativeLayout.RIGHT_OF, ID_AMOUNT);
        // The 28 dp top margin moves the arrow down by about the height of the first 29 dp line,
        // so it sits beside the price text.
        arrowParams.setMargins(DensityUtils.dpToPx(activity, 23), DensityUtils.dpToPx(activity, 28), 0, 0);
        amountArrow.setLayoutParams(arrowParams);
        amountArrow
                .setOnClickListener(new AmountArrowClickListener(this, priceAmount));
        // With a fixed amount the arrow is GONE, so it takes no space and cannot be tapped, while
        // the price text keeps its AmountClickListener.
        if (amountFixed) {
            amountArrow.setVisibility(View.GONE);
        } else {
            amountArrow.setVisibility(View.VISIBLE);
        }
        View divider2 = new View(activity);
        RelativeLayout.LayoutParams dividerParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams2.addRule(RelativeLayout.BELOW, ID_PRICE);
        divider2.setLayoutParams(dividerParams2);
        divider2.setBackgroundColor(Color.parseColor("#dbdbdb"));
        divider2.setId(ID_DIVIDER_2);
        amountText = priceAmount;
        productContainer.addView(productLabel);
        productContainer.addView(productNameText);
        productContainer.addView(divider1);
        productContainer.addView(priceLabel);
        productContainer.addView(priceAmount);
        productContainer.addView(amountArrow);
        productContainer.addView(divider2);
        productContainer.setPadding(DensityUtils.dpToPx(activity, 20), 0, DensityUtils.dpToPx(activity, 20), 0);
        // The 61 dp height holds the two 29 dp lines and the two 1 px dividers, and the 20 dp side
        // padding set above indents every child.
        productContainer.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(activity, 61)));
        int borderColor = Color.parseColor("#ffffff");
        int backgroundColor = Color.parseColor("#ffffff");
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(0);
        backgroundDrawable.setStroke(0, borderColor);
        productContainer.setBackgroundDrawable(backgroundDrawable);
        return productContainer;
    }

    /**
     * Builds an alternative single-row product line: label, product name, pay label, the amount
     * row from createAmountRow, and a help icon. They share the width by layout weights of 1,
     * 0.95, 1, 1 and 1.15. amountFixed chooses between the pay_label and pay_label_quota texts, so
     * it must be set before this runs.
     */
    private LinearLayout createPriceRow(String productName, String price) {
        TextView priceLabel = new TextView(activity);
        priceLabel.setTextColor(Color.parseColor("#333333"));
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        priceLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView productNameText = new TextView(activity);
        productNameText.setTextColor(Color.parseColor("#157dfb"));
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        productNameText.setText(productName);
        productNameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        productNameText.setSingleLine();
        productNameText.setEllipsize(TruncateAt.END);
        String productLabel;
        // A null or empty name switches the label to product_label_emptyname and hides the name
        // view with GONE, which also takes it out of the weight distribution.
        if (TextUtils.isEmpty(productName)) {
            productLabel = resources.getString("product_label_emptyname");
            productNameText.setVisibility(View.GONE);
        } else {
            productLabel = resources.getString("product_label");
            productNameText.setVisibility(View.VISIBLE);
        }
        priceLabel.setText(productLabel);
        TextView priceValueText = new TextView(activity);
        priceValueText.setTextColor(Color.parseColor("#333333"));
        priceValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);

        if (amountFixed) {
            priceValueText.setText(resources.getString("pay_label"));
        } else {
            priceValueText.setText(resources.getString("pay_label_quota"));
        }
        priceValueText.setGravity(Gravity.CENTER);
        // createAmountRow overwrites amountArrow, amountText and amountContainer, so building this
        // row points later dropdowns at this row's views.
        RelativeLayout amountRow = createAmountRow(price);
        ImageView infoIcon = new ImageView(activity);
        infoIcon.setImageDrawable(createPressedStateDrawable("icon_help_normal.png",
                "icon_help_press.png"));
        infoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout infoContainer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams infoIconParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 32),
                DensityUtils.dpToPx(activity, 32));
        infoIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoContainer.addView(infoIcon, infoIconParams);
        LinearLayout.LayoutParams priceLabelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        priceLabelParams.gravity = Gravity.CENTER_VERTICAL;
        priceLabel.setLayoutParams(priceLabelParams);
        LinearLayout.LayoutParams productNameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.95f);
        productNameParams.gravity = Gravity.CENTER_VERTICAL;
        productNameText.setLayoutParams(productNameParams);
        LinearLayout.LayoutParams priceValueParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        priceValueParams.gravity = Gravity.CENTER_VERTICAL;
        priceValueText.setLayoutParams(priceValueParams);
        LinearLayout.LayoutParams amountRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        amountRowParams.gravity = Gravity.CENTER_VERTICAL;
        amountRow.setLayoutParams(amountRowParams);
        LinearLayout.LayoutParams infoContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.15f);
        infoContainerParams.gravity = Gravity.CENTER_VERTICAL;
        infoContainer.setLayoutParams(infoContainerParams);
        LinearLayout priceRow = new LinearLayout(activity);
        priceRow.addView(priceLabel);
        priceRow.addView(productNameText);
        priceRow.addView(priceValueText);
        priceRow.addView(amountRow);
        priceRow.addView(infoContainer);
        LinearLayout.LayoutParams priceRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 48));
        // The 48 dp row is inset 26 dp from each side and 10 dp from the top.
        priceRowParams.setMargins(DensityUtils.dpToPx(activity, 26), DensityUtils.dpToPx(activity, 10),
                DensityUtils.dpToPx(activity, 26), 0);
        priceRow.setLayoutParams(priceRowParams);
        // The help icon's taps go to PriceHelpClickListener with this instance.
        infoIcon.setOnClickListener(new PriceHelpClickListener(this));
        return priceRow;
    }

    /**
     * Builds the amount selector: a 40 dp text showing the amount with two decimals and the 元
     * sign, with a 36 dp arrow at the right. defaultAmount is parsed with Float.valueOf, so it
     * must be numeric text; "30.0" shows as " 30.00元", while text such as "abc" throws
     * NumberFormatException out of this method. It overwrites amountText, amountArrow and
     * amountContainer, so the last row built is the one the dropdown uses.
     */
    private RelativeLayout createAmountRow(String defaultAmount) {
        TextView amountText = new TextView(activity);
        amountText.setTextColor(Color.parseColor("#157dfb"));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 18.0);
        amountText.setPadding(DensityUtils.dpToPx(activity, 15), 0, 0, 0);

        amountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        amountText.setText(" " + String.format("%.2f", Float.valueOf(defaultAmount)) + "元");

        // Only an editable amount gets the help_bg 9-patch frame; a shadow radius of 0 removes any
        // text shadow.
        if (!amountFixed) {
            amountText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            amountText.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        }

        amountArrow = new ImageView(activity);
        amountArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setIconWithTouchFeedback(amountArrow, "select_down_normal.png");
        if (amountFixed) {
            amountArrow.setVisibility(View.GONE);
        } else {
            amountArrow.setVisibility(View.VISIBLE);
        }
        RelativeLayout amountContainer = new RelativeLayout(activity);

        RelativeLayout.LayoutParams amountTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 40));
        amountTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        amountTextParams.setMargins(0, 0, 0, 0);
        amountContainer.addView(amountText, amountTextParams);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 36),
                DensityUtils.dpToPx(activity, 36));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        amountContainer.addView(amountArrow, arrowParams);
        // The arrow and the container get different listeners, and each is given this row's
        // TextView. The container listener is attached only when the amount is editable. The arrow
        // always has its listener, but when the amount is fixed it is GONE and cannot be tapped.
        amountArrow.setOnClickListener(new AmountRowArrowClickListener(this,
                amountText));
        if (amountFixed) {
            amountContainer.setOnClickListener(null);
        } else {
            amountContainer.setOnClickListener(new BalanceClickListener(this, amountText));
        }
        // These assignments make showAmountDropdown work on this row: it sizes the popup from this
        // container's width.
        this.amountContainer = amountContainer;
        this.amountText = amountText;
        amountContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return amountContainer;
    }

    /**
     * Toggles the amount list under amountText: if a popup is open, it is dismissed, the field is
     * cleared and the method returns, so consecutive calls alternate between open and closed.
     * Otherwise it builds one 30 dp row per amount, each followed by a 0.5 dp divider, all sharing
     * one TextViewClickListener bound to amountText. The width comes from amountContainer, which
     * must already be laid out, because an unmeasured view reports width 0.
     */
    void showAmountDropdown(TextView amountText) {
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
            dropdownPopup = null;
            return;
        }
        // The arrow switches to the up icon while the list is open. The early-return branch above
        // does not switch it back.
        setIconWithTouchFeedback(amountArrow, "select_up_normal.png");

        float[] amounts = this.amounts;
        Activity activity = this.activity;

        LinearLayout containerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int borderColor = Color.parseColor("#dbdbdb");
        int backgroundColor = Color.parseColor("#ffffff");
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(backgroundColor);
        borderDrawable.setCornerRadius(5);
        borderDrawable.setStroke(1, borderColor);
        GradientDrawable bottomDrawable = new GradientDrawable();
        int fillColor = Color.parseColor("#ffffff");
        bottomDrawable.setColor(fillColor);

        bottomDrawable.setCornerRadius(0);
        LayerDrawable layeredDrawable = new LayerDrawable(new GradientDrawable[]{borderDrawable,
                bottomDrawable});
        // Same layering as createBorderedBackground: the overlay, inset 1, 0, 1 and 20 px, hides
        // the top border and corners and leaves a rounded bottom.
        layeredDrawable.setLayerInset(1, 1, 0, 1, 20);
        containerLayout.setBackgroundDrawable(layeredDrawable);
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        TextView[] amountViews = new TextView[amounts.length];
        TextViewClickListener clickListener = new TextViewClickListener(this, amountText);
        for (int i = 0; i < amounts.length; i++) {
            Activity context = this.activity;
            amountViews[i] = new TextView(context);
            amountViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(this.activity, ITEM_HEIGHT_DP)));
            amountViews[i].setGravity(Gravity.CENTER_VERTICAL);

            amountViews[i].setPadding(DensityUtils.dpToPx(this.activity, 3), 0, 0, 0);

            amountViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11.0);
            // Concatenating the float gives texts such as "10.0元" and "500.0元".
            amountViews[i].setText(amounts[i] + "元");
            amountViews[i].setOnClickListener(clickListener);
            // The text turns #FD8112 while pressed and stays #333333 in every other state, because
            // the three other colour arguments are identical.
            amountViews[i]
                    .setTextColor(createTextColorStateList(Color.parseColor("#333333"),
                            Color.parseColor("#FD8112"),
                            Color.parseColor("#333333"),
                            Color.parseColor("#333333")));
            containerLayout.addView(amountViews[i]);
            Activity lineContext = this.activity;
            View divider = new View(lineContext);
            int lineHeight = DensityUtils.dpToPx(this.activity, 0.5f);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
            dividerParams.setMargins(DensityUtils.dpToPx(this.activity, 2), 0,
                    DensityUtils.dpToPx(this.activity, 2), 0);
            divider.setLayoutParams(dividerParams);
            int lineColor = Color.parseColor("#dbdbdb");
            GradientDrawable lineDrawable = new GradientDrawable();
            lineDrawable.setColor(lineColor);
            divider.setBackgroundDrawable(lineDrawable);
            containerLayout.addView(divider);
        }
        int popupWidth = amountContainer.getWidth();
        // Height in dp is the number of rows times 30 plus 5. With the six default amounts that is
        // 6 × 30 + 5 = 185 dp, and the six 0.5 dp dividers have to fit into the extra 5 dp.
        float heightDp = this.amounts.length * ITEM_HEIGHT_DP + 5;
        int popupHeight = DensityUtils.dpToPx(this.activity, heightDp);
        dropdownPopup = new PopupWindow(containerLayout, popupWidth, popupHeight);
        dropdownPopup.setOutsideTouchable(true);
        // Not focusable, so the popup does not take key focus from the dialog. With outside
        // touches enabled, a tap outside the popup dismisses it.
        dropdownPopup.setFocusable(false);

        // Outside-touch dismissal needs a background drawable on the popup. A transparent one
        // leaves the container's own layered background as the only visible frame.
        dropdownPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int orientation = activity.getResources().getConfiguration().orientation;
        // In landscape quick-pay mode the list is shifted 40 dp left and 40 dp up from the anchor.
        // Otherwise it hangs directly under the anchor, raised 5 dp so it overlaps the anchor's
        // bottom edge.
        boolean isOffset = orientation == Configuration.ORIENTATION_LANDSCAPE && fastPayMode;
        if (isOffset) {
            dropdownPopup.showAsDropDown(amountText, -DensityUtils.dpToPx(this.activity, 40),
                    -DensityUtils.dpToPx(this.activity, 40));
        } else {
            dropdownPopup.showAsDropDown(amountText, 0, -DensityUtils.dpToPx(this.activity, 5));
        }

        // The dismiss listener is attached after showing and receives this instance, so it can
        // reach dropdownPopup and amountArrow.
        dropdownPopup.setOnDismissListener(new DropdownDismissListener(this));
    }

    /**
     * Turns the list_values of the method at index into whole-number strings. DecimalFormat "#"
     * drops the fraction using its default HALF_EVEN rounding: 30.0 gives "30", 10.5 gives "10"
     * and 11.5 gives "12". An index outside methods throws IndexOutOfBoundsException, and a null
     * list_values throws NullPointerException at its length.
     */
    private String[] formatAmounts(int index) {
        List<ChargeMethod> channels = this.methods;
        float[] amounts = channels.get(index).list_values;
        String[] formatted = new String[amounts.length];
        for (int i = 0; i < formatted.length; ++i) {
            DecimalFormat df = new DecimalFormat("#");
            formatted[i] = df.format(amounts[i]);
        }
        return formatted;
    }

    /**
     * Builds a two-row block. The top is a 52 dp product line; the bottom is a padded row with the
     * pay label and the amount selector from createAmountRow, weighted 2 to 1. The product line is
     * one SpannableString with the label in #333333 followed by the name in #157bfb, and a null
     * name shows the label alone. amountFixed picks the pay label text, so it must be set first.
     */
    private LinearLayout createProductSection(String productName, String price) {
        LinearLayout productSection = new LinearLayout(activity);
        LinearLayout priceRow = new LinearLayout(activity);
        LinearLayout nameRow = new LinearLayout(activity);
        LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        productSection.setLayoutParams(sectionParams);
        productSection.setOrientation(LinearLayout.VERTICAL);
        nameRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 52)));

        priceRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView priceLabel = new TextView(activity);
        priceLabel.setTextColor(Color.parseColor("#333333"));

        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        if (amountFixed) {
            priceLabel.setText(resources.getString("pay_label"));
        } else {
            priceLabel.setText(resources.getString("pay_label_quota"));
        }
        priceLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        RelativeLayout amountRow = createAmountRow(price);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        amountParams.gravity = Gravity.CENTER_VERTICAL;
        priceLabel.setLayoutParams(labelParams);
        amountRow.setLayoutParams(amountParams);

        String labelText = resources.getString("product_label_emptyname");
        if (TextUtils.isEmpty(productName)) {
            labelText = resources.getString("product_label_emptyname");
        } else {
            labelText = resources.getString("product_label");
        }

        SpannableString content = null;
        if (productName == null) {
            content = new SpannableString(labelText);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                    labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content = new SpannableString(labelText + productName);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                    labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")),
                    labelText.length(), labelText.length() + productName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        RelativeLayout productHeader = new RelativeLayout(activity);
        productHeader.setPadding(DensityUtils.dpToPx(activity, 15), 0,
                DensityUtils.dpToPx(activity, 15), 0);
        TextView productNameText = new TextView(activity);
        productNameText.setSingleLine();
        productNameText.setEllipsize(TruncateAt.END);

        // Single line, at most 10 ems wide, ending in an ellipsis when label and name run longer.
        productNameText.setMaxEms(10);
        productNameText.setText(content);
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        productHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 52)));
        RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        productNameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
        productNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        productNameParams.setMargins(0, 0, 0, DensityUtils.dpToPx(activity, 12));
        productHeader.addView(productNameText, productNameParams);
        ImageView helpButton = new ImageView(activity);
        helpButton.setImageDrawable(createPressedStateDrawable(
                "icon_help_normal.png", "icon_help_press.png"));
        RelativeLayout.LayoutParams helpButtonParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 30),
                DensityUtils.dpToPx(activity, 30));
        helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
        helpButtonParams.setMargins(0, 0, 0, DensityUtils.dpToPx(activity, 9));
        helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The help icon's taps go to ProductHelpClickListener with this instance.
        helpButton.setOnClickListener(new ProductHelpClickListener(this));
        nameRow.addView(productHeader);
        priceRow.addView(priceLabel);
        priceRow.addView(amountRow);
        priceRow.setPadding(DensityUtils.dpToPx(activity, 15),
                DensityUtils.dpToPx(activity, 15), DensityUtils.dpToPx(activity, 15),
                DensityUtils.dpToPx(activity, 15));
        productSection.addView(nameRow);
        productSection.addView(priceRow);
        return productSection;
    }

    /**
     * Builds only the 52 dp product line of createProductSection: label in #333333 and name in
     * #157bfb in one SpannableString, centred horizontally and held 12 dp above the bottom. A null
     * name shows only the label, and an empty one selects the product_label_emptyname text.
     */
    private View createProductNameRow(String productName) {
        String nameLabel = resources.getString("product_label_emptyname");
        if (TextUtils.isEmpty(productName)) {
            nameLabel = resources.getString("product_label_emptyname");
        } else {
            nameLabel = resources.getString("product_label");
        }
        SpannableString content = null;
        if (productName == null) {
            content = new SpannableString(nameLabel);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                    nameLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content = new SpannableString(nameLabel + productName);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                    nameLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")),
                    nameLabel.length(), nameLabel.length() + productName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        RelativeLayout productHeader = new RelativeLayout(activity);
        productHeader.setPadding(DensityUtils.dpToPx(activity, 15), 0,
                DensityUtils.dpToPx(activity, 15), 0);
        TextView productNameText = new TextView(activity);
        productNameText.setSingleLine();
        productNameText.setEllipsize(TruncateAt.END);
        productNameText.setMaxEms(10);
        productNameText.setText(content);
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        productHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 52)));
        RelativeLayout.LayoutParams productNameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        productNameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        productNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        productNameParams.setMargins(0, 0, 0, DensityUtils.dpToPx(activity, 12));
        productHeader.addView(productNameText, productNameParams);
        ImageView infoIcon = new ImageView(activity);
        infoIcon.setImageDrawable(createPressedStateDrawable(
                "icon_help_normal.png", "icon_help_press.png"));
        RelativeLayout.LayoutParams infoIconParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activity, 30),
                DensityUtils.dpToPx(activity, 30));
        infoIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
        infoIconParams.setMargins(0, 0, 0, DensityUtils.dpToPx(activity, 9));
        infoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        infoIcon.setOnClickListener(new ProductHelpClickListener(this));

        return productHeader;
    }

    /**
     * Builds the same bordered amount list as showAmountDropdown from a given array, without
     * wrapping it in a PopupWindow. Each value gets a 30 dp row and a 0.5 dp divider, and all rows
     * share one TextViewClickListener bound to amountText.
     */
    private View createAmountList(TextView amountText, float[] amounts) {
        Activity activity = this.activity;

        LinearLayout containerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int borderColor = Color.parseColor("#dbdbdb");
        int backgroundColor = Color.parseColor("#ffffff");
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(backgroundColor);
        borderDrawable.setCornerRadius(5);
        borderDrawable.setStroke(1, borderColor);
        GradientDrawable bottomDrawable = new GradientDrawable();
        int fillColor = Color.parseColor("#ffffff");
        bottomDrawable.setColor(fillColor);
        bottomDrawable.setCornerRadius(0);
        LayerDrawable layeredDrawable = new LayerDrawable(new GradientDrawable[]{borderDrawable,
                bottomDrawable});
        layeredDrawable.setLayerInset(1, 1, 0, 1, 20);
        containerLayout.setBackgroundDrawable(layeredDrawable);
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        TextView[] amountViews = new TextView[amounts.length];
        TextViewClickListener clickListener = new TextViewClickListener(this, amountText);
        for (int i = 0; i < amounts.length; i++) {
            amountViews[i] = new TextView(activity);
            amountViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, ITEM_HEIGHT_DP)));
            amountViews[i].setGravity(Gravity.CENTER_VERTICAL);

            amountViews[i].setPadding(DensityUtils.dpToPx(activity, 3), 0, 0, 0);

            amountViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11.0);
            amountViews[i].setText(amounts[i] + "元");
            amountViews[i].setOnClickListener(clickListener);
            amountViews[i]
                    .setTextColor(createTextColorStateList(Color.parseColor("#333333"),
                            Color.parseColor("#FD8112"),
                            Color.parseColor("#333333"),
                            Color.parseColor("#333333")));
            containerLayout.addView(amountViews[i]);

            View divider = new View(activity);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, 0.5f));
            dividerParams.setMargins(DensityUtils.dpToPx(activity, 2), 0,
                    DensityUtils.dpToPx(activity, 2), 0);
            divider.setLayoutParams(dividerParams);
            int lineColor = Color.parseColor("#dbdbdb");
            GradientDrawable lineDrawable = new GradientDrawable();
            lineDrawable.setColor(lineColor);
            divider.setBackgroundDrawable(lineDrawable);
            containerLayout.addView(divider);
        }
        return containerLayout;
    }

    /**
     * Returns the 2 dp top_line 9-patch separator with 15 dp side margins; both orientation
     * branches give the same height.
     */
    private View createDivider() {
        View dividerLine = new View(activity);
        LinearLayout.LayoutParams layoutParams;
        int orientation = activity.getResources().getConfiguration().orientation;

        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 2));
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 2));
        }
        layoutParams.setMargins(DensityUtils.dpToPx(activity, 15), 0, DensityUtils.dpToPx(activity, 15), 0);
        dividerLine.setLayoutParams(layoutParams);
        dividerLine.setBackgroundDrawable(resources.getDrawable("top_line.9.png"));
        return dividerLine;
    }

    /**
     * Same separator, but the side margins follow the orientation: 26 dp in landscape, matching
     * the insets of createPriceRow, and 15 dp otherwise.
     */
    private View createAdaptiveDivider() {
        View dividerLine = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 2));
        int horizontalPadding;
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            horizontalPadding = DensityUtils.dpToPx(activity, 26);
        } else {
            horizontalPadding = DensityUtils.dpToPx(activity, 15);
        }
        layoutParams.setMargins(horizontalPadding, 0, horizontalPadding, 0);
        dividerLine.setLayoutParams(layoutParams);
        dividerLine.setBackgroundDrawable(resources.getDrawable("top_line.9.png"));
        return dividerLine;
    }

    /**
     * Builds the white panel of the landscape selection layout. It holds a 130 dp three-column
     * method grid with 95 dp columns, 8 dp horizontal and 18 dp vertical spacing, and the balance
     * bar below, all on the rounded-bottom background.
     */
    private View createSelectGridPanel() {

        LinearLayout contentPanel = new LinearLayout(activity);
        contentPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentPanel.setLayoutParams(panelLayoutParams);

        GridView methodGrid = new GridView(activity);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 130));
        gridParams.setMargins(DensityUtils.dpToPx(activity, 20), DensityUtils.dpToPx(activity, 18), DensityUtils.dpToPx(activity, 20), DensityUtils.dpToPx(activity, 5));
        methodGrid.setLayoutParams(gridParams);
        methodGrid.setNumColumns(3);
        methodGrid.setColumnWidth(DensityUtils.dpToPx(activity, 95));
        methodGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 8));
        methodGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 18));
        methodGrid.setAdapter(new MethodAdapter(activity, methods));
        methodGrid.setOnItemClickListener(itemClickListener);
        methodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        contentPanel.addView(methodGrid);
        contentPanel.addView(createBalanceBar(balance));
        contentPanel.setBackgroundDrawable(createRoundedBackground());
        return contentPanel;
    }

    /**
     * Rewrites the static balance text with a new value, keeping the prefix and suffix loaded by
     * the last createBalanceBar call. It returns silently when no bar has been built or the value
     * is null or empty, and "-1" is shown as "0". Only colour spans are set: #666666 around a
     * #f08200 value. With a 4-character prefix and "120", the value span covers characters 4 to 7.
     * As a view update, it belongs on the UI thread.
     */
    public static void updateBalanceText(String newBalance) {
        if (balanceText == null || TextUtils.isEmpty(newBalance)) {
            return;
        }

        String displayBalance = "-1".equals(newBalance) ? "0" : newBalance;
        SpannableString spannableBalance = new SpannableString(balancePrefix + displayBalance + balanceSuffix);
        spannableBalance.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, balancePrefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBalance.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), balancePrefix.length(),
                balancePrefix.length() + displayBalance.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBalance.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), balancePrefix.length() + displayBalance.length(),
                spannableBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(spannableBalance);
    }

    /**
     * Builds the strip under the method grid: a single-line balance text and, when
     * ChargeWrapper.chargeWrapper.noticeTitle is non-empty, a notice icon and scrolling notice on
     * the line below. The balance view, prefix and suffix go into the static fields that
     * updateBalanceText reuses. balance2 is displayed as passed, except that "-1" becomes "0".
     */
    private View createBalanceBar(String balance2) {
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout container = new RelativeLayout(activity);
        balanceText = new TextView(activity);
        // Id 1689 anchors the BELOW rules of the notice icon and notice text.
        balanceText.setId(1689);
        balanceText.setGravity(Gravity.LEFT);

        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        String displayBalance = "-1".equals(balance2) ? "0" : balance2;
        balancePrefix = resources.getString("pay_lebi_balance");
        balanceSuffix = " " + resources.getString("pay_lebi_tip");

        SpannableString spannableBalance = new SpannableString(balancePrefix + displayBalance + balanceSuffix);
        spannableBalance.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, balancePrefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBalance.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), balancePrefix.length(), balancePrefix.length() + displayBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan takes pixels, so the sp sizes are converted by hand with scaledDensity
        // and rounded. At scaledDensity 2.0 the value is drawn at (int) 24.5 = 24 px, which is 12
        // sp, and the suffix below at 20 px, which is 10 sp, against the view's 11 sp base size.
        spannableBalance.setSpan(new AbsoluteSizeSpan((int) (activity.getResources().getDisplayMetrics().scaledDensity * 12 + 0.5f)), balancePrefix.length(), balancePrefix.length() + displayBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBalance.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), balancePrefix.length() + displayBalance.length(), spannableBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBalance.setSpan(new AbsoluteSizeSpan((int) (activity.getResources().getDisplayMetrics().scaledDensity * 10 + 0.5f)), balancePrefix.length() + displayBalance.length(), spannableBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(spannableBalance);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        balanceText.setLayoutParams(layoutParams);

        int paddingValue = DensityUtils.dpToPx(activity, 15);
        // balanceText holds this same params object, so margins set after setLayoutParams still
        // apply when layout runs.
        layoutParams.setMargins(paddingValue, 0, paddingValue, 0);
        balanceText.setSingleLine();
        container.addView(balanceText);

        // INVISIBLE rather than GONE keeps the text's height, so the notice row placed BELOW id
        // 1689 stays in the same position whether or not the balance is shown.
        if (!balanceVisible) {
            balanceText.setVisibility(View.INVISIBLE);
        }
        // Reads the static ChargeWrapper.chargeWrapper, which must be non-null whenever a balance
        // bar is built.
        if (!TextUtils.isEmpty(ChargeWrapper.chargeWrapper.noticeTitle)) {

            Drawable drawable = this.resources.getDrawable("dgc_notice.png");

            ImageView topImg = new ImageView(activity);
            topImg.setId(2201);
            topImg.setBackgroundDrawable(drawable);

            MarqueeTextView marqueeTextView = new MarqueeTextView(activity);
            marqueeTextView.setId(1945);

            marqueeTextView.setText(ChargeWrapper.chargeWrapper.noticeTitle);

            marqueeTextView.setTextColor(Color.parseColor("#FD8112"));
            marqueeTextView.setEllipsize(TruncateAt.MARQUEE);
            marqueeTextView.setSingleLine();

            marqueeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            marqueeTextView.setHorizontallyScrolling(true);
            // A TextView's marquee scrolls only while the view is focused or selected, which is
            // why the notice text is made focusable in both touch and non-touch modes.
            marqueeTextView.setFocusable(true);
            marqueeTextView.setFocusableInTouchMode(true);
            // Taps on the notice go to MarqueeClickListener with this instance.
            marqueeTextView.setOnClickListener(new MarqueeClickListener(this));
            int orientation = activity.getResources().getConfiguration().orientation;
            boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
            // Both orientation branches place the 15 dp icon 15 dp from the left and 6 dp below
            // the balance text, and the 250 dp notice 40 dp from the left and 5 dp below it.
            if (isLandscape) {
                RelativeLayout.LayoutParams topImgParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 15),
                        DensityUtils.dpToPx(activity, 15));
                topImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                topImgParams.topMargin = DensityUtils.dpToPx(activity, 6);
                topImgParams.leftMargin = DensityUtils.dpToPx(activity, 15);
                topImgParams.addRule(RelativeLayout.BELOW, 1689);
                topImgParams.rightMargin = DensityUtils.dpToPx(activity, 5);
                container.addView(topImg, topImgParams);

                RelativeLayout.LayoutParams marqueeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 250),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // RIGHT_OF and ALIGN_PARENT_LEFT are both set, and RelativeLayout applies
                // ALIGN_PARENT_LEFT after RIGHT_OF. The text's left edge therefore sits at the 40
                // dp margin, which is past the icon's 15 dp margin, 15 dp width and 5 dp right
                // margin, totalling 35 dp.
                marqueeParams.addRule(RelativeLayout.RIGHT_OF, 2201);
                marqueeParams.addRule(RelativeLayout.BELOW, 1689);
                marqueeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                marqueeParams.leftMargin = DensityUtils.dpToPx(activity, 40);
                marqueeParams.topMargin = DensityUtils.dpToPx(activity, 5);
                marqueeParams.rightMargin = DensityUtils.dpToPx(activity, 5);
                container.addView(marqueeTextView, marqueeParams);
            } else {
                RelativeLayout.LayoutParams topImgParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dpToPx(activity, 15),
                        DensityUtils.dpToPx(activity, 15));
                topImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                topImgParams.topMargin = DensityUtils.dpToPx(activity, 6);
                topImgParams.leftMargin = DensityUtils.dpToPx(activity, 15);
                topImgParams.addRule(RelativeLayout.BELOW, 1689);
                topImgParams.rightMargin = DensityUtils.dpToPx(activity, 5);
                container.addView(topImg, topImgParams);

                RelativeLayout.LayoutParams marqueeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 250),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                marqueeParams.addRule(RelativeLayout.RIGHT_OF, 2201);
                marqueeParams.addRule(RelativeLayout.BELOW, 1689);
                marqueeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                marqueeParams.leftMargin = DensityUtils.dpToPx(activity, 40);
                marqueeParams.topMargin = DensityUtils.dpToPx(activity, 5);
                marqueeParams.rightMargin = DensityUtils.dpToPx(activity, 5);
                container.addView(marqueeTextView, marqueeParams);
            }
        }
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * Package-level entry to parseAmount. The popup argument is not read; only defaultValue and
     * the TextView's text decide the result.
     */
    static float resolveAmount(RechargeDialog popup, float defaultValue, TextView amountText) {
        return parseAmount(defaultValue, amountText);
    }

    /**
     * Replaces the open-popup reference. Passing null makes the next showAmountDropdown or
     * toggleFastPayMenu call build a new popup instead of dismissing one.
     */
    final void setDropdownPopup(PopupWindow popupWindow) {
        dropdownPopup = popupWindow;
    }

    /**
     * Recovers a number from display text by deleting every character that is not a digit or a dot
     * and parsing what remains, so " 30.00元" becomes "30.00", which is 30.0. When nothing parsable
     * remains, as with an empty result or "1.2.3", the NumberFormatException is caught and
     * defaultValue is returned.
     */
    private static float parseAmount(float defaultValue, TextView amountText) {
        float amount = defaultValue;
        try {
            amount = Float.parseFloat(amountText.getText().toString()
                    .replaceAll("[^\\d\\.]", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Builds the white panel of the portrait selection layout: a 180 dp three-column method grid
     * with 15 dp side and bottom margins, a 22 dp top margin, and 8 dp horizontal and 15 dp
     * vertical spacing, followed by the balance bar on the rounded-bottom background.
     */
    private LinearLayout createCompactGridPanel() {
        LinearLayout gridPanel = new LinearLayout(activity);
        gridPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridPanel.setLayoutParams(panelParams);

        GridView methodGrid = new GridView(activity);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 180));
        int edgeMargin = DensityUtils.dpToPx(activity, 15);
        gridParams.setMargins(edgeMargin, DensityUtils.dpToPx(activity, 22), edgeMargin, edgeMargin);
        methodGrid.setPadding(0, 0, 0, 0);
        methodGrid.setLayoutParams(gridParams);
        methodGrid.setNumColumns(3);
        methodGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 8));
        methodGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 15));
        methodGrid.setAdapter(new MethodAdapter(activity, methods));
        methodGrid.setOnItemClickListener(itemClickListener);
        methodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridPanel.addView(methodGrid);
        gridPanel.addView(createBalanceBar(balance));
        gridPanel.setBackgroundDrawable(createRoundedBackground());
        return gridPanel;
    }

    /**
     * Converts dp to pixels for this instance's activity through DensityUtils.dpToPx;
     * MethodAdapter uses it for all of its cell sizes.
     */
    private int toPx(float value) {
        return DensityUtils.dpToPx(activity, value);

    }

    /**
     * Converts an sp size to pixels with scaledDensity, rounding by adding 0.5 before the cast: 14
     * sp at scaledDensity 2.0 gives 28.5, stored as 28.
     */
    private int toSp(float value) {
        final float scale = activity.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Flat #dbdbdb fill, the same colour as the 1 px lines in createProductRow and the dropdown
     * dividers.
     */
    private static Drawable createDividerDrawable() {
        int color = Color.parseColor("#dbdbdb");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Builds a right-aligned, 20 dp high hotline line. Linkify turns the digit run it recognises
     * as a phone number into a tappable link.
     */
    private View createServicePhoneView() {

        TextView servicePhone = new TextView(activity);
        servicePhone.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(activity, 20)));
        servicePhone.setTextColor(Color.parseColor("#333333"));
        servicePhone.setText("客服热线：4000000000");
        servicePhone.setGravity(Gravity.RIGHT);

        Linkify.addLinks(servicePhone, Linkify.PHONE_NUMBERS);
        LinearLayout phoneLayout = new LinearLayout(activity);
        phoneLayout.setGravity(Gravity.RIGHT);
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        phoneLayout.addView(servicePhone);
        return phoneLayout;
    }

    /**
     * Shows the HTML from PaymentPlugin.getInstance().getHelpContent() in a WebView with
     * JavaScript enabled. A null base URL makes the markup load as UTF-8 text under about:blank,
     * and NoOverrideWebViewClient, given this instance, receives the page callbacks. The WebView
     * fills a container padded 10 dp at the sides and bottom.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private View createHelpWebView() {
        WebView alipayHelpText = new WebView(activity);
        alipayHelpText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = alipayHelpText.getSettings();
        webSettings.setJavaScriptEnabled(true);
        alipayHelpText.setWebViewClient(new NoOverrideWebViewClient(this));
        alipayHelpText.loadDataWithBaseURL(null, PaymentPlugin.getInstance().getHelpContent(), "text/html", "utf-8", null);
        LinearLayout helpLayout = new LinearLayout(activity);
        helpLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        helpLayout.addView(alipayHelpText);

        helpLayout.setPadding(DensityUtils.dpToPx(activity, 10), 0, DensityUtils.dpToPx(activity, 10),
                DensityUtils.dpToPx(activity, 10));

        return helpLayout;
    }

    /**
     * Builds the whole quick-pay view in one method: a 60 dp header with centred title and close
     * button, the top_line separator, and a body holding the optional product line, the amount
     * row, the selected-method row with its arrow, and the pay button. It sets fastPayMode and
     * needs a non-null selectedMethod, whose identifier and name are read directly.
     */
    private View createFastPayLayout(String title, String productName, float amount) {
        fastPayMode = true;

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundDrawable(resources.getDrawable("centerdialog_bg.9.png"));

        RelativeLayout headerLayout = new RelativeLayout(activity);
        headerLayout.setPadding(DensityUtils.dpToPx(activity, 18), 0, DensityUtils.dpToPx(activity, 18), 0);

        ImageView closeButton = new ImageView(activity);
        closeButton.setImageDrawable(createPressedStateDrawable("icon_close_normal.png",
                "icon_close_press.png"));
        TextView headerText = new TextView(activity);
        headerText.setText(title);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerText.setTextColor(Color.parseColor("#333333"));

        ViewGroup.LayoutParams headerLayoutParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,

                DensityUtils.dpToPx(activity, 60));
        headerLayout.setLayoutParams(headerLayoutParams);

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 30),
                DensityUtils.dpToPx(activity, 30));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(closeButton, closeButtonParams);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        headerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(headerText, headerTextParams);
        // The close button's taps go to CloseClickListener with this instance, which gives it
        // access to the dialog field.
        closeButton.setOnClickListener(new CloseClickListener(this));
        rootLayout.addView(headerLayout);

        View topDividerLine = new View(activity);

        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 2));
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        dividerLayoutParams.setMargins(DensityUtils.dpToPx(activity, 15), 0, DensityUtils.dpToPx(activity, 15), 0);
        topDividerLine.setLayoutParams(dividerLayoutParams);
        topDividerLine.setBackgroundDrawable(resources.getDrawable("top_line.9.png"));
        rootLayout.addView(topDividerLine);
        LinearLayout bodyLayout = new LinearLayout(activity);
        bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout productInfoLayout = new LinearLayout(activity);
        TextView productLabel = new TextView(activity);
        productLabel.setText(resources.getString("product_label"));
        productLabel.setTextColor(Color.parseColor("#333333"));
        productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        TextView productText = new TextView(activity);
        productText.setText(productName);
        productText.setTextColor(Color.parseColor("#333333"));
        productText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        productInfoLayout.setPadding(DensityUtils.dpToPx(activity, 5), 0, 0, 0);
        productInfoLayout.addView(productLabel);
        productInfoLayout.addView(productText);
        // A null or empty product name hides the whole product line with GONE, so the amount line
        // moves up into its place.
        if (TextUtils.isEmpty(productName)) {
            productInfoLayout.setVisibility(View.GONE);
        } else {
            productInfoLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout amountLayout = new LinearLayout(activity);
        TextView amountLabel = new TextView(activity);
        amountLabel.setText(resources.getString("fast_pay_label"));
        amountLabel.setTextColor(Color.parseColor("#333333"));
        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // amount + "" gives text such as "30.0", which createAmountRow parses again and shows as "
        // 30.00元". The call also points amountText, amountArrow and amountContainer at this row.
        RelativeLayout amountInfoLayout = createAmountRow(amount + "");
        amountInfoLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        amountLayout.addView(amountLabel);
        amountLayout.addView(amountInfoLayout);

        LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 50));
        amountLayoutParams.setMargins(0, 0, 0, 0);
        amountLayout.setLayoutParams(amountLayoutParams);
        amountLayout.setPadding(DensityUtils.dpToPx(activity, 5), 0, 0, 0);
        amountLayout.setGravity(Gravity.CENTER_VERTICAL);

        Button confirmButton = new Button(activity);
        confirmButton.setText(resources.getString("card_pay_paynow"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
        confirmButton.setTextColor(Color.parseColor("#ffffff"));
        confirmButton.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 45)));
        confirmButton.setBackgroundDrawable(createPressedStateDrawable(
                "center_button_normal.9.png", "center_button_press.9.png"));

        bodyLayout.addView(productInfoLayout);
        bodyLayout.addView(amountLayout);

        // Both states use the same methodIconFiles entry, so the method icon looks the same
        // whether or not it is pressed.
        StateListDrawable methodIcon = createPressedStateDrawable(methodIconFiles.get(selectedMethod.identifier), methodIconFiles.get(selectedMethod.identifier));
        String methodText = selectedMethod.name;
        if (methodText == null) {
            methodText = "empty";
        }
        ImageView methodImg = new ImageView(activity);
        methodImg.setImageDrawable(methodIcon);
        methodImg.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        // Ids 1 to 5 only have to be unique inside each RelativeLayout, where the RIGHT_OF rules
        // use them: the name sits right of id 1 and the notes right of id 2.
        methodImg.setId(1);
        methodImg.setScaleType(ImageView.ScaleType.CENTER);

        TextView methodTextView = new TextView(activity);
        methodTextView.setText(methodText);
        methodTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        methodTextView.setTextColor(Color.parseColor("#333333"));

        methodTextView.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodTextView.setId(2);

        TextView method_notes = new TextView(activity);
        method_notes.setText("");
        method_notes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        method_notes.setTextColor(Color.parseColor("#666666"));
        method_notes.setId(3);

        // fastPayArrow is replaced here, so toggleFastPayMenu swaps icons on the arrow of the
        // layout built last.
        fastPayArrow = new ImageView(activity);
        fastPayArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fastPayArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fastPayArrow.setImageDrawable(createPressedStateDrawable("select_down_normal.png",
                "select_down_press.png"));
        fastPayArrow.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        fastPayArrow.setId(4);

        RelativeLayout selectedMethodLayout = new RelativeLayout(activity);

        selectedMethodLayout.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        selectedMethodLayout.setId(5);

        RelativeLayout.LayoutParams clayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 40),
                DensityUtils.dpToPx(activity, 40));
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);

        selectedMethodLayout.addView(methodImg, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodImg.getId());
        selectedMethodLayout.addView(methodTextView, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodTextView.getId());
        selectedMethodLayout.addView(method_notes, clayoutParams);

        RelativeLayout mainLayout = new RelativeLayout(activity);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 40));

        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(selectedMethodLayout, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 35),
                DensityUtils.dpToPx(activity, 35));
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(fastPayArrow, clayoutParams);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(0, DensityUtils.dpToPx(activity, 10), 0,
                DensityUtils.dpToPx(activity, 26));
        mainLayout.setLayoutParams(mainParams);
        // The arrow's listener receives the whole method row, its icon, name and notes views, and
        // the amount.
        fastPayArrow
                .setOnClickListener(new FastPayArrowClickListener(this, mainLayout, methodImg,
                        methodTextView, method_notes, amount));
        bodyLayout.addView(mainLayout);
        bodyLayout.addView(confirmButton);
        bodyLayout.setPadding(DensityUtils.dpToPx(activity, 15), DensityUtils.dpToPx(activity, 10), DensityUtils.dpToPx(activity, 15), 0);
        // The pay button's taps go to PayClickListener with this instance.
        confirmButton.setOnClickListener(new PayClickListener(this));
        rootLayout.addView(bodyLayout);

        return rootLayout;
    }

    /**
     * Builds the 60 dp quick-pay header on its own: title centred, a 30 dp close button centred
     * vertically at the right, and 18 dp side padding. The close button's listener receives this
     * instance.
     */
    private View createFastPayHeader(String title) {
        RelativeLayout headerLayout = new RelativeLayout(activity);
        headerLayout.setPadding(DensityUtils.dpToPx(activity, 18), 0, DensityUtils.dpToPx(activity, 18), 0);

        ImageView closeButton = new ImageView(activity);
        closeButton.setImageDrawable(createPressedStateDrawable("icon_close_normal.png",
                "icon_close_press.png"));
        TextView headerText = new TextView(activity);
        headerText.setText(title);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerText.setTextColor(Color.parseColor("#333333"));

        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 60)));

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 30),
                DensityUtils.dpToPx(activity, 30));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(closeButton, closeButtonParams);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        headerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(headerText, headerTextParams);
        closeButton.setOnClickListener(new CloseClickListener(this));
        return headerLayout;
    }

    /**
     * Builds the quick-pay body below the header: the product line, the amount line, the
     * selected-method row with its arrow, and the pay button, padded 15 dp at the sides and 10 dp
     * at the top. selectedMethod must be set first, because its identifier and name are read
     * without a null check; a null name is shown as "empty".
     */
    private View createFastPayCompact(String productName, float amount) {
        LinearLayout compactLayout = new LinearLayout(activity);
        compactLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        compactLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout productInfoLayout = new LinearLayout(activity);
        TextView productLabel = new TextView(activity);
        productLabel.setText(resources.getString("product_label"));
        productLabel.setTextColor(Color.parseColor("#333333"));
        productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        TextView productText = new TextView(activity);
        productText.setText(productName);
        productText.setTextColor(Color.parseColor("#333333"));
        productText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        productInfoLayout.setPadding(DensityUtils.dpToPx(activity, 5), 0, 0, 0);
        productInfoLayout.addView(productLabel);
        productInfoLayout.addView(productText);
        // A null or empty product name hides the product line with GONE, so the body starts with
        // the amount line.
        if (TextUtils.isEmpty(productName)) {
            productInfoLayout.setVisibility(View.GONE);
        } else {
            productInfoLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout amountLayout = new LinearLayout(activity);
        TextView amountLabel = new TextView(activity);
        amountLabel.setText(resources.getString("fast_pay_label"));
        amountLabel.setTextColor(Color.parseColor("#333333"));
        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // createAmountRow receives text such as "30.0" and shows " 30.00元". It also repoints
        // amountText, amountArrow and amountContainer to this row, which is the one the amount
        // dropdown then uses.
        RelativeLayout amountInfoLayout = createAmountRow(amount + "");
        amountInfoLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        amountLayout.addView(amountLabel);
        amountLayout.addView(amountInfoLayout);

        LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,

                DensityUtils.dpToPx(activity, 50));
        amountLayoutParams.setMargins(0, 0, 0, 0);
        amountLayout.setLayoutParams(amountLayoutParams);
        amountLayout.setPadding(DensityUtils.dpToPx(activity, 5), 0, 0, 0);
        amountLayout.setGravity(Gravity.CENTER_VERTICAL);

        Button confirmButton = new Button(activity);
        confirmButton.setText(resources.getString("card_pay_paynow"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setTextColor(Color.parseColor("#ffffff"));

        confirmButton.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 45)));
        confirmButton.setBackgroundDrawable(createPressedStateDrawable(
                "center_button_normal.9.png", "center_button_press.9.png"));

        compactLayout.addView(productInfoLayout);
        compactLayout.addView(amountLayout);

        // The icon comes from methodIconFiles for the selected identifier, and the same file
        // serves as both the normal and pressed image.
        StateListDrawable methodIcon = createPressedStateDrawable(methodIconFiles.get(selectedMethod.identifier), methodIconFiles.get(selectedMethod.identifier));
        String methodText = selectedMethod.name;
        if (methodText == null) {
            methodText = "empty";
        }
        ImageView methodImg = new ImageView(activity);
        methodImg.setImageDrawable(methodIcon);
        methodImg.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodImg.setId(1);
        methodImg.setScaleType(ImageView.ScaleType.CENTER);

        TextView methodTextView = new TextView(activity);
        methodTextView.setText(methodText);
        methodTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        methodTextView.setTextColor(Color.parseColor("#333333"));

        methodTextView.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodTextView.setId(2);

        TextView method_notes = new TextView(activity);
        method_notes.setText("");
        method_notes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        method_notes.setTextColor(Color.parseColor("#666666"));
        method_notes.setId(3);

        // toggleFastPayMenu dereferences this field, so this builder has to run before the menu
        // can be toggled.
        fastPayArrow = new ImageView(activity);
        fastPayArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fastPayArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fastPayArrow.setImageDrawable(createPressedStateDrawable("select_down_normal.png",
                "select_down_press.png"));
        fastPayArrow.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        fastPayArrow.setId(4);

        RelativeLayout selectedMethodLayout = new RelativeLayout(activity);

        selectedMethodLayout.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        selectedMethodLayout.setId(5);

        RelativeLayout.LayoutParams clayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 40),
                DensityUtils.dpToPx(activity, 40));
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);

        selectedMethodLayout.addView(methodImg, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodImg.getId());
        selectedMethodLayout.addView(methodTextView, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodTextView.getId());
        selectedMethodLayout.addView(method_notes, clayoutParams);

        RelativeLayout mainLayout = new RelativeLayout(activity);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 40));

        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(selectedMethodLayout, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 35),
                DensityUtils.dpToPx(activity, 35));
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(fastPayArrow, clayoutParams);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(0, DensityUtils.dpToPx(activity, 10), 0,
                DensityUtils.dpToPx(activity, 26));
        mainLayout.setLayoutParams(mainParams);
        // The listener is given the row, its icon, name and notes views, and the amount shown in
        // this body.
        fastPayArrow
                .setOnClickListener(new FastPayArrowClickListener(this, mainLayout, methodImg,
                        methodTextView, method_notes, amount));

        compactLayout.addView(mainLayout);
        compactLayout.addView(confirmButton);
        compactLayout.setPadding(DensityUtils.dpToPx(activity, 15), DensityUtils.dpToPx(activity, 10), DensityUtils.dpToPx(activity, 15), 0);
        // The pay button's taps go to PayClickListener with this instance.
        confirmButton.setOnClickListener(new PayClickListener(this));

        return compactLayout;
    }

    /**
     * Builds only the selected-method row for a given icon, name and note: a 40 dp framed bar with
     * icon, name and note, plus a 35 dp arrow at the right. A null name becomes "empty" and a null
     * note becomes an empty string. Like the quick-pay builders, it replaces fastPayArrow.
     */
    private View createMethodRow(Drawable methodIcon, String methodName, String methodNote, float amount) {
        String text = methodName;
        if (text == null) {
            text = "empty";
        }
        ImageView methodImg = new ImageView(activity);
        methodImg.setImageDrawable(methodIcon);
        methodImg.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodImg.setId(1);
        methodImg.setScaleType(ImageView.ScaleType.CENTER);

        TextView methodTextView = new TextView(activity);
        methodTextView.setText(text);
        methodTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        methodTextView.setTextColor(Color.parseColor("#333333"));

        methodTextView.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodTextView.setId(2);
        if (methodNote == null) {
            methodNote = "";
        }
        TextView method_notes = new TextView(activity);
        method_notes.setText(methodNote);
        method_notes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        method_notes.setTextColor(Color.parseColor("#666666"));
        method_notes.setId(3);

        fastPayArrow = new ImageView(activity);
        fastPayArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fastPayArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fastPayArrow.setImageDrawable(createPressedStateDrawable("select_down_normal.png",
                "select_down_press.png"));
        fastPayArrow.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        fastPayArrow.setId(4);

        RelativeLayout selectedMethodLayout = new RelativeLayout(activity);

        selectedMethodLayout.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        selectedMethodLayout.setId(5);

        RelativeLayout.LayoutParams clayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 40),
                DensityUtils.dpToPx(activity, 40));
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);

        selectedMethodLayout.addView(methodImg, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodImg.getId());
        selectedMethodLayout.addView(methodTextView, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodTextView.getId());
        selectedMethodLayout.addView(method_notes, clayoutParams);

        RelativeLayout mainLayout = new RelativeLayout(activity);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 40));

        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(selectedMethodLayout, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 35),
                DensityUtils.dpToPx(activity, 35));
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(fastPayArrow, clayoutParams);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(0, DensityUtils.dpToPx(activity, 10), 0,
                DensityUtils.dpToPx(activity, 26));
        mainLayout.setLayoutParams(mainParams);
        fastPayArrow
                .setOnClickListener(new FastPayArrowClickListener(this, mainLayout, methodImg,
                        methodTextView, method_notes, amount));

        return mainLayout;
    }

    /**
     * Opens or closes the quick-pay menu under anchor. An open popup is dismissed, the arrow is
     * reset to the down icon and the field is cleared. Otherwise the arrow flips to the up icon,
     * and a popup as wide as anchor and 35 dp tall is shown 2 dp below it. fastPayArrow must
     * already exist.
     */
    void toggleFastPayMenu(View anchor, float amount) {
        if (dropdownPopup != null) {
            fastPayArrow.setImageDrawable(createPressedStateDrawable("select_down_normal.png",
                    "select_down_press.png"));
            dropdownPopup.dismiss();
            dropdownPopup = null;
            return;
        }

        fastPayArrow.setImageDrawable(createPressedStateDrawable("select_up_normal.png",
                "select_up_press.png"));

        LinearLayout menuLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        menuLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));

        menuLayout.setLayoutParams(menuParams);
        menuLayout.setOrientation(LinearLayout.VERTICAL);

        TextView otherMethod = new TextView(activity);
        otherMethod.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 30)));

        otherMethod.setGravity(Gravity.CENTER_VERTICAL);

        otherMethod.setPadding(DensityUtils.dpToPx(activity, 3), 0, 0, 0);

        otherMethod.setText(resources.getString("fast_pay_other"));
        otherMethod
                .setTextColor(createTextColorStateList(Color.parseColor("#333333"),
                        Color.parseColor("#157dfb"),
                        Color.parseColor("#333333"),
                        Color.parseColor("#333333")));
        // The menu's only entry is fast_pay_other, whose listener receives this instance and the
        // amount.
        otherMethod.setOnClickListener(new FastPayOtherClickListener(this, amount));
        menuLayout.addView(otherMethod);
        dropdownPopup = new PopupWindow(menuLayout, anchor.getWidth(), DensityUtils.dpToPx(
                activity, 35));

        dropdownPopup = new PopupWindow(menuLayout, anchor.getWidth(), DensityUtils.dpToPx(
                activity, 35));
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(false);

        dropdownPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dropdownPopup.showAsDropDown(anchor, 0, DensityUtils.dpToPx(activity, 2));
    }

    /**
     * Builds a list of every charge method. Each entry is a framed row with the icon_edit_ image,
     * the method name and an empty note, followed by a pop_line divider. All rows share one
     * MethodItemClickListener that is also given the arrow, button and amount views.
     */
    private View createMethodList(ImageView amountArrowImg, TextView fastPayButton,
                                  TextView amountText) {
        Activity activity = this.activity;

        LinearLayout containerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        containerLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        MethodItemClickListener clickListener = new MethodItemClickListener(this, amountArrowImg,
                fastPayButton, amountText);
        for (int i = 0; i < methods.size(); i++) {
            ChargeMethod method = methods.get(i);
            Integer methodIdentifier = method.identifier;
            // Falls back to icon_card.png whenever methodIconNames has no entry for the
            // identifier.
            String iconName = methodIconNames.get(methodIdentifier);
            if (iconName == null) {
                iconName = "icon_card.png";
            }
            Drawable methodIcon = resources.getDrawable(iconName);
            String name = method.name;
            ImageView methodImg = new ImageView(activity);
            methodImg.setImageDrawable(createPressedStateDrawable("icon_edit_.png",
                    "icon_edit_.png"));
            methodImg.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
            methodImg.setId(1);
            TextView entryTextView = new TextView(activity);
            entryTextView.setText(name);
            entryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            entryTextView.setTextColor(Color.parseColor("#333333"));
            entryTextView.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
            entryTextView.setId(2);
            TextView entryNote = new TextView(activity);
            entryNote.setText("");
            entryNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            entryNote.setTextColor(Color.parseColor("#666666"));
            entryNote.setId(3);

            RelativeLayout entryRow = new RelativeLayout(activity);
            entryRow.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
            entryRow.setId(5);

            RelativeLayout.LayoutParams entryImgParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            entryImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            entryImgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            entryRow.addView(methodImg, entryImgParams);

            RelativeLayout.LayoutParams entryTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            entryTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            entryTextParams.addRule(RelativeLayout.RIGHT_OF, methodImg.getId());
            entryRow.addView(entryTextView, entryTextParams);

            RelativeLayout.LayoutParams noteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            noteParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            noteParams.addRule(RelativeLayout.RIGHT_OF, entryTextView.getId());
            entryRow.addView(entryNote, noteParams);

            RelativeLayout containerRow = new RelativeLayout(activity);

            RelativeLayout.LayoutParams containerRowParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, 30));
            containerRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            containerRowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerRow.addView(entryRow, containerRowParams);
            containerRow.setLayoutParams(new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, 20)));
            // Each row carries its ChargeMethod as its tag, which lets the one shared listener
            // tell which method a tapped view stands for.
            containerRow.setTag(method);
            containerRow.setOnClickListener(clickListener);
            containerLayout.addView(containerRow);
            View divider = new View(activity);

            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, 1));
            dividerParams.setMargins(DensityUtils.dpToPx(activity, 2), 0,
                    DensityUtils.dpToPx(activity, 2), 0);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundDrawable(resources.getDrawable("pop_line.png"));

            containerLayout.addView(divider);
        }
        return containerLayout;
    }

    /**
     * Builds one 20 dp entry with no click handling: the icon_edit_ image, the name and the note,
     * with a null note shown as an empty string, placed left to right through the RIGHT_OF rules
     * on ids 1 and 2.
     */
    private View createMethodEntry(String entryName, String entryNote) {

        ImageView methodImg = new ImageView(activity);
        methodImg.setImageDrawable(createPressedStateDrawable("icon_edit_.png", "icon_edit_.png"));
        methodImg.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodImg.setId(1);

        TextView methodTextView = new TextView(activity);
        methodTextView.setText(entryName);
        methodTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        methodTextView.setTextColor(Color.parseColor("#333333"));

        methodTextView.setPadding(DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5), 0);
        methodTextView.setId(2);
        if (entryNote == null) {
            entryNote = "";
        }
        TextView method_notes = new TextView(activity);
        method_notes.setText(entryNote);
        method_notes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        method_notes.setTextColor(Color.parseColor("#666666"));
        method_notes.setId(3);

        RelativeLayout selectedMethodLayout = new RelativeLayout(activity);

        selectedMethodLayout.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        selectedMethodLayout.setId(5);

        RelativeLayout.LayoutParams clayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        selectedMethodLayout.addView(methodImg, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodImg.getId());
        selectedMethodLayout.addView(methodTextView, clayoutParams);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        clayoutParams.addRule(RelativeLayout.RIGHT_OF, methodTextView.getId());
        selectedMethodLayout.addView(method_notes, clayoutParams);

        RelativeLayout mainLayout = new RelativeLayout(activity);

        clayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 30));

        clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(selectedMethodLayout, clayoutParams);

        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 20)));
        return mainLayout;
    }

    /**
     * Builds the content of the quick-pay menu without a PopupWindow: one 30 dp fast_pay_other
     * entry that turns #157dfb while pressed, whose listener receives the amount.
     */
    private View createFastPayOption(float amount) {
        Activity activity = this.activity;

        LinearLayout containerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        containerLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        TextView otherMethod = new TextView(activity);
        otherMethod.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 30)));

        otherMethod.setGravity(Gravity.CENTER_VERTICAL);

        otherMethod.setPadding(DensityUtils.dpToPx(activity, 3), 0, 0, 0);

        otherMethod.setText(resources.getString("fast_pay_other"));
        otherMethod
                .setTextColor(createTextColorStateList(Color.parseColor("#333333"),
                        Color.parseColor("#157dfb"),
                        Color.parseColor("#333333"),
                        Color.parseColor("#333333")));
        otherMethod.setOnClickListener(new FastPayOtherClickListener(this, amount));
        containerLayout.addView(otherMethod);
        return containerLayout;
    }

    /**
     * Builds an image that switches to the pressed drawable while the view is pressed and enabled.
     * StateListDrawable uses the first state set that matches, so the pressed entry must come
     * before the plain enabled one, which would otherwise also match a pressed view.
     */
    final StateListDrawable createPressedStateDrawable(String normal, String pressed) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalDrawable = resources.getDrawable(normal);
        Drawable pressedDrawable = resources.getDrawable(pressed);

        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);

        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        // The empty set matches any state, so a disabled view shows the normal image.
        drawable.addState(new int[]{}, normalDrawable);

        return drawable;
    }

    /**
     * Maps view states to the four colours, taking the first entry that matches. An enabled view
     * gets pressedColor when pressed, focusedColor when focused, and normalColor otherwise. Entry
     * 2 needs only state_enabled, so entries 3 and 4 apply only to disabled views: focused gives
     * focusedColor, in a focused window gives unableColor, and anything else gives normalColor.
     */
    private static ColorStateList createTextColorStateList(int normalColor, int pressedColor,
                                                           int focusedColor, int unableColor) {
        // colors[i] belongs to states[i], so the two arrays must be kept in the same order when
        // either is edited.
        int[] colors = new int[]{pressedColor, focusedColor, normalColor, focusedColor, unableColor,
                normalColor};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    private static void noOp() {
    }

    private static void emptyStub() {
    }

    /**
     * Loads the grid icon for a method identifier from methodIconNames, falling back to
     * icon_card.png when the identifier has no entry.
     */
    private Drawable getMethodIcon(Integer methodId) {
        String iconName = methodIconNames.get(methodId);
        if (iconName == null) {
            iconName = "icon_card.png";
        }
        Drawable methodIcon = resources.getDrawable(iconName);
        return methodIcon;
    }

    /**
     * Gives an image a grey look while touched. The icon is loaded twice; the second load gets a
     * colour filter, the first is set on the view, and both go to IconTouchListener with the view.
     */
    private void setIconWithTouchFeedback(ImageView imageView, String iconName) {
        StateListDrawable touchDrawable = new StateListDrawable();
        Drawable normalDrawable = resources.getDrawable(iconName);
        Drawable highlightedDrawable = resources.getDrawable(iconName);
        // Every view passed here gets id 1550, including the help icon and the amount arrows. None
        // of the RelativeLayout rules in this class refer to 1550.
        imageView.setId(1550);
        // Each RGB output ignores the input colour and takes the constant offset 170, while alpha
        // passes through unchanged. The filtered icon therefore becomes a flat (170, 170, 170)
        // grey silhouette with the original transparency.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                0, 0, 0, 0, 170,
                0, 0, 0, 0, 170,
                0, 0, 0, 0, 170,
                0, 0, 0, 1, 0});
        highlightedDrawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        imageView.setImageDrawable(normalDrawable);
        imageView.setOnTouchListener(new IconTouchListener(this, imageView, highlightedDrawable, normalDrawable));
    }

    /**
     * Checkbox button drawable: the checked image when checked and enabled, the unchecked one
     * otherwise. The checked pair comes first because the first matching state set wins.
     */
    private Drawable createCheckedStateDrawable(String uncheckedIcon, String checkedIcon) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable uncheckedDrawable = resources.getDrawable(uncheckedIcon);
        Drawable checkedDrawable = resources.getDrawable(checkedIcon);

        stateDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checkedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, uncheckedDrawable);
        stateDrawable.addState(new int[]{}, uncheckedDrawable);

        return stateDrawable;
    }

    /**
     * Holder for two strings. The private constructor limits creation to code inside
     * RechargeDialog, and being an inner class, each instance belongs to a RechargeDialog.
     */
    public final class TextPair {
        public String first;
        public String second;

        private TextPair() {
        }
    }

    /**
     * Feeds the method grids with one cell per ChargeMethod, showing the method's icon, a checkbox
     * for identifier 31 only, and a badge when the discount is non-zero. It keeps the list
     * reference it was given, so count and items follow that list, and changes to the list need
     * notifyDataSetChanged before the grid redraws.
     */
    final class MethodAdapter extends BaseAdapter {
        final RechargeDialog owner = RechargeDialog.this;
        private Context context = null;
        private List<ChargeMethod> methods = null;

        public MethodAdapter(Context context, List<ChargeMethod> methods) {
            this.context = context;
            this.methods = methods;
        }

        @Override
        public final int getCount() {
            return methods.size();
        }

        @Override
        public final Object getItem(int position) {
            return methods.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, so ids move with the items whenever the list
            // changes.
            return position;
        }

        /**
         * Builds a cell the first time a position needs one and reuses it afterwards. A new cell
         * is a RelativeLayout with a 54 dp column holding the 48 dp icon on the center_item_bg
         * background. The checkbox and badge are added only while a cell is built, from the method
         * at that position; a recycled cell keeps those extras, and only the icon and label are
         * set again.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ChargeMethod method = methods.get(position);
            ViewHolder viewHolder;
            RelativeLayout methodLayout;
            LinearLayout holderLayout;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                holderLayout = new LinearLayout(context);
                holderLayout.setOrientation(LinearLayout.VERTICAL);
                // Badge side is two thirds of 48 dp in pixels using integer math, multiplying
                // before dividing: if 48 dp is 96 px, 96 × 2 / 3 = 64 px.
                int discountDimension = DensityUtils.dpToPx(context, 48) * 2 / 3;

                // The column is 140 by 48 dp in landscape and 95 by 48 dp in portrait.
                if (isLandscape()) {
                    holderLayout.setLayoutParams(new AbsListView.LayoutParams(toPx(140), toPx(48)));
                } else {
                    holderLayout.setLayoutParams(new AbsListView.LayoutParams(toPx(95), toPx(48)));
                }

                viewHolder.icon = new ImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        toPx(48));
                iconParams.setMargins(0, 0, 0, toPx(4));
                viewHolder.icon.setLayoutParams(iconParams);
                viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.icon.setPadding(toPx(1), 0, toPx(1), 0);

                viewHolder.label = new TextView(context);
                viewHolder.label.setTextColor(Color.parseColor("#333333"));
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14.0);
                viewHolder.label.setGravity(Gravity.CENTER);
                viewHolder.label.setVisibility(View.GONE);

                holderLayout.addView(viewHolder.icon);
                holderLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                holderLayout.setBackgroundDrawable(resources.getDrawable("center_item_bg.png"));

                methodLayout = new RelativeLayout(context);
                convertView = methodLayout;
                methodLayout.addView(holderLayout, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        toPx(54)));

                int methodId = method.identifier;
                // Only identifier 31 gets a 16 dp checkbox pinned to the bottom of the cell, 10 dp
                // from the left and 1 dp above the bottom, with its initial state taken from
                // balanceChecked.
                if (method.identifier == 31) {
                    RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            toPx(16));

                    int paymentMethod = method.identifier;
                    String checkboxText = "_use_checkbox_tip";
                    CheckBox balanceCheckBox = new CheckBox(context);
                    balanceCheckBox.setTextColor(Color.parseColor("#333333"));
                    balanceCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    balanceCheckBox.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    balanceCheckBox.setText(resources.getString(checkboxText));
                    // A focusable child inside an AdapterView item stops the grid's item click
                    // from firing. Turning focus off keeps taps on the rest of the cell reaching
                    // itemClickListener.
                    balanceCheckBox.setFocusable(false);
                    if (methodId == 31) {
                        balanceCheckBox.setChecked(balanceChecked);
                    } else {
                        balanceCheckBox.setChecked(false);
                    }
                    balanceCheckBox.setButtonDrawable(createCheckedStateDrawable(
                            "icon_check_box_normal.png",
                            "icon_check_box_select.png"));
                    // The listener is given this adapter and the method identifier.
                    balanceCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, paymentMethod));
                    checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    checkboxParams.setMargins(toPx(10), 0, 0, toPx(1));
                    methodLayout.addView(balanceCheckBox, checkboxParams);

                }
                String discountRate = method.discount;

                // The badge appears only when discount is non-null, non-empty and not "0": null
                // and "0" give no badge, while "5" adds the give_icon frame in the top-right
                // corner.
                if (!(!TextUtils.isEmpty(discountRate) && !"0".equals(discountRate))) {

                } else {
                    FrameLayout discountLayout = new FrameLayout(context);
                    discountLayout
                            .setBackgroundDrawable(resources.getDrawable("give_icon.png"));
                    RelativeLayout.LayoutParams discountLayoutParams = new RelativeLayout.LayoutParams(
                            discountDimension, discountDimension);
                    discountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    discountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    methodLayout.addView(discountLayout, discountLayoutParams);

                }
                // The holder is stored in the tag so a recycled cell can be rebound without
                // searching its children.
                convertView.setTag(viewHolder);
            } else {
                // A recycled cell gets back the holder that was stored in its tag when it was
                // built.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getMethodIcon runs on every bind, so each bind loads the drawable again through
            // ResourceManager.
            viewHolder.icon.setImageDrawable(getMethodIcon(method.identifier));

            viewHolder.label.setText(method.name);
            if (SdkConfig.debugEnabled) {
                Log.i(LOG_TAG, "method.identifier  == " + method.identifier + "method.name" + method.name);
            }
            return convertView;
        }

        /**
         * Builds the same 8 sp checkbox that getView creates inline, with its text taken from
         * textKey. It starts checked from balanceChecked only for identifier 31 and unchecked for
         * every other identifier, and its listener receives this adapter and the identifier.
         */
        private CheckBox createCheckBox(String textKey, int methodId) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setTextColor(Color.parseColor("#333333"));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 8);
            checkBox.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            checkBox.setText(resources.getString(textKey));
            checkBox.setFocusable(false);
            int relativePosition = methodId;
            if (relativePosition == 31) {
                checkBox.setChecked(balanceChecked);
            } else {
                checkBox.setChecked(false);
            }
            int paymentMethod = methodId;
            checkBox.setButtonDrawable(createCheckedStateDrawable(
                    "icon_check_box_normal.png",
                    "icon_check_box_select.png"));
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, paymentMethod));
            return checkBox;
        }

        /**
         * References to a cell's icon and label, kept in the cell's tag for rebinding.
         */
        final class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }
}
