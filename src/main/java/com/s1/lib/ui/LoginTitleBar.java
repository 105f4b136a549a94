/*
 * Builds a fixed-height title bar with a background image, a back image on the left, a centered
 * title and a button on the right. Images and strings come from either a ResourceHost or a Plugin,
 * depending on which constructor was used, through the LoginResources wrapper. All sizing happens
 * once in buildLayout, which fits image sizes to the screen density and takes spacings from the
 * public static settings. Changing those settings therefore affects only bars built afterwards.
 * Setters can later change click handlers, visibility and texts.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.DrawableUtils;

/**
 * 登录界面顶部栏：背景图、返回按钮、标题和右侧按钮
 */

public final class LoginTitleBar extends RelativeLayout {
    /**
     * Density the bundled images are sized for. Below it, scaleDrawableToDensity rescales images
     * and the button loses its vertical padding.
     */
    public static final float DENSITY_BASE = 1.5f;
    /**
     * Id that buildLayout gives the bar itself.
     */
    public static final int VIEW_ID = 10010;

    /**
     * Shared, mutable layout settings that are read only inside buildLayout; the sizes are in dp
     * and pass through dpToPx.
     */
    public static String backImageName = "dgc_bg_top.png";
    public static int buttonTextSize = 15;
    public static int titleTextSize = 20;
    public static String buttonTextColor = "#FFFFFF";
    public static int buttonRightMargin = 8;
    public static int backLeftMargin = 10;
    public static int titlePadding = 15;
    public static int buttonPaddingVertical = 5;
    public static int buttonPaddingHorizontal = 8;
    public static String subtitle = "";
    public static String buttonText = "";

    private ImageView backView;
    private Button loginButton;
    private TextView titleView;
    /**
     * Both start false, so the back view and the button are visible when buildLayout runs from a
     * constructor; the setters change them later.
     */
    private boolean backHidden = false;
    private boolean buttonHidden = false;
    private Plugin plugin = null;
    private ResourceHost host = null;
    private Context context = null;

    /**
     * Only one of its host and plugin fields is set, depending on the constructor used.
     */
    LoginResources resources = new LoginResources();

    /**
     * Screen density, read once at construction; it decides which image scaling path buildLayout
     * takes.
     */
    protected float density;

    private View.OnClickListener backClickListener;
    private View.OnClickListener buttonClickListener;

    /**
     * Host-backed variant. When host is set, it wins over plugin in every lookup.
     */
    private LoginTitleBar(Context paramContext, ResourceHost paramResourceHost) {
        super(paramContext);
        DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
        this.density = localDisplayMetrics.density;
        this.host = paramResourceHost;
        this.context = paramContext;
        this.resources.host = paramResourceHost;
        buildLayout(paramContext, this.resources);
    }

    private LoginTitleBar(Context paramContext, Plugin paramPlugin) {
        super(paramContext);
        DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
        this.density = localDisplayMetrics.density;
        this.plugin = paramPlugin;
        this.context = paramContext;
        this.resources.plugin = paramPlugin;
        buildLayout(paramContext, this.resources);
    }

