/*
 * Builds a toolbar row with a menu image on the left, a centered title and a close image on the
 * right. All images come from either a ResourceHost or a Plugin through TopBarResources. Sizes are
 * given in dp against a fixed 1.5 baseline and converted by dpToPx, so the bar scales with screen
 * density. The layout is built once in the constructor. The setters then change the title text and
 * the side views' click handlers, visibility and images.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.DrawableUtils;

/**
 * 顶部栏：菜单按钮、标题和关闭按钮
 */
public final class TopBar extends RelativeLayout {
    /**
     * Ids given to the menu and close views, so code outside can find them.
     */
    public static final int BACK_ID = 20480;
    public static final int CLOSE_ID = 20481;
    /**
     * The baseline density the dp sizes are written for, not the device density.
     */
    private final float density = 1.5f;
    TopBarResources resources = new TopBarResources();
    private Context context;
    private ImageView menuView;
    private TextView titleView;
    private ImageView closeView;

    /**
     * When host is set, it takes precedence over plugin in every lookup.
     */
    private TopBar(final Context context, ResourceHost paramResourceHost) {
        super(context);
        resources.host = paramResourceHost;
        this.context = context;
        buildLayout();
    }

    private TopBar(final Context context, final Plugin paramPlugin) {
        super(context);
        resources.plugin = paramPlugin;
        this.context = context;
        buildLayout();
    }

    private int dpToPx(float dp) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Example: 64 at device density 3.0 gives 3.0 * (64 / 1.5) + 0.5 = 128.5, so 128px. At
        // density 1.5 the value passes through unchanged apart from rounding.
        return (int) (metrics.density * (dp / density) + 0.5f);
    }

    private void buildLayout() {
        // Inner container that holds all three views; the margins below inset it from this view's
        // top and sides.
        RelativeLayout toolbar = new RelativeLayout(getContext());
        toolbar.setFocusable(true);
        toolbar.setFocusableInTouchMode(true);
        toolbar.setBackgroundDrawable(resources.getDrawable("dgc_top_bg.9.png"));
        LayoutParams toolbarParams = new LayoutParams(
                LayoutParams.FILL_PARENT, dpToPx(64));
        toolbarParams.topMargin = dpToPx(4);
        toolbarParams.leftMargin = dpToPx(1);
        toolbarParams.rightMargin = dpToPx(1);
        toolbarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(toolbar, toolbarParams);

        menuView = new ImageView(getContext());
        menuView.setId(BACK_ID);
        menuView.setBackgroundDrawable(resources.getDrawable("dgc_top_left.png"));
        // The background holds the left corner piece, and the image is a normal/pressed state
        // drawable kept inside the slot without cropping.
        menuView.setImageDrawable(DrawableUtils.buildStateDrawable(resources.getDrawable("dgc_menu_normal.png"),
                resources.getDrawable("dgc_menu_press.png")));
        menuView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A slot 72 baseline units wide that fills the toolbar height.
        LayoutParams menuParams = new LayoutParams(
                dpToPx(72), LayoutParams.FILL_PARENT);
        menuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        toolbar.addView(menuView, menuParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#222222"));
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 means true: the title is centered in the whole toolbar, independent of the side
        // slots.
        titleParams.addRule(CENTER_IN_PARENT, -1);
        toolbar.addView(titleView, titleParams);

        closeView = new ImageView(getContext());
        closeView.setId(CLOSE_ID);
        closeView.setBackgroundDrawable(resources.getDrawable("dgc_top_right.png"));
        closeView.setImageDrawable(DrawableUtils.buildStateDrawable(resources.getDrawable("dgc_close_normal.png"),
                resources.getDrawable("dgc_close_press.png")));
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The same 72-unit slot as the menu view, aligned to the right edge.
        LayoutParams closeParams = new LayoutParams(
                dpToPx(72), LayoutParams.FILL_PARENT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        toolbar.addView(closeView, closeParams);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setMenuClickListener(OnClickListener listener) {
        menuView.setOnClickListener(listener);
    }

    private void setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * Takes View visibility constants such as VISIBLE, INVISIBLE or GONE.
     */
    private void setMenuVisibility(int visibility) {
        menuView.setVisibility(visibility);
    }

    private void setCloseVisibility(int visibility) {
        closeView.setVisibility(visibility);
    }

    /**
     * Replaces the state image set in buildLayout, so pressed feedback then depends on the new
     * drawable.
     */
    private void setMenuImage(Drawable drawable) {
        menuView.setImageDrawable(drawable);
    }

    private void setCloseImage(Drawable drawable) {
        closeView.setImageDrawable(drawable);
    }

    /**
     * Looks up through host when it is set and through plugin otherwise; if neither is set,
     * lookups throw NullPointerException.
     */
    final class TopBarResources {
        ResourceHost host;
        Plugin plugin;

        TopBarResources() {
        }

        private String getString(String key) {
            if (host != null) {
                return host.getString(key);
            }
            return plugin.getString(key);
        }

        public final Drawable getDrawable(String key) {
            if (host != null) {
                return host.getDrawable(key);
            }
            return plugin.getDrawable(key);
        }
    }
}
