/*
 * Builds the exit confirmation view in code: a title row with a close icon above a message and two
 * buttons, using strings and images looked up by name through a ResourceManager set up in the
 * constructor. getInstance keeps one cached builder per activity-and-dialog pair. buildView
 * assembles the whole tree inline on each call, wiring the close icon, the OK button and the
 * cancel button to listener objects that each get this builder and the caller's ExitCallback. The
 * private helpers build the same pieces separately, and createStateDrawable gives each clickable
 * element its normal and pressed images.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.android.frame.ui.ExitCallback;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtils;

public final class ExitDialogBuilder {
    /**
     * Single cached builder shared by all callers; it holds the activity and dialog from the most
     * recent call that did not match the previous pair.
     */
    private static ExitDialogBuilder instance = null;
    /**
     * Context for every view created here and for the density and orientation lookups; together
     * with dialog it forms the pair getInstance compares.
     */
    private Activity activity = null;
    /**
     * Name-based lookup for strings and drawables, created per builder, so each new activity gets
     * its own manager.
     */
    private ResourceManager resources = null;
    private Dialog dialog = null;

    private ExitDialogBuilder() {
    }

    /**
     * Registers the string table and drawable folder and commits before any lookup, so the keys
     * buildView asks for (pay_exit_tip, the PNG names) resolve against these paths.
     */
    private ExitDialogBuilder(Activity paramActivity, Dialog paramDialog) {
        this.activity = paramActivity;
        this.resources = new ResourceManager(this.activity);
        this.resources.addStringPath("ixlavik/resouce", "string", "values.xml");
        this.resources.addDrawablePath("ixlavik/resouce", "drawable");
        this.resources.commit();
        this.dialog = paramDialog;
    }

    // The instance is rebuilt whenever a different activity or dialog is passed in.
    public static ExitDialogBuilder getInstance(Activity paramActivity, Dialog paramDialog) {
        // The checks use != rather than equals, so object identity decides reuse: the same dialog
        // with a recreated activity (for example after a rotation) builds a new instance and
        // reloads resources.
        if (instance == null || instance.activity != paramActivity || instance.dialog != paramDialog)
            instance = new ExitDialogBuilder(paramActivity, paramDialog);
        return instance;
    }

    /**
     * Returns a new view tree with no parent on every call; nothing is cached, so two calls give
     * two independent trees with their own listeners. The root is vertical (orientation 1),
     * match_parent both ways, with the nine-patch dialog background.
     */
    public final View buildView(ExitCallback paramExitCallback) {
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        localLinearLayout.setOrientation(1);
        localLinearLayout.setBackgroundDrawable(this.resources.getDrawable("centerdialog_bg.9.png"));
        String str1 = this.resources.getString("pay_exit_tip");
        RelativeLayout localRelativeLayout1 = new RelativeLayout(this.activity);
        // Title row: 15dp side padding and a fixed 45dp height; the rules below use 12, 14 and 11
        // for align-parent-bottom, center-horizontal and align-parent-right, with -1 meaning true.
        localRelativeLayout1.setPadding(DensityUtils.dpToPx(this.activity, 15.0F), 0, DensityUtils.dpToPx(this.activity, 15.0F), 0);
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(str1);
        // Unit 2 is sp, so the text follows the user's font scale while the sizes set through
        // dpToPx do not.
        localTextView.setTextSize(2, 16.0F);
        localTextView.setTextColor(Color.parseColor("#333333"));
        localRelativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 45.0F)));
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams.addRule(12, -1);
        localLayoutParams.addRule(14);
        localLayoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this.activity, 12.0F));
        localRelativeLayout1.addView(localTextView, localLayoutParams);
        ImageView localImageView = new ImageView(this.activity);
        // Close icon is 30dp square at the bottom right, lifted 9dp from the bottom edge, while
        // the title text is lifted 12dp.
        localImageView.setImageDrawable(createStateDrawable("icon_close_normal.png", "icon_close_press.png"));
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this.activity, 30.0F), DensityUtils.dpToPx(this.activity, 30.0F));
        localLayoutParams2.addRule(11);
        localLayoutParams2.addRule(12, -1);
        localLayoutParams2.setMargins(0, 0, 0, DensityUtils.dpToPx(this.activity, 9.0F));
        localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Close taps go to CloseClickListener with the same callback as the two buttons.
        localImageView.setOnClickListener(new CloseClickListener(this, paramExitCallback));
        localRelativeLayout1.addView(localImageView, localLayoutParams2);
        localLinearLayout.addView(localRelativeLayout1);
        // Message text: 18sp grey, centered (gravity 17); its layout params are swapped further
        // down for ones with a 25dp top and 30dp bottom margin.
        TextView localTextView2 = new TextView(this.activity);
        localTextView2.setText(this.resources.getString("pay_exit_tip_content"));
        localTextView2.setTextColor(Color.parseColor("#919191"));
        localTextView2.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        localTextView2.setTextSize(2, 18.0F);
        localTextView2.setGravity(17);
        // OK button: white nine-patch with a pressed variant and grey text, handled by
        // OkClickListener.
        Button localButton1 = new Button(this.activity);
        localButton1.setTextSize(2, 15.0F);
        localButton1.setTextColor(Color.parseColor("#919191"));
        localButton1.setText(this.resources.getString("pay_exit_tip_ok"));
        localButton1.setBackgroundDrawable(createStateDrawable("btn_white.9.png", "btn_white_press.9.png"));
        localButton1.setOnClickListener(new OkClickListener(this, paramExitCallback));
        // One params object serves both buttons, so editing it restyles both. With match_parent
        // widths and weights 1, 1.8 and 1, LinearLayout shares out a negative leftover: in a 380px
        // row the leftover is 380 - 3*380 = -760, so each button gets 380 - 760/3.8 = 180px and
        // the spacer 380 - 760*1.8/3.8 = 20px.
        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -1, 1.0F);
        localLayoutParams4.gravity = 16;
        localButton1.setLayoutParams(localLayoutParams4);
        // Cancel button: green background and white text; CancelClickListener turns its click into
        // the callback's onCancel.
        Button localButton2 = new Button(this.activity);
        localButton2.setTextSize(2, 15.0F);
        localButton2.setTextColor(Color.parseColor("#ffffff"));
        localButton2.setText(this.resources.getString("pay_exit_tip_cacel"));
        localButton2.setBackgroundDrawable(createStateDrawable("btn_green.9.png", "btn_green_press.9.png"));
        localButton2.setOnClickListener(new CancelClickListener(this, paramExitCallback));
        localButton2.setLayoutParams(localLayoutParams4);
        View localView = new View(this.activity);
        localView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.8F));
        // Horizontal row (orientation 0); the add order fixes left to right as OK, spacer, cancel.
        LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
        localLinearLayout2.setOrientation(0);
        localLinearLayout2.addView(localButton1);
        localLinearLayout2.addView(localView);
        localLinearLayout2.addView(localButton2);
        // Body column under the title row, with 15dp side padding and 10dp bottom padding set
        // below.
        LinearLayout localLinearLayout3 = new LinearLayout(this.activity);
        localLinearLayout3.setBackgroundDrawable(DensityUtils.createBackground());
        localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout3.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View localView2 = new View(this.activity);
        localView2.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 10.0F)));
        new View(this.activity);
        localView2.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 10.0F)));
        localLinearLayout3.setPadding(DensityUtils.dpToPx(this.activity, 15.0F), 0, DensityUtils.dpToPx(this.activity, 15.0F), DensityUtils.dpToPx(this.activity, 10.0F));
        LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        // Keeps the button row at a fixed 45dp height whatever the button text needs.
        LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 45.0F));
        localLayoutParams5.setMargins(0, DensityUtils.dpToPx(this.activity, 25.0F), 0, DensityUtils.dpToPx(this.activity, 30.0F));
        localTextView2.setLayoutParams(localLayoutParams5);
        localLinearLayout2.setLayoutParams(localLayoutParams6);
        // Message first, then buttons; since this column is added after the title row, the root
        // reads title, message, buttons from top to bottom.
        localLinearLayout3.addView(localTextView2);
        localLinearLayout3.addView(localLinearLayout2);
        localLinearLayout.addView(localLinearLayout3);
        return localLinearLayout;
    }

    /**
     * Makes a 1dp grey line across the width, inset 24dp on each side in landscape and 12dp
     * otherwise; the inset is fixed when the line is created, so it does not change on a later
     * rotation.
     */
    private View createDivider() {
        View localView = new View(this.activity);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 1.0F));
        int i = isLandscape() ? DensityUtils.dpToPx(this.activity, 24.0F) : DensityUtils.dpToPx(this.activity, 12.0F);
        localLayoutParams.setMargins(i, 0, i, 0);
        localView.setLayoutParams(localLayoutParams);
        localView.setBackgroundColor(Color.GRAY);
        return localView;
    }

    /**
     * Builds the same title row that buildView makes inline, but with the caller's text in place
     * of pay_exit_tip; buildView does not call it, so a change here does not reach buildView's
     * copy.
     */
    private View createTitleBar(String paramString, ExitCallback paramExitCallback) {
        RelativeLayout localRelativeLayout1 = new RelativeLayout(this.activity);
        localRelativeLayout1.setPadding(DensityUtils.dpToPx(this.activity, 15.0F), 0, DensityUtils.dpToPx(this.activity, 15.0F), 0);
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(paramString);
        localTextView.setTextSize(2, 16.0F);
        localTextView.setTextColor(Color.parseColor("#333333"));
        localRelativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 45.0F)));
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams.addRule(12, -1);
        localLayoutParams.addRule(14);
        localLayoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this.activity, 12.0F));
        localRelativeLayout1.addView(localTextView, localLayoutParams);
        ImageView localImageView = new ImageView(this.activity);
        localImageView.setImageDrawable(createStateDrawable("icon_close_normal.png", "icon_close_press.png"));
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this.activity, 30.0F), DensityUtils.dpToPx(this.activity, 30.0F));
        localLayoutParams2.addRule(11);
        localLayoutParams2.addRule(12, -1);
        localLayoutParams2.setMargins(0, 0, 0, DensityUtils.dpToPx(this.activity, 9.0F));
        localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        localImageView.setOnClickListener(new CloseClickListener(this, paramExitCallback));
        localRelativeLayout1.addView(localImageView, localLayoutParams2);

        return localRelativeLayout1;
    }

    /**
     * Builds the same body column that buildView makes inline (message plus the OK, spacer and
     * cancel row) and returns it without the outer root or title row.
     */
    private View createContentView(ExitCallback paramExitCallback) {
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(this.resources.getString("pay_exit_tip_content"));
        localTextView.setTextColor(Color.parseColor("#919191"));
        localTextView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        localTextView.setTextSize(2, 18.0F);
        localTextView.setGravity(17);
        Button localButton1 = new Button(this.activity);
        localButton1.setTextSize(2, 15.0F);
        localButton1.setTextColor(Color.parseColor("#919191"));
        localButton1.setText(this.resources.getString("pay_exit_tip_ok"));
        localButton1.setBackgroundDrawable(createStateDrawable("btn_white.9.png", "btn_white_press.9.png"));
        localButton1.setOnClickListener(new OkClickListener(this, paramExitCallback));
        // Shared by both buttons; with match_parent widths, the weights 1 : 1.8 : 1 leave the
        // spacer the smallest share, not the largest.
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1, 1.0F);
        localLayoutParams1.gravity = 16;
        localButton1.setLayoutParams(localLayoutParams1);
        Button localButton2 = new Button(this.activity);
        localButton2.setTextSize(2, 15.0F);
        localButton2.setTextColor(Color.parseColor("#ffffff"));
        localButton2.setText(this.resources.getString("pay_exit_tip_cacel"));
        localButton2.setBackgroundDrawable(createStateDrawable("btn_green.9.png", "btn_green_press.9.png"));
        localButton2.setOnClickListener(new CancelClickListener(this, paramExitCallback));
        localButton2.setLayoutParams(localLayoutParams1);
        View localView = new View(this.activity);
        localView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.8F));
        LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
        localLinearLayout1.setOrientation(0);
        localLinearLayout1.addView(localButton1);
        localLinearLayout1.addView(localView);
        localLinearLayout1.addView(localButton2);
        LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
        localLinearLayout2.setBackgroundDrawable(DensityUtils.createBackground());
        localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout2.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View localView2 = new View(this.activity);
        localView2.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 10.0F)));
        new View(this.activity);
        localView2.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 10.0F)));
        localLinearLayout2.setPadding(DensityUtils.dpToPx(this.activity, 15.0F), 0, DensityUtils.dpToPx(this.activity, 15.0F), DensityUtils.dpToPx(this.activity, 10.0F));
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(this.activity, 45.0F));
        localLayoutParams2.setMargins(0, DensityUtils.dpToPx(this.activity, 25.0F), 0, DensityUtils.dpToPx(this.activity, 30.0F));
        localTextView.setLayoutParams(localLayoutParams2);
        localLinearLayout1.setLayoutParams(localLayoutParams3);
        localLinearLayout2.addView(localTextView);
        localLinearLayout2.addView(localLinearLayout1);
        return localLinearLayout2;
    }

    /**
     * White fill and a white stroke of width 0, so no outline shows; the radius of 10 is in
     * pixels, not dp, so the corners look smaller on denser screens.
     */
    private static Drawable createRoundedBackground() {
        int i = Color.parseColor("#ffffff");
        int j = Color.parseColor("#ffffff");
        GradientDrawable localGradientDrawable = new GradientDrawable();
        localGradientDrawable.setColor(j);
        localGradientDrawable.setCornerRadius(10.0F);
        localGradientDrawable.setStroke(0, i);
        return localGradientDrawable;
    }

    /**
     * The selector checks entries in order and uses the first whose states all match. The two-ID
     * set must come before the set with only its second ID, or the second image (the press images
     * callers pass) would never show; the empty set last matches any state, so the first image is
     * the fallback.
     */
    private StateListDrawable createStateDrawable(String paramString1, String paramString2) {
        StateListDrawable localStateListDrawable = new StateListDrawable();
        Drawable localDrawable1 = this.resources.getDrawable(paramString1);
        Drawable localDrawable2 = this.resources.getDrawable(paramString2);
        localStateListDrawable.addState(new int[] { 16842919, 16842910 }, localDrawable2);
        localStateListDrawable.addState(new int[] { 16842910 }, localDrawable1);
        localStateListDrawable.addState(new int[0], localDrawable1);
        return localStateListDrawable;
    }

    /**
     * Shorthand for DensityUtils.dpToPx with this builder's activity.
     */
    private int dpToPx(float paramFloat) {
        return DensityUtils.dpToPx(this.activity, paramFloat);
    }

    /**
     * Only orientation value 2 returns true; 1 and any other value return false, so unknown states
     * get the narrower divider margins.
     */
    private boolean isLandscape() {
        int i = this.activity.getResources().getConfiguration().orientation;
        if (i == 2)
            return true;
        if (i == 1)
            return false;
        return false;
    }
}
