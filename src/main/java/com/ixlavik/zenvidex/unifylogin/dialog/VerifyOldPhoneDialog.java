/*
 * Shows the phone currently bound to the account and lets the user request a check_bind code for
 * it, as the step before binding a new number. A successful code request opens
 * VerificationCodeloginDialog. When that code is accepted, this dialog closes and
 * VerifyBindPhoneDialog opens with the same UnifyLoginListener passed through. A separate action
 * places a call to the number held in the unifylogin_loginhelp_phone_number string resource.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;

public class VerifyOldPhoneDialog extends BaseDialog implements View.OnClickListener {
    /**
     * check_bind is used for both the code request and the code-entry dialog, so the server and
     * the dialog agree on the operation.
     */
    private CodeType mOptType = CodeType.check_bind;
    private ImageView mBackIv;
    private ImageView mCloseIv;
    private TextView mPhoneTv;
    private TextView mPhoneCallIv;
    private Button mGetCodeBtn;
    private String mPhoneNumber;
    /**
     * Null when built with the one-argument constructor; it is only forwarded to
     * VerifyBindPhoneDialog.
     */
    private UnifyLoginListener mUnifyLoginListener;

    public VerifyOldPhoneDialog(Context activity) {
        this(activity, null);
    }

    public VerifyOldPhoneDialog(Context activity, UnifyLoginListener unifyLoginListener) {
        super(activity);
        setLayoutByName("unifylogin_validate_used_phone_dialog", "unifylogin_validate_used_phone_land_dialog");
        mUnifyLoginListener = unifyLoginListener;
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewAndsetOnClickListener("unifylogin_validate_used_phone_back", this);
        mCloseIv = (ImageView) findViewAndsetOnClickListener("unifylogin_validate_used_phone_close", this);
        mPhoneTv = (TextView) findViewAndsetOnClickListener("unifylogin_validate_used_phone", this);
        mPhoneCallIv = (TextView) findViewAndsetOnClickListener("unifylogin_validate_used_phone_call", this);
        mGetCodeBtn = (Button) findViewAndsetOnClickListener("unifylogin_validate_used_phone_getcode", this);

        // The phone is read once at construction. Requests use this raw value, while the
        // handlerPhoneNumber result is used only for display.
        mPhoneNumber = AccountManager.getInstance().getUnifyLoginResult().account.phone;
        mPhoneTv.setText(JoUtils.handlerPhoneNumber(mPhoneNumber));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and close both just dismiss; no listener is notified.
        if (id == resourceTools.getid("unifylogin_validate_used_phone_back")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_validate_used_phone_close")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_validate_used_phone_call")) {
            callNumber();
        } else if (id == resourceTools.getid("unifylogin_validate_used_phone_getcode")) {
            getVerifyCode();
        }
    }

    private void getVerifyCode() {
        // The loading bar is shown before the request and closed on success and after every
        // failure branch.
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().accountGetcode(mOptType.name(), mPhoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                showVerifyCodeView(mPhoneNumber);
            }

            @Override
            public void onFail(int code, Object obj) {
                Log.i("aaaaa", getClass().getSimpleName());
                // Code 2006 toasts the change-phone error, 2007 shows the help tip, -1 shows obj's
                // text as-is, and other codes have obj parsed through getResult with its desc
                // toasted.
                if (code == 2006) {
                    JoUtils.showToast(activity, isLandscape(),
                            resourceTools.getString("unifylogin_changephone_change_error"));
                } else if (code == 2007) {
                    showText(resourceTools.getString("unifylogin_phone_error_for_help"));
                } else if (code == -1) {
                    Toast.makeText(activity, obj.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(obj.toString());
                    Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingBar();
            }
        });
    }

    private void showVerifyCodeView(String phoneNumber) {
        VerificationCodeloginDialog dlg = new VerificationCodeloginDialog(activity, mOptType,
                phoneNumber, new InternalUnifyLoginListener() {
            @Override
            public void loginSuccess(UserInfo user) {
                Log.d("Debug", "ValidateUsedPhoneDialog_loginSuccess");
                // This dialog is dismissed before the bind dialog opens, so the two are never
                // shown together.
                VerifyOldPhoneDialog.this.dismiss();
                showBindPhoneView();
            }

            // Failures are ignored here, leaving this dialog as it was.
            @Override
            public void loginFail(int errorCode, String msg) {

            }

        });
        dlg.show();
    }

    private void showBindPhoneView() {
        VerifyBindPhoneDialog bindPhoneDialog = new VerifyBindPhoneDialog(activity, mUnifyLoginListener);
        bindPhoneDialog.show();

    }

    private void callNumber() {
        try {
            Intent in = new Intent();
            in.setAction("android.intent.action.CALL");
            // Here resourceTools.getString yields a resource id, which activity.getString resolves
            // to the number text.
            String number = activity.
                    getString(resourceTools.getString("unifylogin_loginhelp_phone_number"));
            in.setData(Uri.parse("tel:" + number));
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission. Any
            // exception, such as a SecurityException, is swallowed, so the tap then does nothing.
            activity.startActivity(in);
        } catch (Exception e) {

        }
    }
}
