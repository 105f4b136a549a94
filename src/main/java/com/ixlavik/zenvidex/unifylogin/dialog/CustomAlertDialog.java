/*
 * Builds a chained alert dialog whose views come from a layout and theme looked up by name at
 * runtime. The constructor only captures the display, and init() must run before anything else
 * because it creates every view and the Dialog. The setters only store text, listeners and show
 * flags. show() then calls setLayout(), which reveals the flagged views, adds default text where
 * nothing was set, and picks button backgrounds by which buttons exist.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.zenvidex.unifylogin.tools.ResourceTools;

public class CustomAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout container;
    private TextView titleTv;
    private TextView msgTv;
    private Button posBtn;
    private Button negBtn;

    private Display display;

    /**
     * These flags are set by the setters and read only by setLayout(); they decide which of the
     * hidden views become visible when the dialog is shown.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    private ImageView img_line;

    /**
     * Only the context and the default display are captured here; no views or Dialog exist until
     * init() runs, so every setter, setCancelable() and show() depend on init() having been called
     * first.
     */
    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, keeps references to its views, and creates the Dialog with a style
     * resolved by name. It then fixes the card width from the current orientation once, so a later
     * rotation does not resize it.
     */
    public CustomAlertDialog init() {

        ResourceTools resourceTools = ResourceTools.getInstances(context);
        View view = LayoutInflater.from(context).inflate(resourceTools.getLayout("unifylogin_alertdialog"), null);

        // 获取自定义Dialog布局中的控件
        container = (LinearLayout) view.findViewById(resourceTools.getid("container"));
        titleTv = (TextView) view.findViewById(resourceTools.getid("txt_title"));
        // Every optional view starts hidden; setLayout() later reveals only those whose flag was
        // set, so anything left out of the builder chain stays GONE.
        titleTv.setVisibility(View.GONE);
        msgTv = (TextView) view.findViewById(resourceTools.getid("txt_msg"));
        msgTv.setVisibility(View.GONE);
        negBtn = (Button) view.findViewById(resourceTools.getid("btn_neg"));
        negBtn.setVisibility(View.GONE);
        posBtn = (Button) view.findViewById(resourceTools.getid("btn_pos"));
        posBtn.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(resourceTools.getid("img_line"));
        img_line.setVisibility(View.GONE);

        int AlertDialogStyle = context.getResources().getIdentifier(
                "AlertDialogStyle", "style", context.getPackageName());
        // 定义Dialog布局和参数
        dialog = new Dialog(context, AlertDialogStyle);
        dialog.setContentView(view);
        // The card takes half the display width in landscape and 85% otherwise; for example, a
        // 1080 px wide portrait display gives (int)(1080 * 0.85) = 918 px, with the height
        // wrapping its content.
        float percent = isLandscape() ? 0.5f : 0.85f;

        // 调整dialog背景大小
        container.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * percent), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }


    /**
     * A null or empty string leaves showTitle false, so setLayout() may fall back to its default
     * title.
     */
    public CustomAlertDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            showTitle = true;
            titleTv.setText(title);
        }
        return this;
    }

    /**
     * Unlike the String overload, the resource id is applied with no emptiness check, so the title
     * is always marked for display.
     */
    public CustomAlertDialog setTitle(int titleResid) {
        showTitle = true;
        titleTv.setText(titleResid);
        return this;
    }

    /**
     * A null or empty message leaves showMsg false and the message view stays hidden.
     */
    public CustomAlertDialog setMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showMsg = true;
            msgTv.setText(msg);
        }
        return this;
    }

    public CustomAlertDialog setMsg(int msgResId) {
        showMsg = true;
        msgTv.setText(msgResId);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Empty text falls back to a default label. The wrapper runs the caller's listener first and
     * then dismisses, so the listener still sees the dialog open.
     */
    public CustomAlertDialog setPositiveButton(String text,
                                               final View.OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.isEmpty(text)) {
            posBtn.setText("确定");
        } else {
            posBtn.setText(text);
        }
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textResId,
                                               final View.OnClickListener listener) {
        showPosBtn = true;
        posBtn.setText(textResId);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The click only forwards to the listener and the dialog stays open; the caller must close it,
     * for example through getDialog().
     */
    public CustomAlertDialog setPositiveButtonNoDismiss(int textResId,
                                               final View.OnClickListener listener) {
        showPosBtn = true;
        posBtn.setText(textResId);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * The wrapper mirrors the positive button: a default label for empty text, then the caller's
     * listener, then dismiss.
     */
    public CustomAlertDialog setNegativeButton(String text,
                                               final View.OnClickListener listener) {
        showNegBtn = true;
        if (TextUtils.isEmpty(text)) {
            negBtn.setText("取消");
        } else {
            negBtn.setText(text);
        }
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textResId,
                                               final View.OnClickListener listener) {
        showNegBtn = true;
        negBtn.setText(textResId);
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    // 根据已设置的参数调整弹出框的布局
    public CustomAlertDialog setLayout() {
        ResourceTools resourceTools = ResourceTools.getInstances(context);
        // With neither a title nor a message the dialog would show no text, so a default title is
        // filled in and shown.
        if (!showTitle && !showMsg) {
            titleTv.setText("提示");
            titleTv.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            titleTv.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            msgTv.setVisibility(View.VISIBLE);
        }

        // When no button was configured, one positive button with a default label is shown, and
        // its listener only closes the dialog.
        if (!showPosBtn && !showNegBtn) {
            posBtn.setText("确定");
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setBackgroundResource(resourceTools.getDrawable("unifylogin_alertdialog_single_selector"));
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With two buttons, the negative one takes the left background and the positive one the
        // right, and the divider image between them is revealed.
        if (showPosBtn && showNegBtn) {
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setBackgroundResource(resourceTools.getDrawable("unifylogin_alertdialog_right_selector"));
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setBackgroundResource(resourceTools.getDrawable("unifylogin_alertdialog_left_selector"));
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setBackgroundResource(resourceTools.getDrawable("unifylogin_alertdialog_single_selector"));
        }

        if (!showPosBtn && showNegBtn) {
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setBackgroundResource(resourceTools.getDrawable("unifylogin_alertdialog_single_selector"));
        }
        return this;
    }

    /**
     * setLayout() runs on every show, so flags set between two show() calls take effect on the
     * next display.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * Any orientation other than landscape, including an undefined one, returns false, and so does
     * any exception while reading the configuration; init() then uses the 85% width.
     */
    public boolean isLandscape() {
        try {
            Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                return true; //横屏
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                return false; //竖屏
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Returns null until init() has run.
     */
    public Dialog getDialog(){
        return dialog;
    }
}
