package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 设置密码（账号还没有密码时）：输入两次新密码
 */
public class SetPasswdDialog extends BaseDialog implements View.OnClickListener {

    private EditText firstEditText;
    private EditText secondEditText;
    private SettingCallback settingCallback;

    public SetPasswdDialog(Activity activity, SettingCallback settingCallback) {
        super(activity);
        this.settingCallback = settingCallback;
        setLayoutByName("unifylogin_setpasswd_dialog", "unifylogin_setpasswd_land_dialog");
        findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        findViewAndsetOnClickListener("unifylogin_setpasswd_setbutton", this);
        firstEditText = (EditText) findViewById(resourceTools.getid("unifylogin_setpasswd_first_passwd"));
        secondEditText = (EditText) findViewById(resourceTools.getid("unifylogin_setpasswd_second_passwd"));
        editText = firstEditText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_back") || id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
            if (settingCallback != null) {
                settingCallback.onCancel("取消设置密码");
            }
        } else if (id == resourceTools.getid("unifylogin_setpasswd_setbutton")) {
            String first = firstEditText.getText().toString();
            String second = secondEditText.getText().toString();
            if (!Pattern.compile("^[\\S]{6,20}$").matcher(first).find()) {
                showText(resourceTools.getString("unifylogin_changepasswd_pattern_error"));
            } else if (!first.equals(second)) {
                showText(resourceTools.getString("unifylogin_setpasswd_input_diff"));
            } else {
                setPasswd(first);
            }
        }
    }

    private void setPasswd(String passwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", passwd);
        UnifyLoginRequest.getInstance().accountUpdataPasswd(params, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                showText(resourceTools.getString("unifylogin_changepasswd_success"));
                dismiss();
                if (settingCallback != null) {
                    settingCallback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int code, Object error) {
                String message = code == -1 ? String.valueOf(error)
                        : UnifyLoginRequest.getInstance().getResult(String.valueOf(error)).desc;
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                if (settingCallback != null) {
                    settingCallback.onFail(error);
                }
            }
        });
    }
}
