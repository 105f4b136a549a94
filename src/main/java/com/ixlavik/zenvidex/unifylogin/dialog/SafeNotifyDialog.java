package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.view.View;

import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;

/**
 * 账号安全提示：未绑定手机号的账号，提示绑定手机（立即绑定 / 继续游戏）
 */
public class SafeNotifyDialog extends BaseDialog implements View.OnClickListener {

    public SafeNotifyDialog(Activity activity) {
        super(activity);
        setLayoutByName("unifylogin_safe_notify_dialog", "unifylogin_safe_notify_land_dialog");
        findViewAndsetOnClickListener("unifylogin_safe_bindnow", this);
        findViewAndsetOnClickListener("unifylogin_safe_continue", this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_safe_bindnow")) {
            DlogHelper.CustomEventPoint(DlogHelper.BINDTOOLS_SHOWDIALOG_BINDNOW, null, null, null);
            dismiss();
            PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, CodeType.bind, new InternalUnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userInfo) {
                    DlogHelper.CustomEventPoint(DlogHelper.BINDTOOLS_SHOWDIALOG_BINDSUCCESS, null, null, null);
                }

                @Override
                public void loginFail(int code, String msg) {
                }

                @Override
                public void onCancel() {
                }
            });
            phoneLoginDialog.show();
        } else if (id == resourceTools.getid("unifylogin_safe_continue")) {
            DlogHelper.CustomEventPoint(DlogHelper.BINDTOOLS_SHOWDIALOG_CONTINUE, null, null, null);
            dismiss();
        }
    }
}
