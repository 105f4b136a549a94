/*
 * Shows a draggable, half-transparent overlay button that toggles another IFloatView when tapped.
 * The constructor only prepares the layout params and the ImageView. onShow attaches the view to
 * the WindowManager once, and onDismiss detaches it, with isRemove tracking which state it is in.
 * Touch events drive both dragging, through updateXY, and tapping, through performClick, which
 * reaches onClick.
 */
package com.renronor.ads.ads.checker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renronor.ads.ads.checker.util.HighVersionSupport;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * A float button to show or hide other FloatView.
 */
public class FloatButtonView extends IFloatView implements View.OnClickListener, View.OnTouchListener {

    /**
     * Glyph drawn at the centre of the icon bitmap.
     */
    private static final String TEXT_ICON = "验";

    /**
     * Raw coordinates of the previous touch event; each move measures its delta from these.
     */
    private float lastX;
    private float lastY;
    /**
     * Raw coordinates of ACTION_DOWN; on ACTION_UP they decide whether the gesture was a tap.
     */
    private float downX;
    private float downY;
    /**
     * Offsets last applied to the window. They start at 0, which is the right edge and vertical
     * centre given the gravity.
     */
    private int mx;
    private int my;

    // Whether the button is removed from the window.
    private boolean         isRemove = true;
    private ImageView       mImgButton;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Window toggled by taps and dismissed along with this button.
     */
    private IFloatView mInfoWindow;

    /**
     * Set the float button
     *
     * @param context  a Context
     * @param v  the FloatView shown or hidden by this button
     */
    @SuppressLint("ClickableViewAccessibility")
    public FloatButtonView(Context context, IFloatView v) {
        this.mInfoWindow = v;

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WRAP_CONTENT;
        mLayoutParams.height = WRAP_CONTENT;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Not focusable, so key input stays with the app below. Not touch modal, so touches
        // outside the button pass through. No limits, so the button can be dragged past the screen
        // edges.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (Build.VERSION.SDK_INT >= HighVersionSupport.ANDROID_O_VERSION_CODE) {
            mLayoutParams.type = HighVersionSupport.WINDOW_TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        WindowManager.LayoutParams buttonParams = new WindowManager.LayoutParams();
        buttonParams.width = WRAP_CONTENT;
        buttonParams.height = WRAP_CONTENT;
        mImgButton = new ImageView(context);
        mImgButton.setLayoutParams(buttonParams);
        mImgButton.setAlpha(0.5f);

        // The touch listener consumes every event, so a click only reaches onClick through
        // performClick in ACTION_UP.
        mImgButton.setImageBitmap(getIcon());
        mImgButton.setOnClickListener(this);
        mImgButton.setClickable(true);
        mImgButton.setOnTouchListener(this);
    }

    /**
     * Draws a 72x72 bitmap with a filled circle and the glyph centred on it. x is 36 - width/2,
     * and the baseline is 36 + height/2 - bottom.
     */
    private Bitmap getIcon() {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(36);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        Rect bond = new Rect();
        textPaint.getTextBounds(TEXT_ICON, 0, TEXT_ICON.length(), bond);
        float dw = textPaint.measureText(TEXT_ICON);
        float dh = metrics.descent - metrics.ascent;
        float roff = metrics.bottom;

        Paint ovalPaint = new Paint();
        ovalPaint.setAlpha(50);
        ovalPaint.setAntiAlias(true);
        ovalPaint.setColor(Color.BLACK);

        final Bitmap bm = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawCircle(72 * 0.5f, 72 * 0.5f, 72 * 0.5f, ovalPaint);
        canvas.drawText(TEXT_ICON, 72 * 0.5f - dw * 0.5f, 72 * 0.5f + dh * 0.5f - roff, textPaint);
        return bm;
    }


    /**
     * Skipped while the view is detached, since updateViewLayout rejects a view the WindowManager
     * does not hold. Keeps mx/my in step with the params.
     */
    private void updateXY(int x, int y) {
        if (isRemove) {
            return;
        }
        mLayoutParams.x = mx = x;
        mLayoutParams.y = my = y;
        mWindowManager.updateViewLayout(mImgButton, mLayoutParams);
    }

    @Override
    public boolean isShowing() {
        // Reflects visibility only, not whether the view is attached.
        return mImgButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        Log.d("MobgiAds", "float button on clicked: " + mInfoWindow.isShowing());
        if (mInfoWindow.isShowing()) {
            mInfoWindow.onHide();
        } else {
            mInfoWindow.onShow();
            // Raises the button above its siblings after the info window is shown.
            mImgButton.bringToFront();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Dismisses the info window too. The button is removed only if it was attached, so repeat
        // calls are harmless.
        mInfoWindow.onDismiss();
        if (!isRemove) {
            isRemove = true;
            mWindowManager.removeView(mImgButton);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stays attached and only turns invisible, so a later onShow just restores visibility.
        mImgButton.setVisibility(View.INVISIBLE);
        mInfoWindow.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Show myself.
        if (isRemove) {
            // Added only on the first show or after a dismiss, because adding an already attached
            // view throws.
            mWindowManager.addView(mImgButton, mLayoutParams);
            isRemove = false;
        }
        mImgButton.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With Gravity.END, x counts leftward from the right edge, so x subtracts the
                // finger's delta. For example, mx=100 and a 20px move right give 80.
                float deltaX = event.getRawX() - lastX;
                float deltaY = event.getRawY() - lastY;

                // 更新View的坐标
                updateXY((int) (mx - deltaX), (int) (my + deltaY));
                // Moves the reference point so the next delta is incremental, not measured from
                // the down point.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if both axes stayed within the slop. With a 16px slop, a
                // 10px drift still clicks.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) <= slop && Math.abs(event.getRawY() - downY) <= slop) {
                    v.performClick();
                }
                break;
        }

        return true;
    }
}
