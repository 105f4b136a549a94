/*
 * Shows the bound phone number, taken from AccountManager's login result and formatted by
 * JoUtils.handlerPhoneNumber. The change button opens VerifyOldPhoneDialog on top of this one.
 * Results from that flow go to an optional UnifyLoginListener, and a success first closes every
 * dialog registered with UnifyLoginDialogManger.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

/**
 * <p>
 * 修改绑定的手机号
 * </p>
 */
public class ChangePhoneDialog extends BaseDialog implements View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView phoneTextView;
    private Button changePhoneButton;
	private UnifyLoginListener mUnifyLoginListener;

	public ChangePhoneDialog(Context context) {
		// Passes a null listener, so results from the verify flow are not forwarded.
		this(context, null);
	}
	
	public ChangePhoneDialog(Context context,UnifyLoginListener unifyLoginListener) {
		super(context);
        // The layout is set before initView, whose lookups depend on it.
        setLayoutByName("unifylogin_changephone_dialog", "unifylogin_changephone_land_dialog");
		this.mUnifyLoginListener = unifyLoginListener;
		initView();
	}

    /**
     * 初始化布局
     */
    private void initView() {
        backButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        closeButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        phoneTextView = (TextView) findViewAndsetOnClickListener("unifylogin_changephone_phone", this);
        changePhoneButton = (Button) findViewAndsetOnClickListener("unifylogin_changephone_change", this);

        // Chains through getUnifyLoginResult().account.phone, so building this dialog requires a
        // current login result with an account; a null at either step throws NullPointerException.
        phoneTextView.setText(JoUtils.handlerPhoneNumber(AccountManager.getInstance().getUnifyLoginResult().account.phone));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
        	dismiss();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_changephone_change")) {
            showValidOldPhoneView();
        } 
    }

    /**
     * 显示验证旧手机号界面
     */
    private void showValidOldPhoneView() {
        //验证旧手机号
        VerifyOldPhoneDialog phoneView = new VerifyOldPhoneDialog(activity, new InternalUnifyLoginListener() {
			
			@Override
			public void loginSuccess(UserInfo userInfo) {
				Log.d("Debug", "ChangePhoneDialog_loginSuccess");
				// Closes all registered dialogs, this one included, before forwarding success, so
				// the listener runs with the dialog stack already cleared.
				UnifyLoginDialogManger.closeAlldialog();
            	if(ChangePhoneDialog.this.mUnifyLoginListener != null) {
            		ChangePhoneDialog.this.mUnifyLoginListener.loginSuccess(userInfo);
            	}
			}
			
			@Override
			public void loginFail(int code, String error) {
				Log.d("Debug", "ChangePhoneDialog_loginFail");
				// A failure leaves both dialogs open and only forwards the code and message.
				if(ChangePhoneDialog.this.mUnifyLoginListener != null) {
            		ChangePhoneDialog.this.mUnifyLoginListener.loginFail(code, error);
            	}
			}
		});
        // This dialog stays open underneath, so back or close on the verify dialog returns here.
        phoneView.show();
    }
    
}
