/*
 * Collects a user name and password and logs in through UnifyLoginHelper. The constructor sets a
 * portrait or landscape layout and wires the back, close, login and trouble views. It also focuses
 * the name field and asks for the soft keyboard after a delay. The close button is visible only
 * when AccountManager already holds a login result. An empty name or password shows a toast;
 * otherwise the result comes back through an InternalUnifyLoginListener. On success it forwards
 * the UserInfo to the optional UnifyLoginListener and dismisses. On failure it shows a message
 * chosen by the error code.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * 用户名登录
 */
public class UserNameLoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText userNameeditText;
    private EditText passwdeditText;

    private ImageView backButton;
    private ImageView closeButton;

    private Layout userNamelayout;

    private Button loginButton;
    private TextView troubleTextView;


    private UnifyLoginListener unifyLoginListener;

    public UserNameLoginDialog(Context context) {
        super(context);
        setLayoutByName("unifylogin_by_username_dialog", "unifylogin_by_username_land_dialog");
        initView();
    }


    /**
     * The listener is stored after initView. This works because initView only registers click
     * handlers, and the listener is read only when a click or login result arrives later.
     */
    public UserNameLoginDialog(Context context, UnifyLoginListener unifyLoginListener) {
        super(context);
        setLayoutByName("unifylogin_by_username_dialog", "unifylogin_by_username_land_dialog");
        initView();
        this.unifyLoginListener = unifyLoginListener;
    }

    private void initView() {
        userNameeditText = (EditText) findViewById(resourceTools.getid("unifylogin_username_name"));
        passwdeditText = (EditText) findViewById(resourceTools.getid("unifylogin_username_passwd"));
        backButton = (ImageView) findViewById(resourceTools.getid("unifylogin_phonelogin_back"));
        closeButton= (ImageView) findViewById(resourceTools.getid("unifylogin_phonelogin_close"));

        loginButton = (Button) findViewById(resourceTools.getid("unifylogin_username_login"));
        troubleTextView = (TextView) findViewAndsetOnClickListener("unifylogin_username_login_trouble", this);

        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        showSoftInputFromWindow(activity, userNameeditText);
        // setImeOptions replaces the whole options value, so these fields carry only this flag and
        // no separately set action flags.
        userNameeditText.setImeOptions(1 << 28);//不使用全屏输入界面
        passwdeditText.setImeOptions(1 << 28);//不使用全屏输入界面

        editText = userNameeditText;
        // When no login result exists yet, the close button stays INVISIBLE. INVISIBLE still
        // reserves its space in the layout, so the other views do not shift.
        if(AccountManager.getInstance().getUnifyLoginResult() != null){
            closeButton.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showSoftInputFromWindow(Activity activity, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The TimerTask runs on the Timer's own background thread 300 ms later. This gives the
        // focus request and the dialog window time to settle before the keyboard is requested for
        // this field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Back only dismisses this dialog. Close also reports a cancel, closes every dialog held
        // by UnifyLoginDialogManger and logs an event with login_type "3".
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            dismiss();
            if(unifyLoginListener != null){
                unifyLoginListener.onCancel();
            }
            UnifyLoginDialogManger.closeAlldialog();
            DlogHelper.CustomEventPoint("IDSTLG02000012", "login_type", "3", null);
        } else if (id == resourceTools.getid("unifylogin_username_login")) {
            final String name = userNameeditText.getText().toString();
            final String passwd = passwdeditText.getText().toString();
            // An empty name and an empty password produce the same toast text. Neither value is
            // trimmed, so a name of only spaces passes this check.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(activity, resourceTools.getString("unifylogin_account_password_error"), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(passwd)) {
                Toast.makeText(activity, resourceTools.getString("unifylogin_account_password_error"), Toast.LENGTH_SHORT).show();
            } else {
                // The listener below is the only path back from the login request. Success
                // forwards the UserInfo first and then dismisses this dialog.
                UnifyLoginHelper.getInstance().loginByUserName(activity, name, passwd, new InternalUnifyLoginListener() {
                    @Override
                    public void loginSuccess(UserInfo info) {
                        if (unifyLoginListener != null) {
                            unifyLoginListener.loginSuccess(info);
                        }
                        dismiss();
                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        // Failures are routed by code. 2001 shows the account/password error
                        // through showText. Any other code except -1 treats msg as a server
                        // response, parses it with getResult and toasts its desc. -1 toasts msg as
                        // it stands.
                        if (code == 2001) {
                            showText(resourceTools.getString("unifylogin_account_password_error"));
                        } else if (code != -1) {
                            UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(msg.toString());
                            Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show();
                        }
                        // For an online game that shows UI, only the loading bar is closed here.
                        // Every other case falls through to InternalUnifyLoginListener's own
                        // loginFail.
                        if (UnifyLoginCache.get().isOnlineGame() && !UnifyLoginCache.get().getNotUI()) {
                            LoadingDialogUtil.getInstance().closeLoadingBar();
                        } else {
                            super.loginFail(code, msg.toString());
                        }


                    }
                });
            }
        } else if (id == resourceTools.getid("unifylogin_username_login_trouble")) {
            //跳转账号登录帮助弹窗
            new LoginHelpDialog(activity).show();
        }
    }
}
