/*
 * Wraps caller content in a full-screen, focusable PopupWindow whose content view is this
 * FrameLayout itself. Show, dismiss and query calls forward to that window and catch and log any
 * exception instead of throwing. The caller puts its view in with setContentView and then shows
 * the window with showAtLocation. Attaching and detaching the container from the window drive the
 * StateListener's onShow and onDismiss. As a DialogInterface it closes through dismiss or cancel,
 * and cancel also empties the container.
 */
package com.miui.zeus.mimo.sdk.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xiaomi.hy.dj.log.Logger;

import java.lang.reflect.Method;

public final class PopupContainer extends FrameLayout implements DialogInterface
{
    /**
     * Optional and may stay null; it is notified only from the attach and detach callbacks at the
     * end of the class.
     */
    private StateListener listener;

    private static final String TAG = "PopupWindow";
    private PopupWindow popupWindow;
    private Context context;
    private android.view.View anchorView;

    public interface StateListener
    {
        void onShow(PopupContainer dialog);

        void onDismiss(PopupContainer dialog);
    }

    public PopupContainer(Context context)
    {
        super(context);
        this.context = getContext();
        popupWindow = createWindow(this.context);
    }

    /**
     * Builds the window that hosts this container: MATCH_PARENT in both directions, touchable,
     * focusable, closed by outside touches, and with a transparent ColorDrawable background. When
     * called from the constructor, anchorView is still null, so the Context-based PopupWindow
     * constructor is used. A failure of the reflective layout-type call is only logged, and the
     * window is returned either way.
     */
    private PopupWindow createWindow(Context context)
    {
        PopupWindow tempPopupWindow;
        if (anchorView != null) {
            tempPopupWindow = new PopupWindow(anchorView);
        } else {
            tempPopupWindow = new PopupWindow(context);
        }
        tempPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        tempPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        tempPopupWindow.setTouchable(true);
        tempPopupWindow.setFocusable(true);
        tempPopupWindow.setOutsideTouchable(true);
        tempPopupWindow.setContentView(this);
        Rect rect = new Rect();
        tempPopupWindow.getBackground().getPadding(rect);
        tempPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        try {
            Class<?> superClass = Class.forName(PopupWindow.class.getName());
            Method method =
                    superClass.getDeclaredMethod("setWindowLayoutType", int.class);
            method.invoke(tempPopupWindow, 1999);
        } catch (Exception e) {
            Logger.error(TAG, "setWindowType e : ", e);
        }
        return tempPopupWindow;
    }

    /**
     * Replaces whatever the container held with view and keeps it as anchorView; returns this so
     * the call can be chained before showing.
     */
    public PopupContainer setContentView(View view)
    {
        removeAllViews();
        anchorView = view;
        addView(anchorView);
        return this;
    }

    public void setHeight(int height)
    {
        try {
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            Logger.error(TAG, "setHeight e : ", e);
        }
    }

    public void setWidth(int width)
    {
        try {
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            Logger.error(TAG, "setWidth e : ", e);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        try {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Logger.warn(TAG, "showAtLocation e : ", e);
        }
    }

    /**
     * A query that throws is logged and reported as false, so callers treat a failed check as not
     * showing.
     */
    public boolean isShowing()
    {
        boolean result = false;
        try {
            result = popupWindow.isShowing();
        } catch (Exception e) {
            Logger.error(TAG, "isShowing e : ", e);
        }

        return result;
    }

    private void rebuildWindow()
    {
        this.context = getContext();
        popupWindow = createWindow(this.context);
    }

    private void showAsDropDown(View anchor, int x, int y)
    {
        try {
            popupWindow.showAsDropDown(anchor, x, y);
        } catch (Exception e) {
            Logger.warn(TAG, "showAsDropDown e : ", e);
        }
    }

    private static void setWindowType(final PopupWindow popupWindow, final int windowLayoutType)
    {
        try {
            Class<?> superClass = Class.forName(PopupWindow.class.getName());
            Method method =
                    superClass.getDeclaredMethod("setWindowLayoutType", int.class);
            method.invoke(popupWindow, 1999);
        } catch (Exception e) {
            Logger.error(TAG, "setWindowType e : ", e);
        }
    }

    public void setOutsideTouchable(boolean touchable)
    {
        popupWindow.setOutsideTouchable(false);
    }

    @Override
    public void cancel()
    {
        dismiss();
        removeAllViews();
    }

    @Override
    public void dismiss()
    {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "dismiss e : ", e);
        }
    }

    public void setStateListener(StateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable)
    {
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
    }
    //所提供的view加入到窗口时调用
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        try {
            // A listener exception is caught and logged so it cannot break the window's attach.
            if (listener != null) {
                listener.onShow(this);
            }
        } catch (Exception e) {
            Logger.error(this.TAG, "onAttachedToWindow e : ", e);
        }
    }

    //当所提供的view从窗口中移除时调用
    @Override
    protected void onDetachedFromWindow()
    {
        // Runs whenever the window removes the container, whichever call dismissed it.
        super.onDetachedFromWindow();
        try {
            if (listener != null) {
                listener.onDismiss(this);
            }
        } catch (Exception e) {
            Logger.error(this.TAG, "onDetachedFromWindow e : ", e);
        }
    }
}
