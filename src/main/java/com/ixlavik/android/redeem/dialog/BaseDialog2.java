/*
 * Builds a dialog whose window is filled by a transparent root holding a fixed-size panel. The
 * panel stacks a title bar (optional back button on the left, centred title, optional close button
 * on the right), a thin divider, a body area and a footer strip, and subclasses fill the body and
 * footer through the protected layouts. Window setup, the view tree and the button wiring all
 * happen in initDialog, which each constructor calls last, so every field it reads must be
 * assigned before it. Buttons shown at construction get BackClickListener or CloseClickListener,
 * and those helpers read the package-visible backListener and closeListener fields on each click.
 * Setters return this so they can be chained after construction.
 */
package com.ixlavik.android.redeem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.WeixinLoginCallback;

public class BaseDialog2 extends Dialog
{
    private static final String TAG = "BaseDialog";
    private static final int BUTTON_SIZE = 35;
    private static final int TITLE_TEXT_SIZE = 20;
    private String title;
    private RelativeLayout rootLayout;
    /**
     * bodyLayout and footerLayout are where subclasses add their views; they exist as soon as the
     * base constructor has returned.
     */
    protected RelativeLayout bodyLayout;
    protected RelativeLayout contentPanel;
    protected RelativeLayout footerLayout;
    protected RelativeLayout titleBar;
    private boolean isTablet;
    private Button closeButton;
    private Button backButton;
    private TextView titleText;
    private Context context;
    private ResourceManager resourceManager;
    /**
     * Package-visible so CloseClickListener and BackClickListener can read them on every click; a
     * null value makes those helpers skip the callback.
     */
    View.OnClickListener closeListener;
    View.OnClickListener backListener;
    /**
     * Passed straight into the panel's RelativeLayout.LayoutParams, so these are pixel sizes or
     * the -1/-2 MATCH_PARENT/WRAP_CONTENT constants.
     */
    private int width;
    private int height;
    private boolean showCloseButton;
    private boolean showBackButton;

    /**
     * Same as the public constructor with both buttons hidden, so no click helper is attached to
     * either button.
     */
    private BaseDialog2(Context context, ResourceManager manager, int width, int height)
    {
        super(context, android.R.style.Theme_Panel);
        this.context = context;
        showCloseButton = false;
        showBackButton = false;
        this.width = width;
        this.height = height;
        resourceManager = manager;
        initDialog();
    }

    public BaseDialog2(Context context, ResourceManager manager, boolean showClose, boolean showBack, int width, int height)
    {
        super(context, android.R.style.Theme_Panel);
        this.context = context;
        showCloseButton = showClose;
        showBackButton = showBack;
        this.width = width;
        this.height = height;
        resourceManager = manager;
        // initDialog must stay last, because it reads width, height, resourceManager and both show
        // flags assigned above.
        initDialog();
    }

