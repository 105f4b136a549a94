/*
 * First step of changing the bound phone number. It shows the current bound number, formatted by
 * JoUtils.handlerPhoneNumber, and accepts a new number. For that number it requests an SMS code of
 * type replace. A number passes only if it has 11 characters and starts with "1". After the code
 * is sent, VerificationCodeloginDialog opens with the same type and number. Its success dismisses
 * this dialog and forwards the UserInfo; its failure is forwarded while this dialog stays open.
 * Back and close both just dismiss.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;

/**
 * 切换手机号 第一步：输入手机号
 */
public class VerifyBindPhoneDialog extends BaseDialog implements View.OnClickListener {

    // 后退按钮
    private ImageView mBackIv;

    // 关闭按钮
    private ImageView mCloseIv;

    // 手机号
    private EditText mPhoneEt;

    // 当前的手机号
    private TextView mPhoneOldEt;

    // 下一步按钮
    private Button mNextBtn;

    // 验证码类型
    private CodeType mOptType = CodeType.replace;

    // 结果回调的监听
    private UnifyLoginListener mUnifyLoginListener;

    // 已绑定的手机号
    private String mPhoneOldNumber;

    /**
     * With this constructor the listener is null, so results from the code dialog are not passed
     * anywhere.
     */
    public VerifyBindPhoneDialog(Context context) {
        this(context, null);
    }

    /**
     * @param unifyLoginListener 返回的结果
     */
    public VerifyBindPhoneDialog(Context context, UnifyLoginListener unifyLoginListener) {
        super(context);
        setLayoutByName("unifylogin_validate_new_phone_dialog", "unifylogin_validate_new_phone_land_dialog");
        mUnifyLoginListener = unifyLoginListener;
        initView();
    }

    /**
     * Requires AccountManager to already hold a login result with an account. The current phone
     * number is read from it without any null check.
     */
    private void initView() {
        mBackIv = (ImageView) findViewAndsetOnClickListener("unifylogin_validate_new_phone_back", this);
        mCloseIv = (ImageView) findViewAndsetOnClickListener("unifylogin_validate_new_phone_close", this);
        mPhoneEt = (EditText) findViewById(resourceTools.getid("unifylogin_validate_new_phone_edittext"));
        mNextBtn = (Button) findViewAndsetOnClickListener("unifylogin_validate_new_phone_next", this);
        mPhoneOldEt = (TextView) findViewById(resourceTools.getid("unifylogin_validate_new_phone_current"));

        // 数据处理
        mPhoneOldNumber = AccountManager.getInstance().getUnifyLoginResult().account.phone;
        String phoneOldNumber = JoUtils.handlerPhoneNumber(mPhoneOldNumber);
        // %1$s inserts the formatted number inside a font tag, so Html.fromHtml renders it in
        // colour #64769D.
        String phoneOldContent = String.format("当前的手机号码为 <font color=#64769D>%1$s</font>，", phoneOldNumber);
        mPhoneOldEt.setText(Html.fromHtml(phoneOldContent));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == resourceTools.getid("unifylogin_validate_new_phone_back")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_validate_new_phone_close")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_validate_new_phone_next")) {
            String phoneNumber = mPhoneEt.getText().toString();
            // 校验手机号，通过后获取验证码
            if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
                getVerifyCode(phoneNumber);
            } else {
                Toast.makeText(activity, resourceTools.getString("unifylogin_phone_check"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private void getVerifyCode(final String phoneNumber) {
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        // mOptType.name() sends the enum constant's name, "replace", as the code type.
        UnifyLoginRequest.getInstance().accountGetcode(mOptType.name(), phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object response) {
                // The loading bar is closed before the code-entry dialog opens, so the two are
                // never on screen together.
                LoadingDialogUtil.getInstance().closeLoadingBar();
                showVerifyCodeView(phoneNumber);
            }

            @Override
            public void onFail(int code, Object error) {
                if (code == 2006) { //手机号已被占用
                    // In the 2006 case (number already taken), when showSelectDialog is on and no
                    // phone is bound, the method returns at once. No toast is shown in that case.
                    if (UnifyLoginCache.get().showSelectDialog() && !AccountManager.getInstance().isBindPhone()) {
                        return;
                    } else {
                        if (AccountManager.getInstance().isBindPhone()) {
                            JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
                        } else {
                            JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
                        }
                    }
                } else if (code == 2007) {//手机号和uuid绑定过多个账号
                    // Code 2007 shows a help message through showText rather than a toast.
                    showText(resourceTools.getString("unifylogin_phone_error_for_help"));
                } else if (code != -1) {
                    // Every other code except -1 treats error as a server response, parses it with
                    // getResult and toasts its desc. -1 toasts the error text unchanged.
                    UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(error.toString());
                    Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingBar();
            }
        });
    }

    private void showVerifyCodeView(String phoneNumber) {
        // The same mOptType and phone number are passed on, so the code entered there is checked
        // as a replace-type code for this number.
        new VerificationCodeloginDialog(activity, mOptType, phoneNumber, new InternalUnifyLoginListener() {
            @Override
            public void loginSuccess(UserInfo info) {
                Log.d("Debug", "ValidateUsedPhoneDialog_loginSuccess");
                // This dialog dismisses itself before notifying the listener. The caller therefore
                // sees the result only after the first step is gone.
                dismiss();
                //成功之后，把结果回调给监听。
                if (mUnifyLoginListener != null) {
                    mUnifyLoginListener.loginSuccess(info);
                }

            }

            @Override
            public void loginFail(int stateCode, String error) {
                // A failed verification leaves this dialog open, so the user can change the number
                // and request a new code.
                if (mUnifyLoginListener != null) {
                    mUnifyLoginListener.loginFail(stateCode, error);
                }
            }
        }).show();
    }
}
