/*
 * Builds, entirely in code, a dialog showing a title bar with a close image, a grey band with a
 * name and a ¥-prefixed price, and a single-column GridView of SelectMeThod rows drawn by the
 * inner SelectAdapter. createDialog loads text and images through a ResourceManager kept in a
 * static field. The static helpers loadLogo, getTitleText and getTipText, which the adapter calls
 * for every row, read that same field, so rows can only be built after createDialog has run (it is
 * the only shown assignment). Close clicks and row clicks go to SelectDialogCloseListener and
 * SelectDialogItemClickListener, which receive this object and the caller's SelectListener, and
 * for rows also the list. createDialogView, createPriceFooter, createSelectList and wrapInDialog
 * build the same pieces one at a time.
 */
package com.ixlavik.android.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SelectDialog2 {

    private static final String logTag = "SelectDialog";
    /**
     * View ids for the price band. 0xBB is 187, so ID_SEPARATOR is 1001, ID_PRICE 1002, ID_NAME
     * 1005, ID_LOGO 1007 and ID_DIVIDER 1008. None of these clash with the title's id 1 or the row
     * ids 11 to 13.
     */
    private static final int ID_BASE = 0x000000BB;
    private static final int ID_SEPARATOR = ID_BASE + 814;
    private static final int ID_PRICE = ID_BASE + 815;
    private static final int ID_NAME = ID_BASE + 818;
    private static final int ID_LOGO = ID_BASE + 820;
    private static final int ID_DIVIDER = ID_BASE + 821;
    /**
     * The single instance that getInstance hands out, created on first use.
     */
    private static SelectDialog2 instance;
    /**
     * Shared by every instance and by the static helpers. createDialog replaces it on each call,
     * so rows built or rebound later read whichever manager was set most recently.
     */
    private static ResourceManager resourceManager;
    /**
     * Per-method overrides keyed by SelectMeThod.methodid. A missing key makes loadLogo,
     * getTitleText and getTipText fall back to their fixed default resource.
     */
    private static HashMap<Integer, String> logoNames = new HashMap();
    private static HashMap<Integer, String> titleTexts = new HashMap();
    private static HashMap<Integer, String> tipTexts = new HashMap();
    /**
     * Package-private, so other classes in this package can read or set it. createDialog resets it
     * to false each time a dialog is built.
     */
    boolean closed = false;

    /**
     * Caller-supplied callback. createDialog and the other builders pass it on unchanged to the
     * close-button and row-click listeners.
     */
    public interface SelectListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Private, so instances come only from getInstance within this class.
     */
    private SelectDialog2() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no locking around the null check.
     */
    private static SelectDialog2 getInstance() {
        if (instance == null)
            instance = new SelectDialog2();
        return instance;
    }

    /**
     * Builds the whole dialog in one pass and returns it without showing it. The vertical
     * LinearLayout stacks, in this order, the title bar, a divider, the price band, a divider and
     * the list. The adapter keeps the selects list object itself rather than a copy, so later
     * changes to that list show up in its rows.
     */
    private Dialog createDialog(Context context, String name, float price, ArrayList<SelectMeThod> selects, final SelectListener listener) {
        this.closed = false;

        // A fresh manager is made on each call. Both resource paths are registered and commit()
        // runs before any getString or getDrawable below, including the calls the adapter's rows
        // make later.
        resourceManager = new ResourceManager(context);
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.addDrawablePath("ixlavik/resouce", "drawable");
        resourceManager.commit();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleRelativeLayout = new RelativeLayout(context);

        TextView title = new TextView(context);
        title.setText(resourceManager.getString("thrird_center_dialog_title"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                -2, -2);
        // As a rule value, -1 is RelativeLayout.TRUE. As a size, -2 is WRAP_CONTENT and -1 is
        // MATCH_PARENT. The same constants recur throughout.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(titleParams);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setId(1);

        ImageView close = new ImageView(context);
        StateListDrawable selector = new StateListDrawable();
        Drawable nor = resourceManager.getDrawable("third_close_normal.png");
        Drawable pre = resourceManager.getDrawable("third_close_press.png");
        // StateListDrawable uses the first entry whose states match. The pressed+enabled entry
        // must therefore come before the plain enabled one; otherwise an enabled, pressed button
        // would match "enabled" first and never show the pressed image.
        selector.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, pre);
        selector.addState(new int[] { android.R.attr.state_enabled }, nor);
        // The empty state set matches anything, so it goes last and covers cases such as a
        // disabled view.
        selector.addState(new int[0], nor);
        close.setImageDrawable(selector);
        RelativeLayout.LayoutParams closePa = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 30.0F), DensityUtils.dip2px(
                        context, 30.0F));
        closePa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closePa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        closePa.setMargins(0, DensityUtils.dip2px(context, 12.0F),
                DensityUtils.dip2px(context, 12.0F),
                DensityUtils.dip2px(context, 12.0F));
        close.setLayoutParams(closePa);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Both listeners get this helper object rather than the Dialog, which is only created
        // further down.
        close.setOnClickListener(new SelectDialogCloseListener(this, listener));

        // Full width and a fixed 45 dp height. The title centres in the bar while the 30 dp close
        // image hugs the right edge with 12 dp margins.
        titleRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                -1, DensityUtils.dip2px(context, 45.0F)));
        titleRelativeLayout.addView(title);
        titleRelativeLayout.addView(close);

        RelativeLayout midRelativeLayout = new RelativeLayout(context);
        TextView midText = new TextView(context);
        RelativeLayout.LayoutParams midTextParams = new RelativeLayout.LayoutParams(
                -2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        midText.setText(name);
        midText.setLayoutParams(midTextParams);
        midText.setTextColor(Color.parseColor("#333333"));
        midText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        TextView midTextN = new TextView(context);
        RelativeLayout.LayoutParams midTextNParams = new RelativeLayout.LayoutParams(
                -2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        midTextN.setText(name);
        midTextN.setLayoutParams(midTextNParams);
        midTextN.setTextColor(Color.parseColor("#333333"));
        midTextN.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        midRelativeLayout.addView(midText);
        midRelativeLayout.addView(midTextN);

        linearLayout.addView(titleRelativeLayout);
        linearLayout.addView(createDivider(context));

        // The grey band is 78 dp tall with 20 dp left padding. The name is vertically centred on
        // the left and the price is pinned to the right edge.
        RelativeLayout priceRalative = new RelativeLayout(context);
        TextView money = new TextView(context);
        money.setText(name);
        RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 40.0F));
        moneyParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        money.setLayoutParams(moneyParams);
        money.setId(ID_NAME);
        money.setTextColor(Color.parseColor("#333333"));
        money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Gravity 17 is CENTER.
        money.setGravity(17);

        TextView pay = new TextView(context);
        // Concatenating a float uses Float.toString, so a price of 6f shows as ¥6.0 and 0.1f as
        // ¥0.1. No rounding or currency formatting is applied.
        String payStr = "¥" + price;
        pay.setText(payStr);
        RelativeLayout.LayoutParams payParams = new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 40.0F));
        payParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        pay.setPadding(0, 0, DensityUtils.dip2px(context, 12.0F), 0);
        pay.setLayoutParams(payParams);
        pay.setTextColor(Color.parseColor("#ff6000"));
        pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        pay.getPaint().setFakeBoldText(true);
        // Gravity 19 is CENTER_VERTICAL combined with LEFT (16 + 3).
        pay.setGravity(19);
        pay.setId(ID_PRICE);
        View line = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                -1, 1);
        lineParams.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#dbdbdb"));
        line.setId(ID_DIVIDER);

        priceRalative.addView(money);
        priceRalative.addView(pay);
        priceRalative.setPadding(DensityUtils.dip2px(context, 20.0F), 0, 0, 0);
        priceRalative.setLayoutParams(new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 78.0F)));
        priceRalative.setBackgroundColor(Color.parseColor("#ebebeb"));
        linearLayout.addView(priceRalative);
        linearLayout.addView(createDivider(context));

        // White container for the list, MATCH_PARENT in both directions, added last so it sits
        // under the price band.
        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        listLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        // With one column and zero spacing, this GridView lays rows out as a plain vertical list.
        // Its AbsListView params are swapped by LinearLayout for its own params of the same width
        // and height when the view is added.
        GridView selectList = new GridView(context);
        AbsListView.LayoutParams selectListParams = new AbsListView.LayoutParams(
                -1, -2);
        int pading = DensityUtils.dip2px(context, 2.0F);
        selectList.setPadding(0, 0, 0, 0);
        selectList.setLayoutParams(selectListParams);
        selectList.setNumColumns(1);
        selectList.setHorizontalSpacing(DensityUtils.dip2px(context, 0.0F));
        selectList.setVerticalSpacing(DensityUtils.dip2px(context, 0.0F));

        SelectAdapter adapter = new SelectAdapter(context, selects);
        selectList.setAdapter(adapter);

        // A transparent selector suppresses the GridView's default highlight. Each row's own
        // colour selector, set in buildItemView, provides the pressed look instead.
        selectList.setSelector(new ColorDrawable(0));
        listLayout.addView(selectList);
        // The listener receives the same list object the adapter draws from.
        selectList.setOnItemClickListener(new SelectDialogItemClickListener(this, listener, selects));

        linearLayout.addView(listLayout);
        // Padding of 1 dp at the sides and 3 dp at the bottom insets the content inside the
        // background image set next.
        linearLayout.setPadding(DensityUtils.dip2px(context, 1.0F), 0,
                DensityUtils.dip2px(context, 1.0F),
                DensityUtils.dip2px(context, 3.0F));
        linearLayout
                .setBackgroundDrawable(resourceManager
                        .getDrawable("thrid_bg.9.png"));
        Dialog dialog = new Dialog(context);
        dialog = new Dialog(context);
        // A transparent window background leaves the layout's own background as the only one
        // drawn.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        // Feature 1 is Window.FEATURE_NO_TITLE. Android requires feature requests before content
        // is set, so this call must stay ahead of setContentView.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setContentView(linearLayout);
        // Neither an outside tap nor the back key dismisses the dialog, so closing it is left to
        // code holding the Dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // The height wraps the content; the width is fixed at 320 dp, passed through
        // DensityUtils.dip2px.
        wl.height = -2;
        wl.width = DensityUtils.dip2px(context, 320.0F);

        // Flag 2 is FLAG_DIM_BEHIND. setAttributes then pushes the edited width and height back to
        // the window, because editing the fetched attributes object alone does not relayout it.
        dialog.getWindow().addFlags(2);
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }

    /**
     * Returns a new full-width, 1 dp, #CBCCD0 bar for each call. A new View is needed every time
     * because a view can belong to only one parent.
     */
    private static View createDivider(Context context) {
        View divider = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-1,
                DensityUtils.dip2px(context, 1.0F));

        divider.setLayoutParams(lineParams);
        divider.setBackgroundColor(Color.parseColor("#CBCCD0"));
        return divider;
    }

    /**
     * Builds the same grey name-and-price band that createDialog and createDialogView build
     * inline, and returns it unattached for the caller to add.
     */
    private static View createPriceFooter(Context context, String name, float price) {
        RelativeLayout priceRalative = new RelativeLayout(context);
        TextView money = new TextView(context);
        money.setText(name);
        RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 40.0F));
        moneyParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        money.setLayoutParams(moneyParams);
        money.setId(ID_NAME);
        money.setTextColor(Color.parseColor("#333333"));
        money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        money.setGravity(17);

        TextView pay = new TextView(context);
        // The price shows as Float.toString output after ¥, as in createDialog.
        String payStr = "¥" + price;
        pay.setText(payStr);
        RelativeLayout.LayoutParams payParams = new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 40.0F));
        payParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        pay.setPadding(0, 0, DensityUtils.dip2px(context, 12.0F), 0);
        pay.setLayoutParams(payParams);
        pay.setTextColor(Color.parseColor("#ff6000"));
        pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        pay.getPaint().setFakeBoldText(true);
        pay.setGravity(19);
        pay.setId(ID_PRICE);
        View line = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                -1, 1);
        lineParams.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#dbdbdb"));
        line.setId(ID_DIVIDER);

        priceRalative.addView(money);
        priceRalative.addView(pay);
        priceRalative.setPadding(DensityUtils.dip2px(context, 20.0F), 0, 0, 0);
        priceRalative.setLayoutParams(new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 78.0F)));
        priceRalative.setBackgroundColor(Color.parseColor("#ebebeb"));
        return priceRalative;
    }


    /**
     * Produces the same layout as createDialog, but returns the bare view instead of a Dialog. It
     * neither resets closed nor creates a ResourceManager, so it depends on an earlier
     * createDialog call. If resourceManager is still null, the first getString throws
     * NullPointerException.
     */
    private View createDialogView(Context context, String name, float price, ArrayList<SelectMeThod> selects, final SelectListener listener) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleRelativeLayout = new RelativeLayout(context);

        TextView title = new TextView(context);
        title.setText(resourceManager.getString("thrird_center_dialog_title"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                -2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(titleParams);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setId(1);

        ImageView close = new ImageView(context);
        StateListDrawable selector = new StateListDrawable();
        Drawable nor = resourceManager.getDrawable("third_close_normal.png");
        Drawable pre = resourceManager.getDrawable("third_close_press.png");
        selector.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, pre);
        selector.addState(new int[] { android.R.attr.state_enabled }, nor);
        selector.addState(new int[0], nor);
        close.setImageDrawable(selector);
        RelativeLayout.LayoutParams closePa = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 30.0F), DensityUtils.dip2px(
                context, 30.0F));
        closePa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closePa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        closePa.setMargins(0, DensityUtils.dip2px(context, 12.0F),
                DensityUtils.dip2px(context, 12.0F),
                DensityUtils.dip2px(context, 12.0F));
        close.setLayoutParams(closePa);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setOnClickListener(new SelectDialogCloseListener(this, listener));

        titleRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                -1, DensityUtils.dip2px(context, 45.0F)));
        titleRelativeLayout.addView(title);
        titleRelativeLayout.addView(close);

        RelativeLayout midRelativeLayout = new RelativeLayout(context);
        TextView midText = new TextView(context);
        RelativeLayout.LayoutParams midTextParams = new RelativeLayout.LayoutParams(
                -2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        midText.setText(name);
        midText.setLayoutParams(midTextParams);
        midText.setTextColor(Color.parseColor("#333333"));
        midText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        TextView midTextN = new TextView(context);
        RelativeLayout.LayoutParams midTextNParams = new RelativeLayout.LayoutParams(
                -2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        midTextN.setText(name);
        midTextN.setLayoutParams(midTextNParams);
        midTextN.setTextColor(Color.parseColor("#333333"));
        midTextN.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        midRelativeLayout.addView(midText);
        midRelativeLayout.addView(midTextN);

        linearLayout.addView(titleRelativeLayout);

        linearLayout.addView(createDivider(context));

        RelativeLayout priceRalative = new RelativeLayout(context);
        TextView money = new TextView(context);
        money.setText(name);
        RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 40.0F));
        moneyParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        money.setLayoutParams(moneyParams);
        money.setId(ID_NAME);
        money.setTextColor(Color.parseColor("#333333"));
        money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        money.setGravity(17);

        TextView pay = new TextView(context);
        String payStr = "¥" + price;
        pay.setText(payStr);
        RelativeLayout.LayoutParams payParams = new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 40.0F));
        payParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        pay.setPadding(0, 0, DensityUtils.dip2px(context, 12.0F), 0);
        pay.setLayoutParams(payParams);
        pay.setTextColor(Color.parseColor("#ff6000"));
        pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        pay.getPaint().setFakeBoldText(true);
        pay.setGravity(19);
        pay.setId(ID_PRICE);
        View line = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                -1, 1);
        lineParams.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#dbdbdb"));
        line.setId(ID_DIVIDER);

        priceRalative.addView(money);
        priceRalative.addView(pay);
        priceRalative.setPadding(DensityUtils.dip2px(context, 20.0F), 0, 0, 0);
        priceRalative.setLayoutParams(new RelativeLayout.LayoutParams(
                -2, DensityUtils.dip2px(context, 78.0F)));
        priceRalative.setBackgroundColor(Color.parseColor("#ebebeb"));
        linearLayout.addView(priceRalative);

        linearLayout.addView(createDivider(context));

        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        listLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        GridView selectList = new GridView(context);
        AbsListView.LayoutParams selectListParams = new AbsListView.LayoutParams(
                -1, -2);
        int pading = DensityUtils.dip2px(context, 2.0F);
        selectList.setPadding(0, 0, 0, 0);
        selectList.setLayoutParams(selectListParams);
        selectList.setNumColumns(1);
        selectList.setHorizontalSpacing(DensityUtils.dip2px(context, 0.0F));
        selectList.setVerticalSpacing(DensityUtils.dip2px(context, 0.0F));

        SelectAdapter adapter = new SelectAdapter(context, selects);
        selectList.setAdapter(adapter);

        selectList.setSelector(new ColorDrawable(0));
        listLayout.addView(selectList);
        selectList.setOnItemClickListener(new SelectDialogItemClickListener(this, listener, selects));


        linearLayout.addView(listLayout);
        linearLayout.setPadding(DensityUtils.dip2px(context, 1.0F), 0,
                DensityUtils.dip2px(context, 1.0F),
                DensityUtils.dip2px(context, 3.0F));
        linearLayout
                .setBackgroundDrawable(resourceManager
                        .getDrawable("thrid_bg.9.png"));
        return linearLayout;
    }

    /**
     * Hosts a view in a dialog configured as at the end of createDialog: transparent window, no
     * title, not cancelable, dimmed background, 320 dp wide and wrap-content height.
     */
    private static Dialog wrapInDialog(Context context, View view, int width, int height) {
        Dialog dialog = new Dialog(context);
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        // FEATURE_NO_TITLE must be requested before setContentView on the next line.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.height = -2;
        wl.width = DensityUtils.dip2px(context, 320.0F);

        dialog.getWindow().addFlags(2);
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }

    /**
     * Builds only the white list section, with its adapter and row-click listener wired as in
     * createDialog, for the caller to place.
     */
    private LinearLayout createSelectList(Context context, ArrayList<SelectMeThod> selects, final SelectListener listener) {
        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        listLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        GridView selectList = new GridView(context);
        AbsListView.LayoutParams selectListParams = new AbsListView.LayoutParams(
                -1, -2);
        int pading = DensityUtils.dip2px(context, 2.0F);
        selectList.setPadding(0, 0, 0, 0);
        selectList.setLayoutParams(selectListParams);
        selectList.setNumColumns(1);
        selectList.setHorizontalSpacing(DensityUtils.dip2px(context, 0.0F));
        selectList.setVerticalSpacing(DensityUtils.dip2px(context, 0.0F));

        SelectAdapter adapter = new SelectAdapter(context, selects);
        selectList.setAdapter(adapter);

        selectList.setSelector(new ColorDrawable(0));
        listLayout.addView(selectList);
        selectList.setOnItemClickListener(new SelectDialogItemClickListener(this, listener, selects));
        return listLayout;
    }

    /**
     * Draws the discount badge background as a solid #F7385F rounded rectangle. A stroke width of
     * 0 draws no outline, and the radius of 5 is in pixels. Each call returns a new drawable, so
     * every badge gets its own instance.
     */
    private static Drawable createPriceBackground() {
        int defaultThemeColor = Color.parseColor("#F7385F");
        int themeColor = defaultThemeColor;
        int strokeColor = themeColor;
        GradientDrawable baseDrawable = new GradientDrawable();
        baseDrawable.setColor(strokeColor);
        baseDrawable.setCornerRadius(5f);
        baseDrawable.setStroke(0, themeColor);
        return baseDrawable;
    }

    /**
     * Resolves a method's logo file from logoNames and falls back to third_center_sms_logo.png
     * when no entry exists. It reads the static resourceManager, so createDialog must have run
     * first.
     */
    private static Drawable loadLogo(int methodId) {
        String path = logoNames.get(methodId);
        if (path == null)
            path = "third_center_sms_logo.png";
        Drawable drawable = resourceManager.getDrawable(path);
        return drawable;
    }

    /**
     * Same lookup-then-fallback pattern as loadLogo, for the row's main line, using the
     * thrird_center_dialog_sms string as the default.
     */
    private static String getTitleText(int methodId) {
        String title = titleTexts.get(methodId);
        if (title == null)
            title = resourceManager.getString("thrird_center_dialog_sms");
        return title;
    }

    /**
     * Same pattern for the row's second line, defaulting to the thrird_center_dialog_sms_tip
     * string.
     */
    private static String getTipText(int methodId) {
        String tip = tipTexts.get(methodId);
        if (tip == null)
            tip = resourceManager.getString("thrird_center_dialog_sms_tip");
        return tip;
    }

    private static void clear() {
    }

    /**
     * Image version of the close-button selector. The pressed+enabled entry is added first because
     * the first matching entry wins.
     */
    private static StateListDrawable createDrawableSelector(String normalPath, String selectPath) {
        StateListDrawable selector = new StateListDrawable();
        Drawable nor = resourceManager.getDrawable(normalPath);
        Drawable pre = resourceManager.getDrawable(selectPath);
        selector.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, pre);
        selector.addState(new int[] { android.R.attr.state_enabled }, nor);
        selector.addState(new int[0], nor);
        return selector;
    }

    /**
     * Colour version of the selector, shown pressed in selectColor. Color.parseColor accepts
     * #RRGGBB or #AARRGGBB and throws IllegalArgumentException otherwise. Rows pass white and
     * #ebebeb.
     */
    private static StateListDrawable createColorSelector(String normalColor, String selectColor) {
        StateListDrawable selector = new StateListDrawable();
        ColorDrawable nor = new ColorDrawable(Color.parseColor(normalColor));
        ColorDrawable pre = new ColorDrawable(Color.parseColor(selectColor));
        selector.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, pre);
        selector.addState(new int[] { android.R.attr.state_enabled }, nor);
        selector.addState(new int[0], nor);
        return selector;
    }

    /**
     * Supplies one 60 dp row per list entry: a logo, a title with a tip under it, an optional
     * discount badge on the right, and a bottom line except on the last row. buildItemView makes
     * and fills a new row, and bindItemView refills a recycled one. A ViewHolder kept in the row's
     * tag gives direct access to the child views.
     */
    final class SelectAdapter extends BaseAdapter {
        private Context context = null;
        private List<SelectMeThod> items = null;
        /**
         * These ids serve only RelativeLayout rules inside one row. Rules resolve within their own
         * parent, so every row can reuse the same values.
         */
        private int ID_ICON = 11;
        private int ID_ITEM_NAME = 12;
        private int ID_ITEM_LINE = 13;

        public SelectAdapter(Context context, ArrayList<SelectMeThod> data) {
            this.context = context;
            this.items = data;
        }

        @Override
        public final int getCount() {
            // A null list throws NullPointerException here the first time the GridView asks for
            // the count.
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, so an entry's id changes if the list is reordered.
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            // A null view means there is nothing to recycle: build a fresh, already filled row and
            // keep its holder in the tag. Otherwise the tag holds the ViewHolder from that row's
            // buildItemView, and bindItemView overwrites every field for the new position.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = buildItemView(this.context, holder, position);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                bindItemView(holder, position);
            }

            return view;
        }

        /**
         * Rewrites a recycled row for a new position. Unlike buildItemView it sets visibility both
         * ways, because the row may have had its badge or bottom line hidden for an earlier
         * position.
         */
        private void bindItemView(SelectAdapter.ViewHolder holder, int position) {
            SelectMeThod item = items.get(position);
            holder.icon.setImageDrawable(loadLogo(item.methodid));
            holder.nameView.setText(getTitleText(item.methodid));
            holder.subtitleView.setText(getTipText(item.methodid));
            // The value is multiplied by 10 before formatting. A discount of 1 therefore becomes
            // 10.0 and is formatted as 10, though that badge is then hidden.
            String discountCost = formatDiscount(item.discount * 10, 1);
            String discountStr = resourceManager.getString("thrird_center_dialog_discount");
            holder.discountView.setText(buildDiscountText(discountCost, discountStr));
            // The badge is hidden only when discount == 1 and shown for every other value.
            holder.discountView.setVisibility(item.discount == 1 ? View.GONE : View.VISIBLE);
            // With 3 items, only position 2 hides its bottom line.
            holder.bottomDivider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * Creates the row's views, stores them in the holder and fills them for this position, so
         * getView needs no separate bind for new rows. Visibility is only switched off here, which
         * is enough because a fresh view starts VISIBLE.
         */
        private View buildItemView(Context context, SelectAdapter.ViewHolder holder, int position) {
            SelectMeThod item = items.get(position);
            RelativeLayout layout = new RelativeLayout(context);

            holder.icon = new ImageView(this.context);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this.context, 24.0F), DensityUtils.dip2px(this.context, 24.0F));

            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            iconParams.setMargins(DensityUtils.dip2px(this.context, 15.0F),
                    0, DensityUtils.dip2px(this.context, 12.0F), 0);
            holder.icon.setLayoutParams(iconParams);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.icon.setId(ID_ICON);

            // An anchor with no background: 100 dp by 1 dp and vertically centred. The name is
            // placed ABOVE it and the tip BELOW the name, so the name ends at the row's middle and
            // the tip starts just under it.
            holder.topDivider = new View(this.context);
            RelativeLayout.LayoutParams topDividerParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this.context, 100.0F), DensityUtils.dip2px(this.context, 1.0F));

            topDividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.topDivider.setLayoutParams(topDividerParams);
            holder.topDivider.setId(ID_ITEM_LINE);

            holder.nameView = new TextView(this.context);
            RelativeLayout.LayoutParams itemNameParams = new RelativeLayout.LayoutParams(-2, -2);
            itemNameParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
            itemNameParams.addRule(RelativeLayout.ABOVE, ID_ITEM_LINE);
            itemNameParams.setMargins(0, 0, 0, 0);
            holder.nameView.setTextColor(Color.parseColor("#333333"));
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.nameView.setGravity(3);
            holder.nameView.setLayoutParams(itemNameParams);
            holder.nameView.setId(ID_ITEM_NAME);

            holder.subtitleView = new TextView(this.context);
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(-2, -2);
            tipParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
            tipParams.addRule(RelativeLayout.BELOW, ID_ITEM_NAME);
            itemNameParams.setMargins(0, DensityUtils.dip2px(this.context, 6.0F), 0, 0);
            holder.subtitleView.setTextColor(Color.parseColor("#b6b6b6"));
            holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.subtitleView.setGravity(3);
            holder.subtitleView.setLayoutParams(tipParams);

            holder.discountView = new TextView(this.context);
            // A 70 dp wide badge, right-aligned with a 12 dp margin and vertically centred. Its
            // text is centred with gravity 17.
            RelativeLayout.LayoutParams discountParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this.context, 70.0F), -2);

            discountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            discountParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            discountParams.setMargins(0, 0, DensityUtils.dip2px(this.context, 12.0F), 0);
            holder.discountView.setTextColor(Color.parseColor("#FFF29A"));
            holder.discountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.discountView.setGravity(17);
            holder.discountView.setLayoutParams(discountParams);
            holder.discountView.setBackgroundDrawable(SelectDialog2.createPriceBackground());

            holder.bottomDivider = new View(this.context);
            RelativeLayout.LayoutParams bottomDividerParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(this.context, 1.0F));

            bottomDividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            holder.bottomDivider.setLayoutParams(bottomDividerParams);
            holder.bottomDivider.setBackgroundColor(Color.parseColor("#dbdbdb"));

            layout.addView(holder.icon);
            layout.addView(holder.topDivider);
            layout.addView(holder.nameView);
            layout.addView(holder.subtitleView);
            layout.addView(holder.discountView);
            layout.addView(holder.bottomDivider);

            holder.icon.setImageDrawable(loadLogo(item.methodid));
            holder.nameView.setText(getTitleText(item.methodid));
            holder.subtitleView.setText(getTipText(item.methodid));
            String discountCost = formatDiscount(item.discount * 10, 1);
            String discountStr = resourceManager.getString("thrird_center_dialog_discount");
            SpannableString span = buildDiscountText(discountCost, discountStr);
            holder.discountView.setText(span);
            if (item.discount == 1) {
                holder.discountView.setVisibility(View.GONE);
            }
            if (position == items.size() - 1)
                holder.bottomDivider.setVisibility(View.GONE);

            // Normal rows are white and pressed rows turn #ebebeb. The row is a direct child of
            // the GridView, which is why AbsListView params set the fixed 60 dp height.
            layout.setBackgroundDrawable(SelectDialog2.createColorSelector("#ffffff", "#ebebeb"));
            layout.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtils.dip2px(this.context, 60.0F)));
            return layout;
        }

        /**
         * Joins the number and the suffix string, then sizes the two parts separately. For "7.5",
         * characters 0 to 3 get 14 dp, bold, and the suffix after them gets 10 dp.
         * AbsoluteSizeSpan(int) takes pixels, so the dp sizes are converted through
         * DensityUtils.dip2px.
         */
        private SpannableString buildDiscountText(String discountCost, String discountStr) {
            SpannableString span = new SpannableString(discountCost + discountStr);
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge of a
            // range is not covered by its style.
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(this.context, 14.0F)), 0, discountCost.length(), 33);
            // Style 1 is Typeface.BOLD.
            span.setSpan(new StyleSpan(1), 0, discountCost.length(), 33);
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(this.context, 10.0F)), discountCost.length(), (discountCost.length() + discountStr.length()), 33);
            return span;
        }

        // Rounds to one decimal place and drops a trailing ".0".
        private static String formatDiscount(double value, int scale) {
            // Rounding mode 4 is ROUND_HALF_UP, so 7.25 gives 7.3 and 7.24 gives 7.2. setScale(1)
            // always leaves exactly one decimal digit, and the check below relies on that.
            StringBuilder discount = new StringBuilder()
                    .append(new BigDecimal(value).setScale(1, 4).toString());

            LogUtil.i(logTag, " last = " + discount.charAt(discount.length() - 1));
            // With exactly one decimal, a final '0' can only be the tenths digit, so dropping two
            // characters removes ".0". For example, 5.0 gives 5 and 10.0 gives 10, while 7.5 is
            // returned unchanged.
            String discouuntCost = discount.charAt(discount.length() - 1) == '0' ?
                    discount.substring(0, discount.length() - 2) :
                    discount.toString();

            return discouuntCost;
        }

        /**
         * Holds the child views of one row. getView stores it in the row's tag so a recycled row
         * can be rebound without searching its view tree.
         */
        final class ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView subtitleView;
            public TextView discountView;
            public View bottomDivider;
            public View topDivider;

            ViewHolder() {
            }
        }
    }
}
