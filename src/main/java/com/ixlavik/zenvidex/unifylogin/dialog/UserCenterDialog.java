/*
 * Shows the logged-in player's account center. It reads the current login result from
 * AccountManager and feature switches from SwitchManager, then fills in nickname, player id and
 * avatar, plus a status icon for each profile task: phone, WeChat/QQ profile, password and
 * real-name. Rows that the switches turn off are hidden. Each task found complete adds its
 * configured weight to a completion rate, and that rate is animated on a progress bar half a
 * second after construction. Tapping a row opens the matching sub-dialog, whose success callback
 * updates the shared login result or UI, calls updateProgressBar with that task's weight, and in
 * some cases notifies UserTaskManger. Worker threads download the avatar and delay the first
 * animation, and both post their view work back to the main-thread Handler.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.acronym.unifyservice.UnifyService$$UnifyLogin;
import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.ixlavik.zenvidex.unifylogin.action.WechatAndQQHelper;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.bean.ModifyUserInfoType;
import com.ixlavik.zenvidex.unifylogin.bean.SwitchInfo;
import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.bean.WechatUserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.tools.BitmapUtil;
import com.ixlavik.zenvidex.unifylogin.tools.ContextUtil;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UserTaskManger;
import com.google.gson.Gson;

import java.io.File;

/**
 * The dialog is its own click listener, so every row registered in initView goes through one chain
 * of view-id comparisons in onClick.
 */
public class UserCenterDialog extends BaseDialog implements View.OnClickListener {
    private ImageView avater;
    // username
    private TextView nickName;
    /**
     * Shows the localized player-id label followed by the id. A tap copies only the bare id to the
     * clipboard.
     */
    private TextView playerId;
    private Button switchingButton;
    private ImageView closeButton;

    // progress bar top
    private ProgressBar progressBar;
    /**
     * Percentage label that the progress animator rewrites on every frame.
     */
    private TextView progressRateTextView;

    // phoneline
    private View phoneline;

    // wechatline
    private View wecahtline;

    // passwdline
    private View passwdline;

    // verifyline
    private View verifyline;

    // passwd
    private TextView passwdTextView;

    // 第三方登录 Layout
    private LinearLayout wechatLayout;
    private TextView wechatTextView; // 第三方view,可能是wechat,也可能是qq；
    private ImageView wechatstatus;
    private ImageView thirdIcon; // 左侧 第三方 小图标

    // Phone ui
    private LinearLayout phoneLayout;
    private TextView phoneTextView;
    private ImageView phonestatus;

    // password
    private LinearLayout passwdLayout;
    private ImageView passwdstatus;

    /**
     * Real-name row. Its visibility follows the is_realname switch and its status icon follows
     * player.real_name.
     */
    private LinearLayout verifyLayout;
    private ImageView verifystatus;

    /**
     * Question row. Taps are routed to passwduestion.
     */
    private LinearLayout questionLayout;
    private ImageView questionstatus;
    /**
     * Spacer shown only while no phone is bound, standing in for the hidden phone-number text.
     */
    private View space;

    /**
     * Worker threads must not touch views, so the avatar download and the delayed progress start
     * both post their UI work through this main-looper handler.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sum of the weights of tasks that updateAccountInfo found complete. The delayed runnable
     * started in initUserCenterByUserInfo reads it once to drive the first animation.
     */
    private float tmpprogressRate = 0;

    private String TAG = "UserCenterDialog";

    private UnifyLoginResult unifyLoginResult;

    /**
     * Completion rate currently shown, kept between 0 and 1. Every updateProgressBar call adds its
     * argument to it and clamps the result at 1.
     */
    private float progressRate = 0;

