package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 手机号已绑定了另一个账号：选择继续使用当前账号，或登录手机号绑定的账号（用验证码找回）
 */
public class SelectDialog extends BaseDialog implements View.OnClickListener {

    private final String phone;
    private final ArrayList<?> items;
    private final UnifyLoginListener unifyLoginListener;
    private RadioGroup group;

    /**
     * @param items 每项为 {pid, phone（手机号绑定的账号才有）, lastLoginTime, gameInfoString（可无）}
     */
    public SelectDialog(Activity activity, String phone, ArrayList<?> items, UnifyLoginListener listener) {
        super(activity);
        this.phone = phone;
        this.items = items;
        this.unifyLoginListener = listener;
        setLayoutByName("unifylogin_select_dialog", "unifylogin_select_land_dialog");
        initView();
    }

    private void initView() {
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        findViewAndsetOnClickListener("unifylogin_select_ok", this);
        TextView tips = (TextView) findViewById(resourceTools.getid("unifylogin_select_tips"));
        tips.setText(activity.getString(resourceTools.getString("unifylogin_select_tips"), JoUtils.handlerPhoneNumber(phone)));
        group = (RadioGroup) findViewById(resourceTools.getid("unifylogin_select_group"));
        String playerLabel = activity.getString(resourceTools.getString("unifylogin_player_id"));
        for (int i = 0; i < items.size(); i++) {
            Map<?, ?> item = (Map<?, ?>) items.get(i);
            RadioButton button = new RadioButton(activity);
            button.setId(i + 1);
            StringBuilder text = new StringBuilder(playerLabel).append(item.get("pid"));
            text.append(item.get("phone") == null ? "（当前账号）" : "（" + JoUtils.handlerPhoneNumber(phone) + "）");
            Object gameInfo = item.get("gameInfoString");
            if (gameInfo != null && !TextUtils.isEmpty(gameInfo.toString())) {
                text.append('\n').append(gameInfo);
            }
            button.setText(text);
            group.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
            if (unifyLoginListener != null) {
                unifyLoginListener.onCancel();
            }
        } else if (id == resourceTools.getid("unifylogin_select_ok")) {
            int checked = group.getCheckedRadioButtonId();
            if (checked <= 0) {
                showText(resourceTools.getString("unifylogin_select_please"));
                return;
            }
            Map<?, ?> item = (Map<?, ?>) items.get(checked - 1);
            dismiss();
            if (item.get("phone") == null) {
                // 继续使用当前账号
                if (unifyLoginListener != null) {
                    unifyLoginListener.onCancel();
                }
            } else {
                retrieve();
            }
        }
    }

    /**
     * 用验证码登录手机号绑定的账号
     */
    private void retrieve() {
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().accountGetcode(CodeType.login_retrieve.name(), phone, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                VerificationCodeloginDialog dialog = new VerificationCodeloginDialog(activity, true, phone, false, unifyLoginListener);
                dialog.paramBean = paramBean;
                dialog.show();
            }

            @Override
            public void onFail(int code, Object error) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                String message = code == -1 ? String.valueOf(error)
                        : UnifyLoginRequest.getInstance().getResult(String.valueOf(error)).desc;
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