    /**
     * Resolves the current theme's alertDialogTheme attribute, following references since
     * resolveRefs is true, and returns the resource id it ends on.
     */
    private static int resolveAlertDialogTheme(Context context)
    {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Applies the window settings on their own: outside touches don't cancel, the window is fully
     * opaque, mode 16 is SOFT_INPUT_ADJUST_RESIZE, and flag 2 is FLAG_DIM_BEHIND, which the 0.6
     * dimAmount needs before it has any effect.
     */
    private void configureWindow()
    {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setSoftInputMode(16);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0F;
        params.dimAmount = 0.6F;
        window.setAttributes(params);
        getWindow().addFlags(2);
    }

    /**
     * titleText always exists here, because initDialog builds it during construction, so this is
     * safe to call right after new.
     */
    public final BaseDialog2 setTitleText(String text)
    {
        title = text;
        titleText.setText(text);
        return this;
    }

    /**
     * Installs the listener directly on the close button in place of any CloseClickListener. After
     * this call a close click runs only this listener, without the automatic dismiss.
     */
    private BaseDialog2 setCloseListener(android.view.View.OnClickListener listener)
    {
        closeListener = listener;
        closeButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Installs the listener directly on the back button in place of BackClickListener, and also
     * keeps it in backListener for any helper created later.
     */
    public final BaseDialog2 setBackListener(android.view.View.OnClickListener listener)
    {
        backListener = listener;
        backButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Changes visibility only: true gives VISIBLE, false gives GONE (8), so the button stops
     * taking space. A button hidden at construction gets no CloseClickListener when it is shown
     * here.
     */
    private BaseDialog2 setShowCloseButton(boolean show)
    {
        showCloseButton = show;
        if(show)
            closeButton.setVisibility(View.VISIBLE);
        else
            closeButton.setVisibility(8);
        return this;
    }

    private BaseDialog2 setShowBackButton(boolean show)
    {
        showBackButton = show;
        if(show)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(8);
        return this;
    }

    /**
     * Builds the same tree as initDialog, reading showCloseButton, showBackButton and title at
     * call time. Each call creates fresh views and calls setContentView again, so every view field
     * then points at the new tree.
     */
    private void buildViews()
    {
        rootLayout = new RelativeLayout(context);
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(-1, -1);
        setContentView(rootLayout, params);
        rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        rootLayout.setGravity(17);
        contentPanel = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(9);
        layoutParams.addRule(12);
        Drawable drawable = resourceManager.getDrawable("dec_rd_paydialog_bg.9.png");
        contentPanel.setBackgroundDrawable(drawable);
        rootLayout.addView(contentPanel, layoutParams);
        titleBar = new RelativeLayout(context);
        titleBar.setId(1);
        android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params1.topMargin = DensityUtils.dipToPx(context, 10F);
        params1.bottomMargin = DensityUtils.dipToPx(context, 10F);
        contentPanel.addView(titleBar, params1);
        closeButton = new Button(context);
        Drawable drawable2 = resourceManager.getDrawable("dec_rd_close_normal.png");
        Drawable drawable3 = resourceManager.getDrawable("dec_rd_close_press.png");
        StateListDrawable drawable4 = WeixinLoginCallback.createStateListDrawable(drawable2, drawable3);
        closeButton.setBackgroundDrawable(drawable4);
        android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 35F), DensityUtils.dipToPx(context, 35F));
        params2.addRule(15);
        params2.addRule(11);
        params2.rightMargin = DensityUtils.dipToPx(context, 15F);
        titleBar.addView(closeButton, params2);
        if(showCloseButton)
            closeButton.setVisibility(View.VISIBLE);
        else
            closeButton.setVisibility(8);
        android.widget.RelativeLayout.LayoutParams params3 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(13);
        titleText = new TextView(context);
        titleText.setTextSize(2, 20F);
        titleText.setTextColor(-16777216);
        titleBar.addView(titleText, params3);
        if(title != null)
            titleText.setText(title);
        backButton = new Button(context);
        Drawable drawable5 = resourceManager.getDrawable("dec_rd_back_normal.png");
        Drawable drawable6 = resourceManager.getDrawable("dec_rd_back_press.png");
        StateListDrawable drawable7 = WeixinLoginCallback.createStateListDrawable(drawable5, drawable6);
        backButton.setBackgroundDrawable(drawable7);
        android.widget.RelativeLayout.LayoutParams params4 = new android.widget.RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 35F), DensityUtils.dipToPx(context, 35F));
        params4.addRule(15);
        params4.addRule(9);
        params4.leftMargin = DensityUtils.dipToPx(context, 15F);
        titleBar.addView(backButton, params4);
        if(showBackButton)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(8);
        View view = new View(context);
        view.setId(2);
        view.setBackgroundColor(Color.parseColor("#CDC5BF"));
        android.widget.RelativeLayout.LayoutParams params5 = new android.widget.RelativeLayout.LayoutParams(-1, DensityUtils.dipToPx(context, 1.0F));
        params5.leftMargin = DensityUtils.dipToPx(context, 12F);
        params5.rightMargin = DensityUtils.dipToPx(context, 12F);
        params5.addRule(3, 1);
        contentPanel.addView(view, params5);
        android.widget.RelativeLayout.LayoutParams params6 = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        params6.addRule(3, 2);
        bodyLayout = new RelativeLayout(context);
        contentPanel.addView(bodyLayout, params6);
        android.widget.RelativeLayout.LayoutParams params7 = new android.widget.RelativeLayout.LayoutParams(-1, DensityUtils.dipToPx(context, 70F));
        params7.addRule(12);
        footerLayout = new RelativeLayout(context);
        footerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        contentPanel.addView(footerLayout, params7);
    }

    private void initDialog()
    {
        isTablet = DensityUtils.isTablet(context);
        // Outside touches never cancel the dialog; subclasses can still let the back key cancel it
        // through setCancelable.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes to make room for the on-screen
        // keyboard instead of being covered by it.
        window.setSoftInputMode(16);
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 1.0F;
        // A dimAmount of 0.6 works only together with FLAG_DIM_BEHIND, which is the flag value 2
        // added just below.
        attributes.dimAmount = 0.6F;
        window.setAttributes(attributes);
        getWindow().addFlags(2);
        rootLayout = new RelativeLayout(context);
        // The root fills the window (-1 is MATCH_PARENT) and is fully transparent, so only the
        // panel and the dim show; gravity 17 is Gravity.CENTER.
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(-1, -1);
        setContentView(rootLayout, params);
        rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        rootLayout.setGravity(17);
        contentPanel = new RelativeLayout(context);
        // The panel takes the caller's width and height; rules 9 and 12 are ALIGN_PARENT_LEFT and
        // ALIGN_PARENT_BOTTOM.
        android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(width, height);
        params2.addRule(9);
        params2.addRule(12);
        Drawable drawable = resourceManager.getDrawable("dec_rd_paydialog_bg.9.png");
        contentPanel.setBackgroundDrawable(drawable);
        rootLayout.addView(contentPanel, params2);
        titleBar = new RelativeLayout(context);
        // Id 1 is the anchor for the divider's BELOW rule and id 2 for the body's, so both ids
        // must stay unique inside contentPanel.
        titleBar.setId(1);
        // Full width and as tall as its children, with 10 passed through dipToPx as both the top
        // and the bottom margin.
        android.widget.RelativeLayout.LayoutParams params3 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params3.topMargin = DensityUtils.dipToPx(context, 10F);
        params3.bottomMargin = DensityUtils.dipToPx(context, 10F);
        contentPanel.addView(titleBar, params3);
        closeButton = new Button(context);
        Drawable drawable1 = resourceManager.getDrawable("dec_rd_close_normal.png");
        Drawable drawable2 = resourceManager.getDrawable("dec_rd_close_press.png");
        // WeixinLoginCallback.createStateListDrawable is given the normal and pressed images, and
        // its StateListDrawable becomes the button background.
        StateListDrawable drawable3 = WeixinLoginCallback.createStateListDrawable(drawable1, drawable2);
        closeButton.setBackgroundDrawable(drawable3);
        // A square of BUTTON_SIZE 35 through dipToPx; rule 15 is CENTER_VERTICAL and 11 is
        // ALIGN_PARENT_RIGHT, with a right margin of 15.
        android.widget.RelativeLayout.LayoutParams params4 = new android.widget.RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 35F), DensityUtils.dipToPx(context, 35F));
        params4.addRule(15);
        params4.addRule(11);
        params4.rightMargin = DensityUtils.dipToPx(context, 15F);
        titleBar.addView(closeButton, params4);
        // 8 is View.GONE, so a hidden close button leaves no gap in the title bar.
        if(showCloseButton)
            closeButton.setVisibility(View.VISIBLE);
        else
            closeButton.setVisibility(8);
        android.widget.RelativeLayout.LayoutParams params5 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT, so the title stays centred whichever side buttons are
        // visible.
        params5.addRule(13);
        titleText = new TextView(context);
        // Unit 2 is COMPLEX_UNIT_SP, giving TITLE_TEXT_SIZE 20 sp; -16777216 is 0xFF000000, opaque
        // black.
        titleText.setTextSize(2, 20F);
        titleText.setTextColor(-16777216);
        titleBar.addView(titleText, params5);
        if(title != null)
            titleText.setText(title);
        backButton = new Button(context);
        Drawable drawable4 = resourceManager.getDrawable("dec_rd_back_normal.png");
        Drawable drawable5 = resourceManager.getDrawable("dec_rd_back_press.png");
        StateListDrawable drawable6 = WeixinLoginCallback.createStateListDrawable(drawable4, drawable5);
        backButton.setBackgroundDrawable(drawable6);
        android.widget.RelativeLayout.LayoutParams params6 = new android.widget.RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 35F), DensityUtils.dipToPx(context, 35F));
        params6.addRule(15);
        // Mirrors the close button on the left: rule 9 is ALIGN_PARENT_LEFT, with a left margin of
        // 15.
        params6.addRule(9);
        params6.leftMargin = DensityUtils.dipToPx(context, 15F);
        titleBar.addView(backButton, params6);
        if(showBackButton)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(8);
        View view = new View(context);
        view.setId(2);
        view.setBackgroundColor(Color.parseColor("#CDC5BF"));
        // The divider is 1 high and spans the panel minus 12 on each side; rule 3 is BELOW, and
        // anchor 1 places it under the title bar.
        android.widget.RelativeLayout.LayoutParams params7 = new android.widget.RelativeLayout.LayoutParams(-1, DensityUtils.dipToPx(context, 1.0F));
        params7.leftMargin = DensityUtils.dipToPx(context, 12F);
        params7.rightMargin = DensityUtils.dipToPx(context, 12F);
        params7.addRule(3, 1);
        contentPanel.addView(view, params7);
        android.widget.RelativeLayout.LayoutParams params8 = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        // The body fills everything below the divider (id 2) down to the panel's bottom. The
        // footer added next therefore overlaps the body's lower part and draws over it, because it
        // is added later.
        params8.addRule(3, 2);
        bodyLayout = new RelativeLayout(context);
        contentPanel.addView(bodyLayout, params8);
        // The footer spans the full width and is 70 high, pinned by rule 12 (ALIGN_PARENT_BOTTOM);
        // it is transparent, so the panel background shows through.
        android.widget.RelativeLayout.LayoutParams params9 = new android.widget.RelativeLayout.LayoutParams(-1, DensityUtils.dipToPx(context, 70F));
        params9.addRule(12);
        footerLayout = new RelativeLayout(context);
        footerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        contentPanel.addView(footerLayout, params9);
        // Only buttons shown at construction get a helper. Each helper reads closeListener or
        // backListener when clicked, so those fields can be set later without rewiring.
        if(showCloseButton)
            closeButton.setOnClickListener(new CloseClickListener(this));
        if(showBackButton)
            backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Wires the same helpers as the end of initDialog. Calling it again swaps in new helpers and
     * drops any listener that setCloseListener or setBackListener put directly on a button.
     */
    private void setupListeners()
    {
        if(showCloseButton)
            closeButton.setOnClickListener(new CloseClickListener(this));
        if(showBackButton)
            backButton.setOnClickListener(new BackClickListener(this));
    }

}