    private RelativeLayout buildLayout(Context paramContext, LoginResources paramResources) {
        setId(VIEW_ID);
        Drawable tmpDrawable = paramResources.getDrawable(backImageName);
        setBackgroundDrawable(scaleDrawableToDensity(tmpDrawable));
        float f1 = tmpDrawable.getIntrinsicHeight();
        DisplayMetrics localDisplayMetrics2 = paramContext.getResources().getDisplayMetrics();
        // Scales the background's pixel height from the 1.5 baseline to this screen. Example: a
        // 96px image on a 2.0 density screen gives 2.0 * 64 + 0.5 = 128.5, so 128px. The width -1
        // is MATCH_PARENT.
        int height = (int) (localDisplayMetrics2.density * (f1 / 1.5) + 0.5D);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, height);
        setLayoutParams(localLayoutParams1);
        this.backView = new ImageView(paramContext);
        if (this.backHidden) {
            this.backView.setVisibility(8);
        } else {
            this.backView.setVisibility(0);
        }
        Drawable normalDrawable = paramResources.getDrawable("dgc_back.png");
        Drawable pressDrawable = paramResources.getDrawable("dgc_back_action.png");
        // Below density 2.0, each back image is halved and then multiplied by the density.
        // Example: a 60px-wide image at density 1.5 becomes 30 * 1.5 = 45px.
        if (this.density < 2.0D) {
            float width = normalDrawable.getIntrinsicWidth() / 2.0F;
            float height1 = normalDrawable.getIntrinsicHeight() / 2.0F;
            float width1 = pressDrawable.getIntrinsicWidth() / 2.0F;
            float height2 = pressDrawable.getIntrinsicHeight() / 2.0F;
            normalDrawable = resizeDrawable(normalDrawable, width * this.density, height1 * this.density);
            pressDrawable = resizeDrawable(pressDrawable, width1 * this.density, height2 * this.density);
            this.backView.setBackgroundDrawable(DrawableUtils.buildStateDrawable(normalDrawable, pressDrawable));
        } else {
            // At density 2.0 and above, scaleDrawableToDensity returns the images unchanged, so
            // they keep their pixel size.
            this.backView.setBackgroundDrawable(DrawableUtils.buildStateDrawable(scaleDrawableToDensity(normalDrawable), scaleDrawableToDensity(pressDrawable)));
        }
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL; the margin keeps the back
        // image off the left edge.
        params1.setMargins(dpToPx(backLeftMargin), 0, 0, 0);
        params1.addRule(9);
        params1.addRule(15);
        addView(this.backView, params1);
        this.titleView = new TextView(paramContext);
        this.titleView.setGravity(17);
        // Gravity 17 is CENTER and color -1 is white.
        this.titleView.setTextColor(-1);
        this.titleView.setTextSize(titleTextSize);
        // Makes the same host-before-plugin choice as LoginResources.getString.
        String titleText = paramResources.host != null ? paramResources.host.getString("chat_title_login") : paramResources.plugin.getString("chat_title_login");
        this.titleView.setText(titleText);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is CENTER_IN_PARENT, which centers the title across the whole bar whatever the side
        // views are.
        params2.addRule(13);
        params2.addRule(15);
        addView(this.titleView, params2);
        this.loginButton = new Button(paramContext);
        if (this.buttonHidden) {
            this.loginButton.setVisibility(8);
        } else {
            this.loginButton.setVisibility(0);
        }
        this.loginButton.setTextSize(buttonTextSize);
        this.loginButton.setTextColor(Color.parseColor(buttonTextColor));
        this.loginButton.setText(buttonText);
        normalDrawable = paramResources.getDrawable("dgc_button_blue.9.png");
        pressDrawable = paramResources.getDrawable("dgc_button_blue_action.9.png");
        Drawable disabledDrawable = paramResources.getDrawable("dgc_button_blue_disable.9.png");
        // Three-state background: normal, pressed and disabled.
        this.loginButton.setBackgroundDrawable(DrawableUtils.buildStateDrawable(normalDrawable, pressDrawable, disabledDrawable));
        this.loginButton.setGravity(17);
        // On screens below the 1.5 baseline, the button keeps only horizontal padding.
        if (this.density < DENSITY_BASE) {
            this.loginButton.setPadding(dpToPx(buttonPaddingHorizontal), 0, dpToPx(buttonPaddingHorizontal), 0);
        } else {
            this.loginButton.setPadding(dpToPx(buttonPaddingHorizontal), dpToPx(buttonPaddingVertical), dpToPx(buttonPaddingHorizontal), dpToPx(buttonPaddingVertical));
        }
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.setMargins(0, 0, dpToPx(buttonRightMargin), 0);
        // 11 is ALIGN_PARENT_RIGHT; with the right margin, the button sits inset from the right
        // edge.
        params3.addRule(11);
        params3.addRule(15);
        addView(this.loginButton, params3);
        return this;
    }

    private void setBackClickListener(View.OnClickListener paramOnClickListener) {
        this.backClickListener = paramOnClickListener;
        // A null listener is stored but leaves any handler already on the back view in place.
        if (this.backClickListener != null) {
            this.backView.setOnClickListener(paramOnClickListener);
        }
    }

    private void setButtonClickListener(View.OnClickListener paramOnClickListener) {
        this.buttonClickListener = paramOnClickListener;
        // As with the back view, null does not clear an earlier handler on the button.
        if (this.buttonClickListener != null) {
            this.loginButton.setOnClickListener(paramOnClickListener);
        }
    }

    /**
     * Takes effect at once; 8 is GONE and 0 is VISIBLE.
     */
    private void setBackHidden(boolean paramBoolean) {
        this.backHidden = paramBoolean;
        if (this.backHidden)
            this.backView.setVisibility(8);
        else
            this.backView.setVisibility(0);
    }

    private void setButtonHidden(boolean paramBoolean) {
        this.buttonHidden = paramBoolean;
        if (this.buttonHidden)
            this.loginButton.setVisibility(8);
        else
            this.loginButton.setVisibility(0);
    }

    private static void noOp() {
    }

    private void setButtonText(String paramString) {
        this.loginButton.setText(paramString);
    }

    private void setTitle(String paramString) {
        this.titleView.setText(paramString);
    }

    private ImageView getBackView() {
        return this.backView;
    }

    /**
     * Only replaces the field. The view already added to the layout stays, and later setBackHidden
     * or setBackClickListener calls act on the new view.
     */
    private void setBackView(ImageView paramImageView) {
        this.backView = paramImageView;
    }

    private Button getButton() {
        return this.loginButton;
    }

    private void setButton(Button paramButton) {
        this.loginButton = paramButton;
    }

    /**
     * Sends each lookup to the host when it is set, otherwise to the plugin; with neither set,
     * lookups throw NullPointerException.
     */
    final class LoginResources {
        ResourceHost host;
        Plugin plugin;

        LoginResources() {
        }

        public final String getString(String paramString) {
            if (this.host != null)
                return this.host.getString(paramString);
            return this.plugin.getString(paramString);
        }

        public final Drawable getDrawable(String paramString) {
            if (this.host != null)
                return this.host.getDrawable(paramString);
            return this.plugin.getDrawable(paramString);
        }
    }

    /**
     * Plain dp-to-pixel rounding: 10dp at density 1.5 gives 15.5, so 15px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return (int) (metrics.density * dp + 0.5f);
    }

    /**
     * Treats dp as measured against the 1.5 baseline: 30 at density 3.0 gives 3.0 * 20 + 0.5 =
     * 60.5, so 60px.
     */
    private int dpToPxScaled(float dp) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return (int) (metrics.density * (dp / 1.5) + 0.5);
    }

    /**
     * At density 1.5 or more, the drawable is returned as is. Below that, both sides are scaled by
     * 1/density: a 60px image becomes 80px at density 0.75 and stays 60px at 1.0. The drawable
     * must be a BitmapDrawable for the cast to succeed.
     */
    private Drawable scaleDrawableToDensity(Drawable drawable) {
        Object result = drawable;
        if (density >= 1.5f) {
        } else {
            float intrinsicWidth = drawable.getIntrinsicWidth();
            float intrinsicHeight = drawable.getIntrinsicHeight();
            float targetWidth = intrinsicWidth / density;
            float targetHeight = intrinsicHeight / density;

            Matrix m = new Matrix();
            m.postScale(targetWidth / intrinsicWidth, targetHeight / intrinsicHeight);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0,
                    (int) intrinsicWidth, (int) intrinsicHeight, m, true);
            result = new BitmapDrawable(this.getResources(), scaled);
        }
        return (Drawable) result;
    }

    /**
     * Scales the bitmap to exactly targetW by targetH pixels; for example, 40x40 to 45x45 uses a
     * factor of 1.125 on each axis. Like scaleDrawableToDensity, it needs a BitmapDrawable, and it
     * returns a new drawable built on this view's resources.
     */
    private Drawable resizeDrawable(Drawable drawable, float targetW, float targetH) {
        float sourceW = drawable.getIntrinsicWidth();
        float sourceH = drawable.getIntrinsicHeight();

        float wScale = targetW / sourceW;
        float hScale = targetH / sourceH;

        Matrix m = new Matrix();
        m.postScale(wScale, hScale);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), m, true);
        return new BitmapDrawable(this.getResources(), scaled);
    }
}
