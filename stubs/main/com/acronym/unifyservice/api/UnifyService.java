package com.acronym.unifyservice.api;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the outside customer-service SDK (not served): init checks the parameters it needs, the float
 * button and the menu are plain views added to the activity, and the unread count is the number of messages it
 * holds for this player (none, as nothing delivers any here).
 */
public final class UnifyService {

    public interface UnifyServiceInitFinish {
        void onResult(Boolean success);
    }

    public interface UnreadMessageCountHandler {
        void onResult(HashMap object);
    }

    private static boolean initialized;
    private static UnreadMessageCountHandler messageCallBack;
    private static View floatButton;
    private static View menuView;
    private static final HashMap<String, Object> unread = new HashMap<String, Object>();

    private UnifyService() {
    }

    /** Needs the game and the app key; the button can only be shown after a successful init. */
    public static void initWithParams(Activity activity, Map<String, Object> params, UnifyServiceInitFinish finish) {
        initialized = !isEmpty(params.get("gameId")) && !isEmpty(params.get("consumerKey"));
        unread.put("count", 0);
        finish.onResult(initialized);
    }

    public static void setMessageCallBack(UnreadMessageCountHandler handler) {
        messageCallBack = handler;
    }

    public static void getUnreadMessageCount(UnreadMessageCountHandler handler) {
        handler.onResult(new HashMap<String, Object>(unread));
    }

    public static void show(Activity activity) {
        show(activity, 0, 0, 0f);
    }

    public static void show(Activity activity, int deltaX, int deltaY, float anchor) {
        if (!initialized || floatButton != null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setText("客服");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP);
        params.leftMargin = deltaX;
        params.topMargin = deltaY;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
        floatButton = button;
    }

    public static void hide() {
        remove(floatButton);
        floatButton = null;
    }

    public static void showMenuView(Activity activity) {
        if (!initialized || menuView != null) {
            return;
        }
        TextView menu = new TextView(activity);
        menu.setText("在线客服");
        ((ViewGroup) activity.getWindow().getDecorView()).addView(menu);
        menuView = menu;
    }

    public static void hideMenuView() {
        remove(menuView);
        menuView = null;
    }

    public static void onActivityResume(Activity activity) {
        if (messageCallBack != null) {
            messageCallBack.onResult(new HashMap<String, Object>(unread));
        }
    }

    public static void onActivityFinish(Activity activity) {
        hide();
        hideMenuView();
    }

    private static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).length() == 0;
    }
}
