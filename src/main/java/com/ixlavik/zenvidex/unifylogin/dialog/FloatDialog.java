/*
 * Shows a small, non-focusable window at the top of the screen in one of two modes, chosen by
 * constructor. The welcome mode fills a greeting from the current login result and starts its own
 * countdown to dismiss when it is built. The safety-prompt mode (the bind constructor) shows
 * nothing until show() waits a configurable delay on a worker thread. It then displays on the UI
 * thread only if the activity is still showing, and starts delayDismiss(). In both modes taps and
 * flings go through a GestureDetector, and showBindPhone() opens the phone-binding dialog at most
 * once, only while bind is set.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.FloatUtils;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;

public class FloatDialog extends BaseDialog {

    private final String TAG = "UnifyLogin.FloatDialog";
    /**
     * The number of seconds the window stays up before a countdown thread dismisses it; it is 3
     * unless a constructor overrides it.
     */
    private int delay = 3;
    private GestureDetector detector;
    private ImageView iconImageView;
    private TextView tipsTextView;
    private View tailView;
    /**
     * Selects the delayed path in show() and gates showBindPhone(); it is cleared on first use, so
     * the binding dialog opens at most once per instance.
     */
    private boolean bind;

    public FloatDialog(Activity activity) {
        super(activity);
        initView(activity);
    }

    public FloatDialog(Activity activity, int delay) {
        super(activity);
        this.delay = delay;
        initView(activity);
    }

    /**
     * The safety-prompt constructor stores bind and delay before building the view, because show()
     * and showBindPhone() read them later. It also starts the timing of the event that
     * loginSuccess reports in showBindPhone().
     */
    public FloatDialog(Activity activity, boolean bind, int delay) {
        super(activity);
        this.delay = delay;
        this.bind = bind;
        initsafeView(activity);
        DlogHelper.addEventStart("IDSTLG02000206");
    }


    /**
     * 正常登录/注册 进入游戏后显示欢迎提示
     *
     * @param activity
     */
    private void initView(final Activity activity) {
        // Inflates the shared float layout and pins the window near the top center with
        // wrap-content size. It fills in the greeting and starts a countdown at construction, so
        // the delay is measured from creation and not from show().
        RelativeLayout relativelayout = (RelativeLayout) getLayoutInflater().inflate(resourceTools.getLayout("unifylogin_float_layout"), null);
        setContentView(relativelayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.format = PixelFormat.RGBA_8888;
        // Assigning the flag replaces any other window flags; not being focusable leaves key input
        // with the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.y = 30;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView textView = (TextView) findViewById(resourceTools.getid("float_text"));
        //点击窗口Event
        relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("UnifyAccount", "===========>>>> 点到悬浮窗");
                showBindPhone();
            }
        });

        initGestureDetector(activity, relativelayout);

        iconImageView = (ImageView) findViewAndsetOnClickListener("unifylogin_float_imageView", null);
        tipsTextView = (TextView) findViewAndsetOnClickListener("unifylogin_float_text", null);
        tailView = findViewAndsetOnClickListener("unifylogin_unify_float_tail", null);

        // Both constructors that reach initView leave bind false, so on this path the tip text is
        // always left-aligned and vertically centered.
        if(!bind){
            tipsTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        iconImageView.setImageResource(resourceTools.getDrawable("unifylogin_dgc_img_login_prompt_normal"));

        Log.i("FloatDialog", "AccountManager.getInstance().getUnifyLoginResult().player.nickname = " + AccountManager.getInstance().getUnifyLoginResult().player.nickname);
        // With no nickname, only the plain greeting is shown; is_new_comer equal to "1" picks the
        // first-login text and any other value picks the welcome-back text.
        if (TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().player.nickname)) {
            if (AccountManager.getInstance().getUnifyLoginResult().player.is_new_comer.equals("1")) {
                tipsTextView.setText(resourceTools.getString("unifylogin_float_welcom_UnifyLogin"));
            } else {
                tipsTextView.setText(resourceTools.getString("unifylogin_float_welcom_back"));
            }
        } else {
            String nickname = AccountManager.getInstance().getUnifyLoginResult().player.nickname;
            // A nickname longer than six characters is cut to six plus an ellipsis: "PlayerOne"
            // becomes "Player...". A shorter one gets a full-width comma instead, so "Tom" becomes
            // "Tom，". The greeting is then appended after it.
            if (nickname != null && nickname.length() > 6) {
                nickname = nickname.substring(0, 6) + "...";
            } else {
                nickname = nickname + "，";
            }

            if (AccountManager.getInstance().getUnifyLoginResult().player.is_new_comer.equals("1")) {
                String welcom = activity.getString(resourceTools.getString("unifylogin_float_welcom_UnifyLogin"));
                tipsTextView.setText(nickname + welcom);
            } else {
                String welcom = activity.getString(resourceTools.getString("unifylogin_float_welcom_back"));
                tipsTextView.setText(nickname + welcom);
            }
        }

        // The tail view is hidden in welcome mode; initsafeView() never looks it up, so there it
        // keeps its layout default.
        tailView.setVisibility(View.GONE);

        //悬浮窗显示delay秒后自动消失
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps delay seconds on a background thread, then dismisses; an interrupt
                    // only prints the trace and dismisses early.
                    Thread.sleep(delay * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        }).start();
    }

    /**
     * 安全提示小窗
     *
     * @param activity
     */
    private void initsafeView(final Activity activity) {
        // Uses the same layout and top-center placement as initView(), but leaves the window size
        // as it is, sets a click listener that does nothing, and fills in no greeting. The
        // countdown is not started here; show() starts it through delayDismiss() only after the
        // window appears.
        RelativeLayout relativelayout = (RelativeLayout) getLayoutInflater().inflate(resourceTools.getLayout("unifylogin_float_layout"), null);
        setContentView(relativelayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.y = 30;
        TextView textView = (TextView) findViewById(resourceTools.getid("float_text"));
        //点击窗口Event
        relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        initGestureDetector(activity, relativelayout);

        iconImageView = (ImageView) findViewAndsetOnClickListener("unifylogin_float_imageView", null);
        tipsTextView = (TextView) findViewAndsetOnClickListener("unifylogin_float_text", null);

        // Reports the prompt event when the window is built, before any delay or show.
        DlogHelper.CustomEventPoint("IDSTLG02000205", null, null, null);

    }

    /**
     * Starts the same kind of delay-seconds countdown as initView(); only show() calls it on the
     * bind path, right after the window is displayed.
     */
    private void delayDismiss() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        }).start();
    }

    /**
     * Turns touches on the root layout into three actions. A single tap offers binding and then
     * dismisses. An upward fling only dismisses. Any other fling offers binding and then
     * dismisses.
     */
    private void initGestureDetector(final Activity activity, RelativeLayout relativelayout) {
        detector = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d("UnifyAccount", "===========>>>> 点到了小窗 === 222");
                showBindPhone();
                dismiss();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("UnifyAccount", "===========>>>> 滑动了小窗");
                float MIN_MOVE = 80;
                float MIN_VELOCITY = 0;
                float x1 = e1.getX();
                float x2 = e2.getX();
                float y1 = e1.getY();
                float y2 = e2.getY();
                // A fling counts as upward only when it ends more than 80 px above its start and
                // has any nonzero vertical speed. From y 200 to 100 (100 > 80) the window simply
                // closes. From 200 to 150 (50) the binding dialog is offered and the window then
                // closes.
                if ((y1 - y2) > MIN_MOVE && Math.abs(velocityY) > MIN_VELOCITY) {
                    Log.i("UnifyAccount", "===========>>>> 上滑");
                    dismiss();
                } else {
                    Log.i("UnifyAccount", "===========>>>> 下滑");
                    showBindPhone();
                    dismiss();
                }
                return false;
            }
        });

        relativelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event on the root layout is fed to the detector, and its return
                // value is passed back as the touch listener's result.
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Acts only while bind is set, and clears it before anything else, so repeated taps or flings
     * cannot open a second dialog. The phone dialog in bind mode opens only if the account has no
     * bound phone; a successful bind reports the timed event.
     */
    private void showBindPhone() {
        if (bind) {
            bind = false;
            if (!AccountManager.getInstance().isBindPhone()) {
                PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, CodeType.bind, new InternalUnifyLoginListener() {
                    @Override
                    public void loginSuccess(UserInfo userInfo) {
                        DlogHelper.CustomEventPoint("IDSTLG02000206", null, null, DlogHelper.getExtAndTime("IDSTLG02000206", null));
                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        Log.i("FloatDialog", "loginFail: 重写loginFail方法，修复在安全提醒中，关闭绑定界面乱给回调的问题");
                    }

                    @Override
                    public void onCancel() {
                    }

                });
                phoneLoginDialog.show();
                // Logged after the binding dialog is shown.
                DlogHelper.CustomEventPoint("IDSTLG02000204", null, null, null);
            }
        }
    }

    /**
     * Without bind, the window shows at once. With bind, a worker thread waits, then posts to the
     * UI thread, because the window must be shown there.
     */
    @Override
    public void show() {
        Log.d(TAG, "show 1");
        if (!bind) {
            super.show();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int delay_time = 3;
                    try {
                        // The wait is 3 seconds unless the switch config's delay_time string is
                        // non-empty, in which case its parsed value is used. For example, "5"
                        // makes the window appear 5 s after show().
                        if (!TextUtils.isEmpty(SwitchManager.getInstance().getSwitchInfo().getInduce_content().delay_time)) {
                            delay_time = SwitchManager.getInstance().getSwitchInfo().getInduce_content().getDelay_time();
                        }
                        Thread.sleep(delay_time * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity is no longer showing, nothing is displayed and no
                            // dismiss countdown starts.
                            if (FloatUtils.isActivityShow(activity)) {
                                Log.d(TAG, "show 2");
                                FloatDialog.super.show();
                                delayDismiss();
                            } else {
                                Log.d(TAG, "the activity no running");
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
