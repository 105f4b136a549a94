/*
 * Base class for the login dialogs. The constructor resolves the "unifylogin_DialogTheme" style by
 * name, keeps the context as an Activity, blocks back-key cancelling and registers the dialog with
 * UnifyLoginDialogManger. Subclasses call setLayoutByName and then wire their views through
 * findViewAndsetOnClickListener, because the lookups search the content view. A subclass may also
 * set editText so that a tap on the dialog hides the soft keyboard. Two static helpers build
 * two-button alerts that report 0 for cancel or 1 for confirm to a UnifyListener: one shows the
 * alert at once, the other returns it unshown.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.bean.ParamBean;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.tools.ResourceTools;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

/**
 * <p>
 * 所有dialog的基类
 * </p>
 */
public class BaseDialog extends Dialog {
    /**
     * Static so that the anonymous button listeners inside the static helpers can log with it.
     */
    private static String TAG = "UnifyLogin.BaseDialog";

    public Activity activity;
    /**
     * Left null unless a subclass assigns it, in which case onTouchEvent uses this field's window
     * token to hide the keyboard; while it is null, taps hide nothing.
     */
    public EditText editText;
    /**
     * Resolves view ids, layouts and strings by resource name instead of through the generated R
     * class.
     */
    public ResourceTools resourceTools;
    public ParamBean paramBean;

    public BaseDialog(Context context) {
        // The theme id is looked up at runtime; if no style has that name, getIdentifier returns 0
        // and Dialog falls back to the default dialog theme.
        super(context, context.getResources().getIdentifier("unifylogin_DialogTheme", "style", context.getPackageName()));
        // The cast means the context must be an Activity, or construction throws
        // ClassCastException.
        this.activity = (Activity) context;
        resourceTools = ResourceTools.getInstances(context);
        // The back key cannot close these dialogs, so each subclass must call dismiss from its own
        // buttons.
        setCancelable(false);
        // Registered so that UnifyLoginDialogManger.closeAlldialog can close this dialog together
        // with the others.
        UnifyLoginDialogManger.addDialog(this);
    }

    /**
     * Maps a name to an id and searches this dialog's content, so it returns null before
     * setContentView or for an unknown name. A null listener makes it a plain lookup, and callers
     * cast the result to the view type they expect.
     */
    public View findViewAndsetOnClickListener(String idstr, View.OnClickListener listener) {
        View v = findViewById(resourceTools.getid(idstr));
        if (listener != null && v != null) {
            v.setOnClickListener(listener);
        }

        return v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent only receives touches that no child view handled, so this reacts to
        // taps on blank areas, and only on the down event so a drag hides the keyboard once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (editText != null) {
                InputMethodManager imm = null;
                // The three version checks test the same condition, so imm is either fetched here
                // or stays null and none of the later calls run.
                if (Build.VERSION.SDK_INT >= 3) {
                    imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                boolean isOpen = false;
                if (Build.VERSION.SDK_INT >= 3) {
                    isOpen = imm.isActive();  // isOpen若返回true，则表示输入法打开
                }

                if (isOpen) {
                    if (Build.VERSION.SDK_INT >= 3) {
                        // 点击对话框空白处时隐藏软键盘
                    	imm.hideSoftInputFromWindow(editText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        // The event still goes to the default handling after the keyboard is hidden.
        return super.onTouchEvent(event);
    }

    /**
     * Undefined or square orientations make isLandscape false, so they get the portrait layout.
     */
    public void setLayoutByName(String layountname, String layountlandname) {
        if (!isLandscape()) {
            setContentView(resourceTools.getLayout(layountname));
        } else {
            setContentView(resourceTools.getLayout(layountlandname));
        }

    }

    /**
     * Only ORIENTATION_LANDSCAPE gives true; every other value, including undefined, gives false.
     */
    public boolean isLandscape() {
        Configuration mConfiguration = activity.getResources()
                .getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * 显示文本
     */
    protected void showText(int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示一个dialog
     */
    public static void showAlert(Context cxt, String sTitle, String sMessage,
                                 String sCancel, String sOK, final UnifyListener listener) {

        // Uses the given context directly, so unlike the constructor this needs no Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);

        builder.setTitle(sTitle);
        builder.setMessage(sMessage);
        // Not cancelable, so the user leaves the alert only through a button. If both labels are
        // null or empty, no button is added.
        builder.setCancelable(false);

        // A button is added only when its label is non-empty, so passing null or "" leaves that
        // choice out.
        if (sCancel != null && !TextUtils.isEmpty(sCancel)) {
            builder.setNegativeButton(sCancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                // Cancel reports code 0. cancel() then also fires any
                                // OnCancelListener before dismissing.
                                listener.onResult(0, "取消");
                            }
                            dialog.cancel();
                            Log.i(TAG, "弹窗中玩家选择===>  取消");
                        }
                    });
        }

        if (sOK != null && !TextUtils.isEmpty(sOK)) {
            builder.setPositiveButton(sOK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (listener != null) {
                                // Confirm reports code 1 and closes with dismiss(), which does not
                                // fire an OnCancelListener.
                                listener.onResult(1, "确认");
                            }
                            dialog.dismiss();
                            Log.i(TAG, "弹窗中玩家选择===>  玩家点击other按钮");
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 创建一个dialog
     */
    public static Dialog createAlertDialog(Context cxt, String sTitle, String sMessage,
                                           String sCancel, String sOK, final UnifyListener listener) {

        // Builds the alert the same way as showAlert but does not show it, so the caller decides
        // when to display it.
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);

        builder.setTitle(sTitle);
        builder.setMessage(sMessage);
        builder.setCancelable(false);

        if (sCancel != null && !TextUtils.isEmpty(sCancel)) {
            builder.setNegativeButton(sCancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onResult(0, "取消");
                            }
                            dialog.cancel();
                            Log.i(TAG, "弹窗中玩家选择===>  取消");
                        }
                    });
        }

        if (sOK != null && !TextUtils.isEmpty(sOK)) {
            builder.setPositiveButton(sOK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (listener != null) {
                                listener.onResult(1, "确认");
                            }
                            dialog.dismiss();
                            Log.i(TAG, "弹窗中玩家选择===>  玩家点击other按钮");
                        }
                    });
        }

        Dialog dialog = builder.create();
        return dialog;
    }
}
