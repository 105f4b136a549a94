/*
 * Turns BaseDialog2 into a single-field entry dialog. Its title and submit caption are
 * ResourceManager strings picked by the device's country, an EditText goes into bodyLayout and a
 * submit button into footerLayout. A submit click goes through SubmitClickListener, which hands
 * the field's current text to RedeemListener.onSubmit. The base class has already built its views
 * before this constructor's body runs, so the body adds to them directly. The private build
 * helpers repeat parts of that setup, and each call adds new views and repoints inputField or
 * submitButton.
 */
package com.ixlavik.android.redeem.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.WeixinLoginCallback;

public final class RedeemView extends BaseDialog2
{
    /**
     * Callbacks given by the caller; onSubmit gets the field text exactly as typed, with no
     * trimming or checks in this code.
     */
    public static interface RedeemListener
    {
        public abstract void onCancel();

        public abstract void onSubmit(String s);

        public abstract void onBack();
    }


    public static final String TAG = "RedeemView";
    private static final int EDIT_MARGIN_SIDE = 60;
    private static final int BUTTON_MARGIN_SIDE = 80;
    private static final int BUTTON_HEIGHT = 40;
    private Activity activity;
    private ResourceManager resources;
    /**
     * Package-visible so SubmitClickListener can read both on each click; inputField always holds
     * the most recently built EditText.
     */
    RedeemListener listener;
    EditText inputField;
    private Button submitButton;
    /**
     * Holds a country code such as "CN" or "US", not a language code, because it is filled from
     * Locale.getCountry.
     */
    private String locale;

