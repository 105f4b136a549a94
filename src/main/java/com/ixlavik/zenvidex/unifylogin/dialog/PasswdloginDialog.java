/*
 * Collects a password for an already-known phone number and runs the password login. initView
 * binds the views, routes every button's clicks to onClick and requests the keyboard 300 ms later.
 * onClick tells buttons apart by comparing the clicked view's id with ids looked up by name. From
 * there it dismisses, calls onCancel and closes all dialogs, swaps to a
 * VerificationCodeloginDialog carrying the same phone number and listener, opens LoginHelpDialog,
 * or sends the typed password to UnifyLoginHelper, whose success callback closes every dialog.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.Timer;
import java.util.TimerTask;

public class PasswdloginDialog  extends BaseDialog implements View.OnClickListener{

	private EditText passwdEditText;
	
	private ImageView backButton;
	private ImageView closeButton;
	
	private Button loginButton;
	private Button verificationCodeButton;
	
	private TextView troubleTextView;
	private String phoneNumber;
	private UnifyLoginListener unifyLoginListener;

	/**
	 * Leaves phoneNumber and unifyLoginListener null; the close branch in onClick checks the
	 * listener for null before using it.
	 */
	public PasswdloginDialog(Context context) {
		super(context);
		// The layout is chosen before initView, which looks its views up by id.
		setLayoutByName("unifylogin_by_passwd_dialog", "unifylogin_by_passwd_land_dialog");
		initView();
	}

	
	public PasswdloginDialog(Context context,String phoneNumber, UnifyLoginListener listener) {
		super(context);
		setLayoutByName("unifylogin_by_passwd_dialog", "unifylogin_by_passwd_land_dialog");
		this.phoneNumber = phoneNumber;
		unifyLoginListener = listener;
		initView();
	}

	private void initView() {


		passwdEditText = (EditText) findViewById(resourceTools.getid("unifylogin_phonelogin_check_phone_edit"));
		
		backButton = (ImageView)findViewById(resourceTools.getid("unifylogin_phonelogin_back"));
		closeButton = (ImageView)findViewById(resourceTools.getid("unifylogin_phonelogin_close"));
		
		loginButton = (Button)findViewById(resourceTools.getid("unifylogin_phonelogin_login"));
		verificationCodeButton = (Button)findViewById(resourceTools.getid("unifylogin_phonelogin_use_verification_code"));
		
		
		// This helper both finds the view and attaches this listener, so troubleTextView is left
		// out of the listener calls below.
		troubleTextView = (TextView)findViewAndsetOnClickListener("unifylogin_username_login_trouble", this);
		
		

		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		verificationCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
	showSoftInputFromWindow(activity,passwdEditText);
		passwdEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		editText = passwdEditText;
	}
	
	
	
	/**
	 * Focus is taken at once, but the keyboard request is deferred 300 ms with a java.util.Timer,
	 * so run() executes on the timer's own thread, not the caller's.
	 */
	private void showSoftInputFromWindow(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		//请求获得焦点
		editText.requestFocus();
		//调用系统输入法
		Timer timer = new Timer();
		
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);

			}
		};
		timer.schedule(task, 300);
	}
	
	@Override
	public void onClick(View v) {
		// Resource ids are fetched by name at each click, so they are not compile-time constants
		// and the branches must be an if-else chain rather than a switch.
		int id = v.getId();
		
		if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
			dismiss();
		} 
		else if(id == resourceTools.getid("unifylogin_phonelogin_close"))
		{
			// The listener hears onCancel before the dialogs close, and the analytics event is
			// sent last, after this dialog is gone.
			if (unifyLoginListener != null) {
				unifyLoginListener.onCancel();
			}
			UnifyLoginDialogManger.closeAlldialog();
			this.dismiss();
			DlogHelper.CustomEventPoint("IDSTLG02000012", "login_type", "1", null);
		}
		else if(id == resourceTools.getid("unifylogin_phonelogin_use_verification_code"))
		{
			// The replacement dialog is shown before this one is dismissed, and it inherits
			// phoneNumber and the listener unchanged.
			VerificationCodeloginDialog phoneLoginDialog = new VerificationCodeloginDialog(activity, phoneNumber, unifyLoginListener);
			phoneLoginDialog.show();
			dismiss();
		}
		else if (id == resourceTools.getid("unifylogin_phonelogin_login")) {
			// The password is read as typed at click time; this method does no length check on it.
			UnifyLoginHelper.getInstance().loginByPhonePasswd(activity, phoneNumber, passwdEditText.getText().toString() , new InternalUnifyLoginListener(){
				@Override
				public void loginSuccess(UserInfo userInfo) {
					UnifyLoginDialogManger.closeAlldialog();
					super.loginSuccess(userInfo);
					PasswdloginDialog.this.dismiss();
				}
				@Override
				public void loginFail(int code, String message) {
					// Only for an online game with UI enabled is the failure shown here: the
					// message is parsed into a Response, its desc is toasted and the loading bar
					// closed; otherwise the superclass handling runs.
					if (UnifyLoginCache.get().isOnlineGame() && !UnifyLoginCache.get().getNotUI()) {
						UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(message.toString());
						Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
						LoadingDialogUtil.getInstance().closeLoadingBar();
					}
					else{
						super.loginFail(code, message.toString());
					}
				}
			});
		}
		else if(id == resourceTools.getid("unifylogin_username_login_trouble"))
		{
			LoginHelpDialog loginHelpDialog = new LoginHelpDialog(activity, phoneNumber);
       		loginHelpDialog.show();
		}
	}

}
