/*
 * A login-help screen with back, close and reset controls, all handled in one onClick dispatch by
 * view id. Reset takes one of two paths depending on whether a phone number was passed in. With a
 * number, it requests a password-reset code behind a loading bar and, on success, opens the
 * code-verification dialog. Without one, it opens the phone login dialog in reset mode.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;

/**
 * 登录帮助界面
 */

public class LoginHelpDialog extends BaseDialog implements View.OnClickListener{

    private static final String TAG = "d5g-LoginHelpDialog";

    private TextView  tip2textView;
    private Button resetButton;
    private ImageView backButton;
    private ImageView closeButton;

    /**
     * A phone number given at construction selects the direct reset-code path; null or empty leads
     * to the phone login dialog instead.
     */
    private String phoneNumber;

    public LoginHelpDialog(Context act) {
        super(act);
        setLayoutByName("unifylogin_loginhelp_dialog","unifylogin_loginhelp_land_dialog");
        initView();
    }

    public LoginHelpDialog(Context act, String phoneNumber) {
        super(act);
        this.phoneNumber = phoneNumber;
        setLayoutByName("unifylogin_loginhelp_dialog","unifylogin_loginhelp_land_dialog");
        initView();
    }


    /**
     * Looks up the back, close and reset controls with this dialog as their click handler; the tip
     * text is looked up without one.
     */
    private void initView() {
        // 手机登录回退
        backButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_back",this);
        closeButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close",this);
        resetButton = (Button) findViewAndsetOnClickListener("unifylogin_loginhelp_reset",this);
        tip2textView = (TextView) findViewAndsetOnClickListener("unifylogin_loginhelp_tip2",null);

        //设置按钮事件
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Handlers are chosen by comparing the clicked id with ids resolved by name at runtime, so
      // each name must match a view in both the portrait and the landscape layout.
      int index = view.getId();
        if (index == resourceTools.getid("unifylogin_phonelogin_back")) {
            //帐号登录回退
            dismiss();
        } else if (index == resourceTools.getid("unifylogin_phonelogin_close")) {
            //关闭
            dismiss();
        }else if(index == resourceTools.getid("unifylogin_loginhelp_reset")){
            // Requests a reset code with the type "resetpasswd" for the stored number, keeping the
            // loading bar up until either callback closes it. Without a number, a PhoneLoginDialog
            // in reset mode opens and this dialog stays open beneath it.
            if(!TextUtils.isEmpty(phoneNumber)){
                //有手机号  拉起验证码页面
                LoadingDialogUtil.getInstance().showLoadingBar(activity);
                //获取重置密码验证码
                UnifyLoginRequest.getInstance().accountGetcode("resetpasswd", phoneNumber, new RequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object result) {
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                        // Success shows a toast and closes this help dialog, failure closes it
                        // silently, and cancel leaves it open.
                        VerificationCodeloginDialog codeloginDialog = new VerificationCodeloginDialog(activity,CodeType.resetpasswd,phoneNumber, new SettingCallback() {
                            @Override
                            public void onSuccess(Object exts) {
                                String retsuccessString = activity.getString(resourceTools.getString("unifylogin_loginhelp_reset_success"));
                                Toast.makeText(activity,retsuccessString ,Toast.LENGTH_SHORT).show();
                                dismiss();
                            }

                            @Override
                            public void onFail(Object exts) {
                                dismiss();
                            }

                            @Override
                            public void onCancel(Object exts) {

                            }

                        });
                        codeloginDialog.show();

                    }

                    @Override
                    public void onFail(int responseCode, Object result) {
                        // A response code of -1 shows the raw result text. Any other failure is
                        // parsed as a server response and its desc is shown. The loading bar is
                        // closed in both cases.
                        if (responseCode != -1) {
                            UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(result.toString());

                            Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, result.toString(), Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                    }
                });
            }else {
                //没有手机号，跳转手机登录界面
                PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity,CodeType.resetpasswd,new InternalUnifyLoginListener(){});
                phoneLoginDialog.show();
            }

        }

    }
}