    public RedeemView(Activity activity, ResourceManager manager, boolean flag, boolean flag1, int width, int height, RedeemListener _listener)
    {
        // The base dialog is always built with showClose false and showBack true, so only the back
        // button appears and it gets BackClickListener. The base initDialog runs before any field
        // below is set.
        super(activity, manager, false, true, width, height);
        locale = "en";
        // Must happen before the first localize call below, which reads locale.
        locale = activity.getResources().getConfiguration().locale.getCountry();
        this.activity = activity;
        resources = manager;
        listener = _listener;
        setTitleText(localize("TXT_REDEEM"));
        inputField = new EditText(this.activity);
        inputField.setBackgroundColor(-1);
        inputField.setSingleLine();
        // The InputWatcher bound to this view is called on every text change in the field.
        inputField.addTextChangedListener(new InputWatcher(this));
        String color = localize("EDIT_COLOR");
        // A missing EDIT_COLOR string falls back to black. A string that is present but malformed
        // makes Color.parseColor throw IllegalArgumentException, and the constructor fails.
        if(color == null)
            color = "#000000";
        inputField.setTextColor(Color.parseColor(color));
        // Full body width minus 60 on each side, with 31 above and 44 below, all passed through
        // dipToPx.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params.topMargin = DensityUtils.dipToPx(this.activity, 31F);
        params.bottomMargin = DensityUtils.dipToPx(this.activity, 44F);
        params.leftMargin = DensityUtils.dipToPx(this.activity, 60F);
        params.rightMargin = DensityUtils.dipToPx(this.activity, 60F);
        super.bodyLayout.addView(inputField, params);
        String txt_submit = localize("TXT_SUBMIT");
        submitButton = new Button(this.activity);
        StateListDrawable states = WeixinLoginCallback.createStateListDrawable(resources.getDrawable("dec_rd_pay_button_normal.9.png"), resources.getDrawable("dec_rd_pay_button_press.9.png"));
        submitButton.setBackgroundDrawable(states);
        submitButton.setText(txt_submit);
        // The caption is 20 sp and white (-1 is 0xFFFFFFFF), on a button whose height is set to 40
        // through dipToPx.
        submitButton.setTextSize(2, 20F);
        submitButton.setTextColor(-1);
        submitButton.setHeight(DensityUtils.dipToPx(this.activity, 40F));
        // SubmitClickListener reads inputField when the button is clicked, not when it is
        // attached, so it always sees the current text.
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // Full footer width minus 80 on each side; with no vertical rule it sits at the footer's
        // top edge.
        android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params2.leftMargin = DensityUtils.dipToPx(this.activity, 80F);
        params2.rightMargin = DensityUtils.dipToPx(this.activity, 80F);
        super.footerLayout.addView(submitButton, params2);
        submitButton.setVisibility(View.VISIBLE);
        // The back key may cancel the dialog, but touches outside it still don't.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    // Non-Chinese locales read the "EN_"-prefixed resource keys
    private String localize(String s)
    {
        // Example: "TXT_SUBMIT" becomes the key "EN_TXT_SUBMIT" when locale is "US", and stays
        // "TXT_SUBMIT" when it is "CN".
        String s1 = "EN_" + s;
        if(locale.equals("CN"))
            s1 = s;
        // ResourceManager.getString's result is returned unchanged, so a caller such as the
        // EDIT_COLOR lookup must handle null itself.
        return resources.getString(s1);
    }

    /**
     * Repeats the constructor's title, field and button setup. Each call adds another EditText and
     * Button and repoints inputField and submitButton at the new ones.
     */
    private void buildContent()
    {
        setTitleText(localize("TXT_REDEEM"));
        inputField = new EditText(activity);
        inputField.setBackgroundColor(-1);
        inputField.setSingleLine();
        inputField.addTextChangedListener(new InputWatcher(this));
        String color = localize("EDIT_COLOR");
        if(color == null)
            color = "#000000";
        inputField.setTextColor(Color.parseColor(color));
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params.topMargin = DensityUtils.dipToPx(activity, 31F);
        params.bottomMargin = DensityUtils.dipToPx(activity, 44F);
        params.leftMargin = DensityUtils.dipToPx(activity, 60F);
        params.rightMargin = DensityUtils.dipToPx(activity, 60F);
        super.bodyLayout.addView(inputField, params);
        String txt_submit = localize("TXT_SUBMIT");
        submitButton = new Button(activity);
        StateListDrawable states = WeixinLoginCallback.createStateListDrawable(resources.getDrawable("dec_rd_pay_button_normal.9.png"), resources.getDrawable("dec_rd_pay_button_press.9.png"));
        submitButton.setBackgroundDrawable(states);
        submitButton.setText(txt_submit);
        submitButton.setTextSize(2, 20F);
        submitButton.setTextColor(-1);
        submitButton.setHeight(DensityUtils.dipToPx(activity, 40F));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params2.leftMargin = DensityUtils.dipToPx(activity, 80F);
        params2.rightMargin = DensityUtils.dipToPx(activity, 80F);
        super.footerLayout.addView(submitButton, params2);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a fresh EditText to bodyLayout. Earlier fields stay on screen, but SubmitClickListener
     * then reads only this newest one.
     */
    private void buildInputField()
    {
        inputField = new EditText(activity);
        inputField.setBackgroundColor(-1);
        inputField.setSingleLine();
        inputField.addTextChangedListener(new InputWatcher(this));
        String color = localize("EDIT_COLOR");
        if(color == null)
            color = "#000000";
        inputField.setTextColor(Color.parseColor(color));
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params.topMargin = DensityUtils.dipToPx(activity, 31F);
        params.bottomMargin = DensityUtils.dipToPx(activity, 44F);
        params.leftMargin = DensityUtils.dipToPx(activity, 60F);
        params.rightMargin = DensityUtils.dipToPx(activity, 60F);
        super.bodyLayout.addView(inputField, params);
    }

    /**
     * Works like the constructor's button setup but takes the caption from the caller; each call
     * adds one more button to footerLayout.
     */
    private void buildSubmitButton(String text)
    {
        submitButton = new Button(activity);
        StateListDrawable states = WeixinLoginCallback.createStateListDrawable(resources.getDrawable("dec_rd_pay_button_normal.9.png"), resources.getDrawable("dec_rd_pay_button_press.9.png"));
        submitButton.setBackgroundDrawable(states);
        submitButton.setText(text);
        submitButton.setTextSize(2, 20F);
        submitButton.setTextColor(-1);
        submitButton.setHeight(DensityUtils.dipToPx(activity, 40F));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params.leftMargin = DensityUtils.dipToPx(activity, 80F);
        params.rightMargin = DensityUtils.dipToPx(activity, 80F);
        super.footerLayout.addView(submitButton, params);
        submitButton.setVisibility(View.VISIBLE);
    }

}
