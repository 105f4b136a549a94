/*
 * Change-password dialog. It loads a portrait or landscape layout, binds back, close and submit
 * clicks, and validates the old password and the two new entries in onClick. If they pass, it
 * sends old and new passwords through UnifyLoginRequest.accountUpdataPasswd. The request callback
 * shows a toast for the result and forwards it to an optional SettingCallback.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 修改密码界面
 * </p>
 */
public class ChangePasswdDialog extends BaseDialog implements View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;
    private EditText oldEdittext;
    private EditText firstEditText;
    private EditText secondEditText;
    private Button setButton;
    
    /**
     * Null when the one-argument constructor is used, and every use checks it for null first.
     */
    private SettingCallback settingCallback;

    public ChangePasswdDialog(Context context) {
        super(context);
        // The layout must be set before initView, because its lookups search the content view.
        setLayoutByName("unifylogin_changepasswd_dialog", "unifylogin_changepasswd_land_dialog");
        initView();
    }

    public ChangePasswdDialog(Context context, SettingCallback settingCallback) {
        super(context);
        this.settingCallback = settingCallback;
        setLayoutByName("unifylogin_changepasswd_dialog", "unifylogin_changepasswd_land_dialog");
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        backButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        closeButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);

        oldEdittext = (EditText) findViewAndsetOnClickListener("unifylogin_changepasswd_old_passwd", null);
        firstEditText = (EditText) findViewAndsetOnClickListener("unifylogin_changepasswd_first_passwd", null);
        secondEditText = (EditText) findViewAndsetOnClickListener("unifylogin_changepasswd_second_passwd", null);
        setButton = (Button) findViewAndsetOnClickListener("unifylogin_changepasswd_setbutton", this);

        // Lets BaseDialog.onTouchEvent hide the keyboard through this field's window token when
        // the blank area is tapped.
        editText = firstEditText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
            // Back and close both just dismiss the dialog without any request.
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_changepasswd_setbutton")) {
        	String oldpasswd = oldEdittext.getText().toString();
        	String fitst = firstEditText.getText().toString();
            String second = secondEditText.getText().toString();

            // An empty old password shows the generic failure text and stops, so no pattern check
            // or request runs.
            if (TextUtils.isEmpty(oldpasswd)) {
			      Toast.makeText(activity, resourceTools.getString("unifylogin_changepasswd_fail"), Toast.LENGTH_SHORT).show();
			} else {
			      // Requires the whole first entry to be 6 to 20 non-whitespace characters:
			      // "abc123" passes, "abc12" (5 chars) fails, and "abc 1234" fails on the space.
			      // Only the first entry is tested, because the second must then equal it.
			      Pattern pattern = Pattern.compile("^[\\S]{6,20}$");
			      Matcher matcher = pattern.matcher(fitst);
			      if (!matcher.find()) {
			          Toast.makeText(activity,resourceTools.getString("unifylogin_changepasswd_pattern_error"), Toast.LENGTH_SHORT).show();
			      } else 
			      if (fitst.equals(second)) {
			    	  // A new password equal to the old one is rejected locally, before any
			    	  // request is sent.
			    	  if(fitst.equals(oldpasswd)) {
			              Toast.makeText(activity, resourceTools.getString("unifylogin_changepasswd_fail_same"), Toast.LENGTH_SHORT).show();
			    	  } else {
			    		  changePasswdRequest(oldpasswd,fitst);
			    	  }
			      } else {
			          Toast.makeText(activity,          resourceTools.getString("unifylogin_setpasswd_input_diff"), Toast.LENGTH_SHORT).show();
			      }
			}
        }
    }
    
    /**
     * Sends the request with the keys "old_password" and "password".
     */
    private void changePasswdRequest(String oldpassword,String passwd) {
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("old_password", oldpassword);
        params.put("password", passwd);
        UnifyLoginRequest.getInstance().accountUpdataPasswd(params, new RequestCallback() {
			
			@Override
			public void onSuccess(int code, Object object) {
    	        // On success the toast is shown, this dialog is closed, and then the callback
    	        // receives the response object.
    	        Toast.makeText(activity, resourceTools.getString("unifylogin_changepasswd_success"), Toast.LENGTH_SHORT).show();
    	        ChangePasswdDialog.this.dismiss();
    	        if(settingCallback != null) {
    	        	settingCallback.onSuccess(object);
    	        }
			}
			
			@Override
			public void onFail(int code, Object error) {
				// The callback hears of the failure before the toast. A null error makes toString
				// throw, and the catch keeps that from escaping the callback.
				if(settingCallback != null) {
					settingCallback.onFail(error);
				}
				try {
					Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
    	        } catch (Exception e) {
    	        	e.printStackTrace();
    	        }
			}
		});
    }
}