    /**
     * Task weights read from the switch info when the dialog is created. Each getter returns a
     * string that getProgressRate turns into a float.
     */
    private SwitchInfo.UserTaskBean UserTaskBean = SwitchManager.getInstance().getSwitchInfo().getUser_task();

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at runtime through resourceTools, so they are not
        // compile-time constants and have to be compared in an if/else chain instead of a switch.
        int id = v.getId();
        // The close view simply dismisses, which triggers the broadcast sent from the dismiss
        // listener.
        if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_usercenter_nickname") ||
                id == resourceTools.getid("unifylogin_usercenter_avatar_icon") ||
                id == resourceTools.getid("unifylogin_usercenter_playerid")) {
            // 昵称、头像、玩家ID 无点击处理
        } else if (id == resourceTools.getid("unifylogin_usercenter_switching")) {

            // Switching accounts needs explicit confirmation. The alert cannot be cancelled, so
            // the user must press one of its two buttons.
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity).init()
                    .setCancelable(false)
                    .setTitle(resourceTools.getString("unifylogin_accounts_alert_title2"))
                    .setMsg(activity.getResources().getString(resourceTools.getString("unifylogin_accounts_alert_msg")))
                    .setNegativeButton(resourceTools.getString("unifylogin_accounts_alert_cancel2"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "跳转switch 取消");
                        }
                    })
                    .setPositiveButton(resourceTools.getString("unifylogin_accounts_alert_confirm2"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "跳转switch 确认");


                            // Logs out first, then opens the account chooser, then dismisses this
                            // dialog. The dismissal also fires the broadcast set up in initView.
                            UnifyLoginApi.logout(activity);
                            AccountsDialog mAccountsDialog = new AccountsDialog(activity);
                            mAccountsDialog.show();

                            // 关闭自身
                            dismiss();

                        }
                    });

            customAlertDialog.show();


        } else if (id == resourceTools.getid("unifylogin_unitylogin_usercenter_entry_phone_Layout")) { // 点击手机号
            // bindPhone either binds a first number or opens the change-phone flow, depending on
            // whether the account already has a phone.
            bindPhone();

        } else if (id == resourceTools.getid("unifylogin_unitylogin_usercenter_entry_wechat_Layout")) {
            // 点击微信 未完成状态下  才可以点击
            if (TextUtils.isEmpty(unifyLoginResult.player.image)) {
                // Reached only while the player has no image. Once an image exists, a tap just
                // logs.
                bindWechat();
            } else {
                Log.i(TAG, "已经成功获取微信昵称和头像");
            }
        } else if (id == resourceTools.getid("unifylogin_unitylogin_usercenter_entry_passwd_Layout")) {
            // 点击设置密码 ： 未绑定手机号时提示； 已绑定时设置或修改密码；
            setpasswd();
        } else if (id == resourceTools.getid("unifylogin_unitylogin_usercenter_entry_verify_Layout")) {
            // 点击实名认证 ：未完成状态，唤起实名；已完成状态，无点击事件
            VerifyID();
        } else if (id == resourceTools.getid("unifylogin_unitylogin_usercenter_entry_question_Layout")) {
            // 点击密保问题
            passwduestion();
        }

    }


    /**
     * Order matters here: the layout must be set before initView looks up views, and the login
     * result must be loaded before updateContent reads from it.
     */
    public UserCenterDialog(Context context) {
        super(context);
        // Passes the portrait layout name and the landscape layout name.
        setLayoutByName("unifylogin_usercenter_dialog", "unifylogin_usercenter_land_dialog");
        unifyLoginResult = AccountManager.getInstance().getUnifyLoginResult();
        initView();
        updateContent();
        // Reports a fixed event code through DlogHelper each time the dialog is built.
        DlogHelper.CustomEventPoint("IDSTLG02000101", null, null, null);
    }

    private void initView() {

        // Registers this dialog as the click listener while looking up each view. Views fetched
        // with a null listener below are only looked up.
        avater = (ImageView) findViewAndsetOnClickListener("unifylogin_usercenter_avatar_icon", this);
        nickName = (TextView) findViewAndsetOnClickListener("unifylogin_usercenter_nickname", this);
        playerId = (TextView) findViewAndsetOnClickListener("unifylogin_usercenter_playerid", this);

        switchingButton = (Button) findViewAndsetOnClickListener("unifylogin_usercenter_switching", this);
        closeButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);

        phoneLayout = (LinearLayout) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_phone_Layout", this);
        wechatLayout = (LinearLayout) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_wechat_Layout", this);
        passwdLayout = (LinearLayout) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_passwd_Layout", this);
        verifyLayout = (LinearLayout) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_verify_Layout", this);
        questionLayout = (LinearLayout) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_question_Layout", this);

        // Status icons, labels and divider lines are looked up with a null listener because they
        // are never clicked themselves.
        phonestatus = (ImageView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_phone_status", null);
        wechatstatus = (ImageView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_wechat_status", null);
        passwdstatus = (ImageView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_passwd_status", null);
        verifystatus = (ImageView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_verify_status", null);
        questionstatus = (ImageView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_question_status", null);

        progressBar = (ProgressBar) findViewAndsetOnClickListener("unifylogin_usercenter_userinfo_progressBar", null);
        progressRateTextView = (TextView) findViewAndsetOnClickListener("unifylogin_usercenter_userinfo_rate", null);
        phoneTextView = (TextView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_phone_text", null);
        thirdIcon = (ImageView) findViewAndsetOnClickListener("unifylogin_uc_ThirdIcon", null);

        space = (View) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_phone_space", null);

        phoneline = (View) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_phone_line", null);
        wecahtline = (View) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_wechat_line", null);
        passwdline = (View) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_passwd_line", null);
        verifyline = (View) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_verify_line", null);
        passwdTextView = (TextView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_passwd_textview", null);
        wechatTextView = (TextView) findViewAndsetOnClickListener("unifylogin_unitylogin_usercenter_entry_wechat_textview", null);

        // 展示账户切换 switchingButton
        if (SwitchManager.getInstance().getSwitchInfo().getChange_account() == 1) {
            // The switch button is shown only when change_account equals 1. Any other value hides
            // it.
            switchingButton.setVisibility(View.VISIBLE);
        } else {
            switchingButton.setVisibility(View.GONE);
        }

        if (playerId != null) {
            // Replaces the listener registered in the earlier lookup, so player-id taps copy the
            // id instead of reaching the empty branch in onClick.
            playerId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getContext().
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText(null, unifyLoginResult.player.player_id);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    // Confirms the copy with a long toast using a localized message.
                    Toast.makeText(activity, resourceTools.getString("unifylogin_usercenter_copiedpid")
                            , Toast.LENGTH_LONG).show();
                }
            });
        }

        // Every dismissal path, whether close, account switch or system dismissal, sends the
        // broadcast.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭时发送广播
                UnifyService$$UnifyLogin.sendBroadcast(activity);
            }
        });
    }


    private void updateContent() {
        // Fills in the content first and then applies the switches. hideLayoutBySwitch only
        // changes visibility, so it decides in the end which rows are visible.
        initUserCenterByUserInfo();
        hideLayoutBySwitch();
    }

    private void initUserCenterByUserInfo() {
        // Logs the task weights for inspection.
        Log.i(TAG, UserTaskBean.toString());
        // 初始化 信息
        updateAccountInfo();

        // 延迟后以动画更新进度条
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 500 ms on a worker thread so the animation plays after the dialog
                    // appears. An interruption is printed and the post still happens.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable reads tmpprogressRate when it runs, so it sees every
                        // weight added by updateAccountInfo before then.
                        updateProgressBar(tmpprogressRate);
                    }
                });
            }
        }).start();

    }

    /**
     * 更新页面账户相关信息
     */
    private void updateAccountInfo() {
        // 展示 nick name
        if (TextUtils.isEmpty(unifyLoginResult.getNickName())) {
            // With no nickname, shows the guest label in grey (#A6A6A6). A real nickname is shown
            // in black.
            nickName.setText(resourceTools.getString("unifylogin_guest"));
            nickName.setTextColor(Color.parseColor("#A6A6A6"));
        } else {
            nickName.setText(unifyLoginResult.getNickName());
            nickName.setTextColor(Color.parseColor("#000000"));
        }
        // 展示 player id
        String playidText = activity.getString(resourceTools.getString("unifylogin_player_usercenter"));
        // The label and the id are joined with one space.
        playerId.setText(playidText + " " + unifyLoginResult.player.player_id);

        // The avatar is saved under the app's files directory with a file name taken from
        // resources, so every open of this dialog uses the same path.
        final String avaterpath = activity.getApplication().getFilesDir().getAbsolutePath() + File.separator + activity.getString(resourceTools.getString("unifylogin_avater_path_name"));
        // 异步线程下载bitmap
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Skips the download entirely when there is no image URL, leaving the layout's
                // default avatar.
                if (!TextUtils.isEmpty(unifyLoginResult.getImage())) {
                    // The download runs on this worker thread, and only afterwards is the
                    // decode-and-display step posted to the main thread.
                    JoUtils.downImgs(unifyLoginResult.getImage(), avaterpath);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            File f = new File(avaterpath);
                            // The bitmap is decoded only if the file exists after the download
                            // call returns.
                            if (f.exists()) {
                                // 下载的头像以圆形展示
                                avater.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapFactory.decodeFile(f.getAbsolutePath())));
                            }
                        }
                    });
                }
            }
        }).start();

        // With no phone: hide the number text and show the status icon and spacer. No weight is
        // added.
        if (TextUtils.isEmpty(unifyLoginResult.player.phone)) {
            // 展示 手机号 未绑定
            phoneTextView.setVisibility(View.GONE);
            phonestatus.setVisibility(View.VISIBLE);

            space.setVisibility(View.VISIBLE);

        } else {
            // 展示 手机号 已绑定
            phoneTextView.setVisibility(View.VISIBLE);
            phonestatus.setVisibility(View.GONE);
            space.setVisibility(View.GONE);

            // Shows the phone as formatted by JoUtils.handlerPhoneNumber.
            phoneTextView.setText(JoUtils.handlerPhoneNumber(unifyLoginResult.player.phone));
            // Adds the bind_phone weight. For example, "0.25" adds 0.25 to the rate, while a
            // string that does not parse adds 0.
            tmpprogressRate = tmpprogressRate + getProgressRate(UserTaskBean.getBind_phone());
        }

        // The third-party row counts as done if either an image or a nickname is present. A done
        // row is made unclickable.
        if (TextUtils.isEmpty(unifyLoginResult.getImage()) && TextUtils.isEmpty(unifyLoginResult.getNickName())) {
            setImageViewToNOFillStatus(wechatstatus);
            wechatLayout.setClickable(true);
        } else {
            setImageViewToFillStatus(wechatstatus);
            tmpprogressRate = tmpprogressRate + getProgressRate(UserTaskBean.getWx_info());
            wechatLayout.setClickable(false);
        }

        String iconName = "unifylogin_uc_info_ic_wecaht";

        // A login_type of "hqq" in any letter case relabels the row as QQ and switches to the QQ
        // icon. A null or any other login_type keeps the WeChat label and icon.
        if (unifyLoginResult.player.login_type != null && unifyLoginResult.player.login_type.toLowerCase().equals("hqq")) {

            wechatTextView.setText(resourceTools.getString("unifylogin_usercenter_entry_QQ"));
            iconName = "unifylogin_uc_info_ic_qq";

        } else {
            wechatTextView.setText(resourceTools.getString("unifylogin_usercenter_entry_wechat"));
        }
        // 重新设置图片的宽高为 10dp
        try {
            // Scales the small icon to a 10dp by 10dp bitmap. Any failure while decoding or
            // scaling is logged, and thirdIcon keeps its previous image.
            Bitmap maker = BitmapUtil.zoomImg(BitmapFactory.decodeResource(activity.getResources(),
                    resourceTools.getDrawable(iconName)), ContextUtil.dip2px(activity,10), ContextUtil.dip2px(activity,10));
            thirdIcon.setImageBitmap(maker);
        } catch (Exception e1) {
            Log.d("UnifyAccount","微信小图标异常了......");
        }

        // An account with a password shows the filled icon, adds the set_password weight and
        // labels the row as changing the password. Otherwise the row offers to set one.
        if (unifyLoginResult.account.has_password) {
            setImageViewToFillStatus(passwdstatus);
            tmpprogressRate = tmpprogressRate + getProgressRate(UserTaskBean.getSet_password());
            passwdTextView.setText(resourceTools.getString("unifylogin_usercenter_entry_passwd_change"));
        } else {
            setImageViewToNOFillStatus(passwdstatus);
            passwdTextView.setText(resourceTools.getString("unifylogin_usercenter_entry_passwd"));
        }
        // Any non-empty real_name counts as verified and adds the realname_auth weight.
        if (TextUtils.isEmpty(unifyLoginResult.player.real_name)) {
            setImageViewToNOFillStatus(verifystatus);
        } else {
            setImageViewToFillStatus(verifystatus);
            tmpprogressRate = tmpprogressRate + getProgressRate(UserTaskBean.getRealname_auth());
        }
    }

    /**
     * 根据 switchinfo 处理布局
     */
    private void hideLayoutBySwitch() {
        // 实名认证
        if (SwitchManager.getInstance().getSwitchInfo().getIs_realname() == 0) {
            // is_realname equal to 0 hides the verify row and its divider. Any other value shows
            // them.
            verifyLayout.setVisibility(View.GONE);
            verifyline.setVisibility(View.GONE);
        } else {
            verifyLayout.setVisibility(View.VISIBLE);
            verifyline.setVisibility(View.VISIBLE);
        }

        // 展示昵称和头像
        if (SwitchManager.getInstance().getSwitchInfo().getObtain_wx_info() == 0) {
            // obtain_wx_info equal to 0 hides the third-party profile row and its divider.
            wechatLayout.setVisibility(View.GONE);
            wecahtline.setVisibility(View.GONE);
        } else {
            wechatLayout.setVisibility(View.VISIBLE);
            wecahtline.setVisibility(View.VISIBLE);
        }

        // 展示绑定手机
        if (SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 0) {
            // induce_bind equal to 0 hides the phone row and its divider.
            phoneLayout.setVisibility(View.GONE);
            phoneline.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneline.setVisibility(View.VISIBLE);
        }

        /**
         * 开关开启时：账号登录、手机号登录、验证码登录展示，
         * 其他登录方式仅在绑定了手机号时展示
         */
        try {
            // The password row is visible only when setpassword_switch is 1 and either login_type,
            // lower-cased, is huser, hphone or hcode, or the account has a phone. For example,
            // with the switch at 1, "HPhone" becomes "hphone" and the row is shown. A null
            // login_type throws inside the condition; the catch logs it and leaves the row's
            // visibility unchanged.
            if (
                    SwitchManager.getInstance().getSwitchInfo().getSetpassword_switch() == 1 &&
                            (
                                    AccountManager.getInstance().getUnifyLoginResult().player.login_type.toLowerCase().equals("huser") ||
                                            AccountManager.getInstance().getUnifyLoginResult().player.login_type.toLowerCase().equals("hphone") ||
                                            AccountManager.getInstance().getUnifyLoginResult().player.login_type.toLowerCase().equals("hcode") ||
                                            !TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().account.getPhone())
                            )
                    ) {
                passwdLayout.setVisibility(View.VISIBLE);
                passwdline.setVisibility(View.VISIBLE);
            } else {
                passwdLayout.setVisibility(View.GONE);
                passwdline.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("UnifyAccount", "用户中心展示时发现 login_type 异常 ===>>> ");
        }
    }

    /**
     * 从字符串中解析浮点型，失败时返回 0
     *
     * @param str
     * @return
     */
    private float getProgressRate(String str) {
        // Starts at 0, so a weight that fails to parse contributes nothing to the completion rate.
        float rate = 0;
        try {
            rate = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "rate = " + rate);
        return rate;
    }

    /**
     * 更新 进度条
     *
     * @param rate 范围 0-1
     */
    private void updateProgressBar(float rate) {
        Log.i(TAG, "tmprate = " + tmpprogressRate);
        // Once the shown rate has reached 1, later calls only set the text to 100% and start no
        // animation.
        if (progressRate >= 1) {
            progressRateTextView.setText("100%");
        } else {
            if (progressRateTextView.getVisibility() != View.VISIBLE) {
                progressRateTextView.setVisibility(View.VISIBLE);
            }


            // Sets the bar to a 0 to 100 scale and snaps it to the current rate, so the animation
            // starts from the previously shown value.
            progressBar.setMax(100);
            progressBar.setProgress(floatToint(progressRate));

            // For example, a current rate of 0.25 plus a weight of 0.5 gives 0.75, which animates
            // to 75. A weight of 0.9 would give 1.15, which is clamped to 1 and animates to 100.
            progressRate = progressRate + rate;
            if (progressRate >= 1) {
                progressRate = 1;
            }

            Log.i(TAG, "progressRate = " + progressRate);

            // With a single target value, ObjectAnimator reads the bar's current progress as the
            // start and animates linearly to the target over 500 ms.
            ObjectAnimator objectAnimatorTop = ObjectAnimator.ofInt(progressBar, "progress", floatToint(progressRate)).setDuration(500);
            objectAnimatorTop.setInterpolator(new LinearInterpolator());
            objectAnimatorTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Copies each animated integer into the label, so the text follows the bar
                    // frame by frame.
                    progressRateTextView.setText((int) animation.getAnimatedValue() + "%");
                }
            });
            objectAnimatorTop.start();
        }
    }

    private int floatToint(float floatnumber) {
        // Converts a 0 to 1 rate into a rounded percentage, for example 0.756 becomes 76 and 1
        // becomes 100.
        return Math.round(floatnumber * 100);
    }

    /**
     * 设置 控件 为未完成图标
     *
     * @param imageview
     */
    private void setImageViewToNOFillStatus(ImageView imageview) {
        // Status icon for a task not yet done.
        imageview.setImageResource(resourceTools.getDrawable("unifylogin_uc_info_ic_no_fill"));
    }

    /**
     * 设置 控件 为完成状态图标
     *
     * @param imageview
     */
    private void setImageViewToFillStatus(ImageView imageview) {
        // Status icon for a completed task.
        imageview.setImageResource(resourceTools.getDrawable("unifylogin_uc_info_ic_completed"));
    }

    /**
     * bind phone：未绑定时绑定手机号，已绑定时更换手机号
     */
    private void bindPhone() {

        // This branch checks account.phone. With no phone, it opens phone login to bind a number;
        // otherwise it opens the change-phone dialog.
        if (TextUtils.isEmpty(unifyLoginResult.account.phone)) {
            DlogHelper.CustomEventPoint("IDSTLG02000102", "UserCenter", null, null);
            // On success the dialog refreshes the texts, animates forward by the bind_phone weight
            // and fills the status icon. Failure and cancel leave everything as it is.
            PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, new InternalUnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userInfo) {
                    /*设置页面上的文字*/
                    updateAccountInfo();

                    // 更新进度条 参数为： 绑定手机号对应 的 rate
                    updateProgressBar(getProgressRate(UserTaskBean.getBind_phone()));

                    /*success 设置图标和完成按钮*/
                    setImageViewToFillStatus(phonestatus);
                }

                @Override
                public void loginFail(int code, String error) {

                }

                @Override
                public void onCancel() {

                }
            });
            phoneLoginDialog.show();
        } else {
            // A successful change only toasts and informs the modify listener. The progress bar is
            // not moved, because the phone was already counted.
            ChangePhoneDialog changePhoneDialog = new ChangePhoneDialog(activity, new InternalUnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userInfo) {
                    Log.d("showChangePhoneDialog", "更换手机号---成功");
                    Toast.makeText(activity, "更换手机号成功", Toast.LENGTH_SHORT).show();

                    if (UnifyLoginApi.modifyUserInfoListener != null) {
                        // The listener is optional. If it is set, it receives a freshly built
                        // UserInfo tagged with the phoneNumber change type.
                        UnifyLoginApi.modifyUserInfoListener.modifyUserInfo(UserInfo.createUserInfo(), ModifyUserInfoType.phoneNumber);
                    }
                }

                @Override
                public void loginFail(int code, String error) {
                    Log.d("showChangePhoneDialog", "更换手机号---失败");
                }

                @Override
                public void onCancel() {
                    Log.d("showChangePhoneDialog", "更换手机号---失败");
                }
            });
            changePhoneDialog.show();
        }

    }

    /**
     * 获取微信信息并更新资料
     */
    private void bindWechat() {
        // Reports a fixed event code before the profile request starts.
        DlogHelper.CustomEventPoint("IDSTLG02000110", null, null, null);
        // The helper hands back the profile as a JSON string, which Gson parses into
        // WechatUserInfo before it is sent through updateProfileRequest. Parse or request
        // exceptions are only printed, with no toast.
        WechatAndQQHelper.getWechatInfo(activity, new WechatInfoCallBack() {
            @Override
            public void onSuccess(String info) {
                try {
                    Gson gson = new Gson();
                    WechatUserInfo wechatUserInfo = gson.fromJson(info, WechatUserInfo.class);
                    WechatAndQQHelper.updateProfileRequest(wechatUserInfo, new UnifyListener() {
                        @Override
                        public void onResult(int resultCode, Object resultData) {
                            // Only the success code updates progress, icon and texts and shows a
                            // toast. Any other result code changes nothing visible.
                            if (resultCode == UnifyErrorCode.errCode_Success) {
                                updateProgressBar(getProgressRate(UserTaskBean.getWx_info()));
                                setImageViewToFillStatus(wechatstatus);

                                updateAccountInfo();

                                Toast.makeText(activity,
                                        resourceTools.getString("unifylogin_usercenter_entry_wechat_get_success"),
                                        Toast.LENGTH_SHORT).show();
                                // Tells the task manager the profile task is complete.
                                UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.wechatInfo);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Shows the localized failure toast when the profile could not be obtained.
                Toast.makeText(activity,
                        resourceTools.getString("unifylogin_usercenter_entry_wechat_get_fail"),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * 设置或修改密码
     */
    private void setpasswd() {
        // With no phone on the player, shows a hard-coded toast. If induce_bind is 1, it asks the
        // user to bind a phone first; otherwise it says password changes are not supported and to
        // contact support.
        if (TextUtils.isEmpty(unifyLoginResult.player.phone)) {
            if (SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 1) {
                Toast.makeText(activity, "请绑定手机号再继续", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "暂不支持修改密码，请联系客服", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An existing password opens the change dialog. On success it reports an event and
            // informs the modify listener with the password type. The progress bar stays
            // unchanged, because the password was already counted.
            if (unifyLoginResult.account.has_password) {
                DlogHelper.CustomEventPoint("IDSTLG02000108", null, null, null);
                ChangePasswdDialog mFindbackDialog = new ChangePasswdDialog(activity, new SettingCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        DlogHelper.CustomEventPoint("IDSTLG02000109", null, null, null);

                        if (UnifyLoginApi.modifyUserInfoListener != null) {
                            UnifyLoginApi.modifyUserInfoListener.modifyUserInfo(UserInfo.createUserInfo(), ModifyUserInfoType.password);
                        }
                    }

                    @Override
                    public void onFail(Object object) {

                    }

                    @Override
                    public void onCancel(Object object) {

                    }
                });
                mFindbackDialog.show();
            } else {

                DlogHelper.CustomEventPoint("IDSTLG02000106", null, null, null);
                // Setting a first password marks has_password true on the shared login result
                // before updateAccountInfo runs, so the row label switches to the change wording.
                // It then adds the set_password weight and notifies the task manager.
                SetPasswdDialog setpasswdDialog = new SetPasswdDialog(activity, new SettingCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        //设置 passwd是有 密码状态
                        unifyLoginResult.account.has_password = true;
                        // 设置ui
                        updateAccountInfo();

                        // 更新进度条
                        updateProgressBar(getProgressRate(UserTaskBean.getSet_password()));
                        setImageViewToFillStatus(passwdstatus);

                        UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.setPasswd);
                    }

                    @Override
                    public void onFail(Object object) {

                    }

                    @Override
                    public void onCancel(Object object) {

                    }
                });
                setpasswdDialog.show();
            }
        }
    }


    /**
     * 设置密码（旧流程）：未绑定手机号的非账号登录先绑定手机号
     */
    private void setpasswdold() {
        // Without a player phone and with a non-null login_type other than huser, this method goes
        // to bindPhone. In every other case it runs the same change-or-set password flows as
        // setpasswd, without checking induce_bind.
        if (TextUtils.isEmpty(unifyLoginResult.player.phone)
                && unifyLoginResult.player.login_type != null && !unifyLoginResult.player.login_type.toLowerCase().equals("huser")) {
            bindPhone();
        } else {
            if (unifyLoginResult.account.has_password) {
                DlogHelper.CustomEventPoint("IDSTLG02000108", null, null, null);
                ChangePasswdDialog mFindbackDialog = new ChangePasswdDialog(activity, new SettingCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        DlogHelper.CustomEventPoint("IDSTLG02000109", null, null, null);

                        if (UnifyLoginApi.modifyUserInfoListener != null) {
                            UnifyLoginApi.modifyUserInfoListener.modifyUserInfo(UserInfo.createUserInfo(), ModifyUserInfoType.password);
                        }
                    }

                    @Override
                    public void onFail(Object object) {

                    }

                    @Override
                    public void onCancel(Object object) {

                    }
                });
                mFindbackDialog.show();
            } else {

                DlogHelper.CustomEventPoint("IDSTLG02000106", null, null, null);
                SetPasswdDialog setpasswdDialog = new SetPasswdDialog(activity, new SettingCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        //设置 passwd是有 密码状态
                        unifyLoginResult.account.has_password = true;
                        // 设置ui
                        updateAccountInfo();

                        // 更新进度条
                        updateProgressBar(getProgressRate(UserTaskBean.getSet_password()));
                        setImageViewToFillStatus(passwdstatus);

                        UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.setPasswd);
                    }

                    @Override
                    public void onFail(Object object) {

                    }

                    @Override
                    public void onCancel(Object object) {

                    }
                });
                setpasswdDialog.show();
            }
        }
    }

    /**
     * 实名认证：未认证时唤起实名
     */
    private void VerifyID() {
        // Does something only while real_name is empty. Once verified, a tap does nothing.
        if (TextUtils.isEmpty(unifyLoginResult.player.real_name)) {
            VerifyIDDialog mVerifyIDDialog = new VerifyIDDialog(activity, 1, new SettingCallback() {
                @Override
                public void onSuccess(Object object) {
                    // Stores a non-empty marker, so the real_name emptiness checks here and in
                    // updateAccountInfo now treat the player as verified.
                    unifyLoginResult.player.real_name = "success";
                    // 设置ui
                    updateAccountInfo();
                    // 更新进度条
                    updateProgressBar(getProgressRate(UserTaskBean.getRealname_auth()));
                    setImageViewToFillStatus(verifystatus);

                    // Tells the task manager the real-name task is complete, after the UI and
                    // progress have been updated.
                    UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.readName);
                }

                @Override
                public void onFail(Object object) {

                }

                @Override
                public void onCancel(Object object) {

                }
            });

            mVerifyIDDialog.show();
        }
    }


    /**
     * 密保问题，暂无处理
     */
    private void passwduestion() {
    }


}
