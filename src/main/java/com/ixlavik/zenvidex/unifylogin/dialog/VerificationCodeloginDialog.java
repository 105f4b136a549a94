package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 填写短信验证码页面：按验证码类型登录、绑定手机、验证旧手机、更换手机或重设密码
 */
public class VerificationCodeloginDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "VerificationCodeDialog";
    private static final long RESEND_INTERVAL = 60 * 1000L;

    private CodeType type = CodeType.login;
    private String phoneNumber;
    private boolean isRetrieve;
    private boolean currentRegister;
    private boolean isFromOneStepLoginViewLogin;
    private boolean isFromVerifyID;
    private UnifyLoginListener unifyLoginListener;
    private SettingCallback settingCallback;

    private EditText codeEditText;
    private EditText passwdEditText;
    private Button resendButton;
    private CountDownTimer timer;

    /**
     * 验证码已发出
     */
    public VerificationCodeloginDialog(Context context, CodeType type, String phone, UnifyLoginListener listener) {
        super(context);
        this.type = type;
        this.phoneNumber = phone;
        this.unifyLoginListener = listener;
        initView(true);
    }

    /**
     * 验证码已发出（重设密码等设置类操作）
     */
    public VerificationCodeloginDialog(Context context, CodeType type, String phone, SettingCallback callback) {
        super(context);
        this.type = type;
        this.phoneNumber = phone;
        this.settingCallback = callback;
        initView(true);
    }

    /**
     * 改用验证码登录：验证码由玩家点“获取验证码”发出
     */
    public VerificationCodeloginDialog(Context context, String phone, UnifyLoginListener listener) {
        super(context);
        this.phoneNumber = phone;
        this.unifyLoginListener = listener;
        initView(false);
    }

    /**
     * 验证码已发出，登录手机号绑定的账号
     *
     * @param retrieve        找回手机号绑定的原账号
     * @param currentRegister 当前账号是第三方登录注册的
     */
    public VerificationCodeloginDialog(Context context, boolean retrieve, String phone, boolean currentRegister,
            UnifyLoginListener listener) {
        super(context);
        this.type = retrieve ? CodeType.login_retrieve : CodeType.login;
        this.isRetrieve = retrieve;
        this.currentRegister = currentRegister;
        this.phoneNumber = phone;
        this.unifyLoginListener = listener;
        initView(true);
    }

    private void initView(boolean codeSent) {
        setLayoutByName("unifylogin_verification_code_dialog", "unifylogin_verification_code_land_dialog");
        findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        findViewAndsetOnClickListener("unifylogin_verification_ok", this);
        resendButton = (Button) findViewAndsetOnClickListener("unifylogin_verification_resend", this);
        codeEditText = (EditText) findViewById(resourceTools.getid("unifylogin_verification_code_edittext"));
        passwdEditText = (EditText) findViewById(resourceTools.getid("unifylogin_verification_passwd_edittext"));
        TextView phoneText = (TextView) findViewById(resourceTools.getid("unifylogin_verification_phone"));
        phoneText.setText(JoUtils.handlerPhoneNumber(phoneNumber));
        passwdEditText.setVisibility(type == CodeType.resetpasswd ? View.VISIBLE : View.GONE);
        editText = codeEditText;
        if (codeSent) {
            startResendTimer();
        }
        DlogHelper.CustomEventPoint(DlogHelper.CodeView_Show, "type", type.name(), null);
    }

    public void setIsFromOneStepLoginViewLogin() {
        isFromOneStepLoginViewLogin = true;
    }

    public void setIsFromVerifyID() {
        isFromVerifyID = true;
    }

    private void startResendTimer() {
        resendButton.setEnabled(false);
        timer = new CountDownTimer(RESEND_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setText(resourceTools.getString("unifylogin_verification_resend"));
            }
        }.start();
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
            DlogHelper.CustomEventPoint(DlogHelper.CodeView_Back, "type", type.name(), null);
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
            if (isFromVerifyID || type == CodeType.login || type == CodeType.login_retrieve) {
                if (unifyLoginListener != null) {
                    unifyLoginListener.onCancel();
                }
                UnifyLoginDialogManger.closeAlldialog();
            }
            if (settingCallback != null) {
                settingCallback.onCancel("取消操作");
            }
        } else if (id == resourceTools.getid("unifylogin_verification_resend")) {
            requestCode();
        } else if (id == resourceTools.getid("unifylogin_verification_ok")) {
            String code = codeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showText(resourceTools.getString("unifylogin_verification_input_code"));
            } else {
                submit(code);
            }
        }
    }

    private void requestCode() {
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().accountGetcode(type.name(), phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                startResendTimer();
            }

            @Override
            public void onFail(int code, Object error) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                showError(code, error);
            }
        });
    }

    private void submit(final String code) {
        Log.i(TAG, "submit type: " + type);
        if (type == CodeType.login || type == CodeType.login_retrieve) {
            LoadingDialogUtil.getInstance().showLoadingBar(activity);
            UnifyLoginHelper.getInstance().phoneLogin(activity, phoneNumber, code, isRetrieve, new UnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo user) {
                    LoadingDialogUtil.getInstance().closeLoadingBar();
                    dismiss();
                    if (isFromOneStepLoginViewLogin) {
                        UnifyLoginDialogManger.closeAlldialog();
                    }
                    if (unifyLoginListener != null) {
                        unifyLoginListener.loginSuccess(user);
                    }
                }

                @Override
                public void loginFail(int errorCode, String msg) {
                    LoadingDialogUtil.getInstance().closeLoadingBar();
                    if (unifyLoginListener != null) {
                        unifyLoginListener.loginFail(errorCode, msg);
                    } else {
                        showError(errorCode, msg);
                    }
                }

                @Override
                public void loginout() {
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (type == CodeType.bind) {
            UnifyLoginHelper.getInstance().bindphone(phoneNumber, code, new ResultCallback() {
                @Override
                void onDone(Object object) {
                    AccountManager.getInstance().updateLocalphone(phoneNumber);
                    notifySuccess();
                }
            });
        } else if (type == CodeType.check_bind) {
            UnifyLoginRequest.getInstance().accountCheckBind(phoneNumber, code, new ResultCallback() {
                @Override
                void onDone(Object object) {
                    notifySuccess();
                }
            });
        } else if (type == CodeType.replace) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("mobile", phoneNumber);
            data.put("code", code);
            UnifyLoginApi.replacePhone(activity, data, new UnifyListener() {
                @Override
                public void onResult(int resultCode, Object result) {
                    if (resultCode == 0) {
                        notifySuccess();
                    } else {
                        showError(resultCode, result);
                    }
                }
            });
        } else if (type == CodeType.resetpasswd) {
            String passwd = passwdEditText.getText().toString();
            if (!Pattern.compile("^[\\S]{6,20}$").matcher(passwd).find()) {
                showText(resourceTools.getString("unifylogin_changepasswd_pattern_error"));
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneNumber);
            params.put("code", code);
            params.put("password", passwd);
            UnifyLoginRequest.getInstance().accountresetPassword(params, new RequestCallback() {
                @Override
                public void onSuccess(int resultCode, Object object) {
                    dismiss();
                    if (settingCallback != null) {
                        settingCallback.onSuccess(object);
                    } else {
                        showText(resourceTools.getString("unifylogin_loginhelp_reset_success"));
                    }
                }

                @Override
                public void onFail(int resultCode, Object error) {
                    showError(resultCode, error);
                    if (settingCallback != null) {
                        settingCallback.onFail(error);
                    }
                }
            });
        }
    }

    /**
     * 绑定、验证类请求：成功后关闭并回调，失败时提示
     */
    private abstract class ResultCallback implements RequestCallback {
        abstract void onDone(Object object);

        @Override
        public void onSuccess(int code, Object object) {
            dismiss();
            onDone(object);
        }

        @Override
        public void onFail(int code, Object error) {
            showError(code, error);
            if (settingCallback != null) {
                settingCallback.onFail(error);
            }
        }
    }

    private void notifySuccess() {
        dismiss();
        if (unifyLoginListener != null) {
            unifyLoginListener.loginSuccess(UserInfo.createUserInfo());
        }
        if (settingCallback != null) {
            settingCallback.onSuccess(null);
        }
    }

    private void showError(int code, Object error) {
        String message = code == -1 ? String.valueOf(error)
                : UnifyLoginRequest.getInstance().getResult(String.valueOf(error)).desc;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
