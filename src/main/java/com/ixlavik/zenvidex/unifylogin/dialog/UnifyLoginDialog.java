/*
 * Shows the main login dialog and sends each login choice to the helper that carries it out: guest
 * quick login, user-name login, WeChat, QQ, phone verification code, or Jiguang one-step login.
 * The field nextStepLoginType is settled once while the views are built. It picks the layout and
 * decides what the next button does. Every login action first checks that the latest service and
 * privacy agreements are ticked in AgreementCache, and the tick box writes that state. Success
 * paths usually report the shown view, dismiss this dialog and close all dialogs through
 * UnifyLoginDialogManger, while the loading bar is opened and closed around each network step.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.PropertyManager;
import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.ixlavik.zenvidex.unifylogin.Utils.ULog;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.WechatAndQQHelper;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.QQUserInfo;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.GetAgreementListener;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.third.jiguang.JiguangLoginManager;
import com.ixlavik.zenvidex.unifylogin.tools.AgreementCache;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.ResourceTools;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.CallBackManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One dialog handles both layouts; fields that belong to only one layout stay null in the other,
 * such as selectButton and nextStepLoginTypeTextview in phone mode and phoneEditText in one-step
 * mode.
 */
public class UnifyLoginDialog extends BaseDialog implements View.OnClickListener {

	private static final String TAG = "UnifyLoginDialog";

	/**
	 * PHONE_LOGIN means the classic layout with a phone field; the two SELECT_ values are used in
	 * the one-step layout, where the user chooses between one-step login and opening the separate
	 * phone dialog.
	 */
	private static final int PHONE_LOGIN = 0;
	private static final int SELECT_ONE_STEP_LOGIN = 1;
	private static final int SELECT_PHONE_LOGIN = 2;


	private ImageView backButton;
	private ImageView closeButton;
	private Button nextButton;
	private ImageButton selectButton;

	private View fastlogin;
	private View usernamelogin;
	private View wechatlogin;
	private View qqlogin;

	private EditText phoneEditText;

	private UnifyLoginListener unifyLoginListener;

	/**
	 * When true the back button is shown; it also changes the login type reported by
	 * reportShowLoginView from "1" to "2".
	 */
	private boolean isfromAccounts ;

	private TextView nextStepLoginTypeTextview;

	/**
	 * -1 means undecided; isOneStepLoginMode replaces it on first call, and the popup buttons
	 * change it later.
	 */
	private int nextStepLoginType = -1 ;

	/**
	 * Kept so the popup's own buttons, routed through onClick, can dismiss it.
	 */
	private PopupWindow oneStepPopupWindow ;

	private Button oneStepLoginBtn, phoneLoginBtn;

	private ImageView ivAgree;
	private TextView tvAgree, tvSecret;

	/**
	 * 使用mode登录界面的提示对话框
	 *
	 * @param context
	 * @param unifyLoginListener
	 */
	public UnifyLoginDialog(Context context, boolean isfromAccounts, UnifyLoginListener unifyLoginListener) {
		super(context);
		// Set before initView, because initView reads it to decide whether the back button is
		// visible.
		this.isfromAccounts = isfromAccounts;
		this.unifyLoginListener = unifyLoginListener;
		initView();
	}

	public UnifyLoginDialog(Context context, UnifyLoginListener unifyLoginListener) {
		super(context);
		this.unifyLoginListener = unifyLoginListener;
		initView();

		// Only this constructor sets the welcome flag; any failure from the cache is printed and
		// ignored so the dialog is still built.
		try {
			UnifyLoginCache.get().setShowWelcomeDialog(true);//设置欢迎界面的标记
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UnifyLoginDialog(Context context) {
		super(context);
		initView();
	}

	/**
	 * Builds the views once. The mode check must come first because it picks the layout resource
	 * whose ids are looked up below.
	 */
	private void initView() {
		// The first call settles nextStepLoginType, so the later check in this method gets the
		// same answer; one-step mode also starts Jiguang pre-login early so the later auth call
		// has less to do.
		if(isOneStepLoginMode()){
			//设置一键登录dialog的布局
			setLayoutByName("unifylogin_login_one_dialog" , "unifylogin_login_one_land_dialog");
			//调用一键登录预登录
			JiguangLoginManager.preLogin(activity);
		}else{
			setLayoutByName("unifylogin_login_dialog" , "unifylogin_login_land_dialog");
		}
		// Both layouts share these ids, so the lookups below work in either mode.
		backButton = (ImageView) findViewById(resourceTools.getid("unifylogin_phonelogin_back"));
		closeButton = (ImageView) findViewById(resourceTools.getid("unifylogin_phonelogin_close"));
		nextButton = (Button) findViewById(resourceTools.getid("unifylogin_phonelogin_next"));

		fastlogin = findViewById(resourceTools.getid("unifylogin_fast_login_area"));
		usernamelogin = findViewById(resourceTools.getid("unifylogin_username_login_area"));
		wechatlogin = findViewById(resourceTools.getid("unifylogin_wechat_login_area"));
		qqlogin = findViewById(resourceTools.getid("unifylogin_qq_login_area"));

		ivAgree = (ImageView) findViewById(resourceTools.getid("iv_unifylogin_agree"));
		tvAgree = (TextView) findViewById(resourceTools.getid("tv_unifylogin_agree"));
		tvSecret = (TextView) findViewById(resourceTools.getid("tv_unifylogin_secret"));

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		fastlogin.setOnClickListener(this);
		usernamelogin.setOnClickListener(this);
		wechatlogin.setOnClickListener(this);
		qqlogin.setOnClickListener(this);

		// The switch check runs after the install check and sets both areas again, so the server
		// switch and hideType decide the final visibility.
		setWecahtAndQQVisible();
		setVisibilityWitchSwitch();
		if (isfromAccounts) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}

		// In one-step mode the next button is enabled at once, because there is no phone number to
		// validate.
		if (isOneStepLoginMode()) {
			selectButton = (ImageButton) findViewById(resourceTools.getid("unifylogin_phonelogin_select"));
			selectButton.setOnClickListener(this);

			// In the one-step layout the view with the edittext id is a button that opens the
			// login-type popup, so it is wired to onClick rather than read as text.
			nextStepLoginTypeTextview = (Button) findViewById(resourceTools.getid("unifylogin_phonelogin_edittext"));
			nextStepLoginTypeTextview.setOnClickListener(this);
			nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_green_button_bg"));
			nextButton.setClickable(true);
		} else {
			// Phone mode starts with the next button not clickable; the text watcher enables it
			// once enough digits are typed.
			phoneEditText = (EditText) findViewById(resourceTools.getid("unifylogin_phonelogin_edittext"));
			// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen edit box,
			// which matters in the landscape layout.
			phoneEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			addTextChangedListener(phoneEditText);
			// Also stored in the inherited editText field.
			editText = phoneEditText;
			nextButton.setClickable(false);
		}

		// Must run after ivAgree, tvAgree and tvSecret are found, since it sets their listeners
		// and reads the agreement state to draw the tick box.
		setAgreeClicks();
	}

	/**
	 *判断使用一键登录、还是不使用一键登录
	 *
	 * @return true, 使用一键登录；  false,使用传统登录
	 */
	private boolean isOneStepLoginMode(){
		// Decided once per dialog. One-step needs both a usable Jiguang auth environment and the
		// server's one-click switch; otherwise the classic phone layout is used.
		if(nextStepLoginType < 0){//没有选择默认的登录方式
			if(JiguangLoginManager.checkJiguangAuthEnable(activity) && SwitchManager.getInstance().getSwitchInfo().getOne_click_login()){
				nextStepLoginType = SELECT_ONE_STEP_LOGIN;
			}else{
				nextStepLoginType = PHONE_LOGIN;
			}
		}

		// True for both SELECT_ONE_STEP_LOGIN and SELECT_PHONE_LOGIN, so picking phone login from
		// the popup keeps the one-step layout.
		return (nextStepLoginType == PHONE_LOGIN) ? false:true;
	}

	/**
	 * Sends the login-view event with type "1" normally or "2" when opened from accounts; it is
	 * called from the success paths.
	 */
	private void reportShowLoginView(){
		String loginType = "1";
		if(isfromAccounts){
			loginType = "2";
		}
		DlogHelper.CustomEvent( "IDSTLG02000013" , loginType , "");//登录界面显示
	}

	/**
	 * 根据是否接入SDK 确定微信、qq登录按钮是否显示
	 * */
	private void setWecahtAndQQVisible() {

		// Shows each third-party area only if its app is reported installed.
		if (JoUtils.isWechatInstall()) {
			wechatlogin.setVisibility(View.VISIBLE);
		} else {
			ULog.i("未接入微信-SDK");
			wechatlogin.setVisibility(View.GONE);
		}

		if (JoUtils.isQQinstall()) {
			qqlogin.setVisibility(View.VISIBLE);
		} else {
			ULog.i("未接入QQ-SDK");
			qqlogin.setVisibility(View.GONE);
		}
	}

	private void setVisibilityWitchSwitch() {
		// Visible only when third_party_login is 1 and hideType permits it: 10000 allows both,
		// 10003 allows WeChat only and 10002 allows QQ only. For example, hideType 10002 hides
		// WeChat even if it is installed.
		if (SwitchManager.getInstance().getSwitchInfo().getThird_party_login() == 1 && (PropertyManager.getInstance().hideType == 10003||PropertyManager.getInstance().hideType == 10000)) {
			wechatlogin.setVisibility(View.VISIBLE);
		} else {
			wechatlogin.setVisibility(View.GONE);
		}

		if (SwitchManager.getInstance().getSwitchInfo().getThird_party_login() == 1 && (PropertyManager.getInstance().hideType == 10002||PropertyManager.getInstance().hideType == 10000)) {
			qqlogin.setVisibility(View.VISIBLE);
		} else {
			qqlogin.setVisibility(View.GONE);
		}
	}

	private void addTextChangedListener(EditText editText) {

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length alone gates the button; at 11 or more characters it turns green and
				// becomes clickable, and below that it is greyed and disabled. The exact format is
				// checked later in clickNextStepButton.
				if (s.length() >= 11) {
					nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_green_button_bg"));
					nextButton.setClickable(true);
				} else {
					nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_button_enabled_bg"));
					nextButton.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Resolves ids through resourceTools each time, because the ids come from resource names
		// rather than a generated R class; the popup buttons also route here.
		int id = v.getId();
		if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
			//返回
			dismiss();
		} else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
			//关闭
			if (unifyLoginListener != null && AccountManager.getInstance().getUnifyLoginResult() == null) {
				// Cancel is reported only while no login result is stored, so closing after a
				// login does not also signal cancel.
				unifyLoginListener.onCancel();
			}
			dismiss();
			// Closes every dialog in the login flow, not just this one.
			UnifyLoginDialogManger.closeAlldialog();
		} else if (id == resourceTools.getid("unifylogin_phonelogin_next")) {
			//下一步
			clickNextStepButton();
		} else if (id == resourceTools.getid("unifylogin_fast_login_area")) {
			//快速登录
			quickLogin();
		} else if (id == resourceTools.getid("unifylogin_username_login_area")) {
			//账号登录
			if (!isLastAgreeAgreement()) {
				// User-name, WeChat and QQ login wait until the latest agreements are ticked; the
				// toast explains why nothing else happened.
				showPleaseAgreeToast();
			} else {
				userNameLogin();
			}
		} else if (id == resourceTools.getid("unifylogin_wechat_login_area")) {
			//微信登录
			if (!isLastAgreeAgreement()) {
				showPleaseAgreeToast();
			} else {
				wechatLogin();
			}
		} else if (id == resourceTools.getid("unifylogin_qq_login_area")) {
			//qq登录
			if (!isLastAgreeAgreement()) {
				showPleaseAgreeToast();
			} else {
				qqLogin();
			}
		} else if (id == resourceTools.getid("unifylogin_phonelogin_select")) {
			//选择按钮
			selectLoginType();
		} else if (id == resourceTools.getid("unifylogin_phonelogin_edittext")) {
			//选择登录类型按钮
			selectLoginType();
		} else if (id == resourceTools.getid("unifylogin_logintype_onesteplogin")) {
			//一键登录
			nextStepLoginTypeTextview.setText(resourceTools.getString("unifylogin_onesteplogin_onesteplogin"));
			// Choosing from the popup only records the type and updates the label; the login
			// itself starts when next is pressed.
			nextStepLoginType = SELECT_ONE_STEP_LOGIN;
			oneStepPopupWindow.dismiss();
		} else if (id == resourceTools.getid("unifylogin_logintype_phone")) {
			//手机号登录
			nextStepLoginTypeTextview.setText(resourceTools.getString("unifylogin_onesteplogin_phone"));
			nextStepLoginType = SELECT_PHONE_LOGIN;
			oneStepPopupWindow.dismiss();
		}
	}

	/**
	 * 选择登录类型--展示popupwindow
	 *
	 */
	private void selectLoginType(){
		// Builds a new popup on every tap and places it over the label. Its width matches the
		// label and its height is twice the label's height, enough for the two choice buttons.
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int onesteplogin_select_view = ResourceTools.getInstances(activity).getLayout("unifylogin_onesteplogin_select_view");
		View onesteplogin_select = inflater.inflate(onesteplogin_select_view, null);

		oneStepLoginBtn = (Button)onesteplogin_select.findViewById(resourceTools.getid("unifylogin_logintype_onesteplogin"));
		oneStepLoginBtn.setOnClickListener(this);

		phoneLoginBtn = (Button)onesteplogin_select.findViewById(resourceTools.getid("unifylogin_logintype_phone"));
		phoneLoginBtn.setOnClickListener(this);

		int []location = new int[2];
		nextStepLoginTypeTextview.getLocationInWindow(location);
		int width = nextStepLoginTypeTextview.getWidth() ;
		int hgight = nextStepLoginTypeTextview.getHeight() * 2;
		PopupWindow popup = new PopupWindow(onesteplogin_select, width, hgight);
		popup.setTouchable(true);
		//获取焦点的话就无法接收弹窗之外的触摸事件
		popup.setOutsideTouchable(true);
		// The window coordinates from getLocationInWindow are used as a top-left offset, so the
		// popup opens directly over the label.
		popup.showAtLocation(nextStepLoginTypeTextview, Gravity.TOP | Gravity.LEFT, location[0], location[1]);

		// Replaces the reference, so onClick dismisses the most recently shown popup.
		oneStepPopupWindow = popup;
	}

	private void clickNextStepButton(){// click nextstep button
		// The agreement check comes first for every mode; after that, nextStepLoginType picks the
		// action.
		if (!isLastAgreeAgreement()) {
			showPleaseAgreeToast();
		} else if (nextStepLoginType == PHONE_LOGIN) {
			//传统登录
			String phone = phoneEditText.getText().toString();
			// Accepts exactly 11 characters starting with "1". For example, an 11-character string
			// beginning with 1 asks for a code, while a 10-character one, or one beginning with 2,
			// shows the format toast.
			if (phone.length() == 11 && phone.startsWith("1")) {
				loginByVerificationCode(phone);
			} else {
				Toast.makeText(activity, resourceTools.getString("unifylogin_phone_check"), Toast.LENGTH_SHORT).show();
			}
		} else if (SELECT_ONE_STEP_LOGIN == nextStepLoginType) {
			//使用极光一键登录功能
			getJiguangAuth();
		} else if(SELECT_PHONE_LOGIN == nextStepLoginType){
			showPhoneLoginView();
		}
	}

	private void showPhoneLoginView(){
		// Built on the UI thread; the new dialog hides its own safety notice and agreement row,
		// since this dialog already collected the agreement.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, CodeType.login, null);
				phoneLoginDialog.hideAlertAndUnifyAgree() ; //隐藏安全提示和用户协议
				phoneLoginDialog.showDialog(activity);
			}
		});

		DlogHelper.CustomEvent("LoginPanel_PhoneNum", "PhoneLogin", "");
	}

	private void showPleaseAgreeToast() {
		// Picks one of two messages: "update" when an older agreement was accepted but the latest
		// was not, and "uncheck" when none was accepted.
		if (!isLastAgreeAgreement()) {
			if (isAgreeAgreement()) {
				Toast.makeText(activity, resourceTools.getString("unifylogin_login_agree_update"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, resourceTools.getString("unifylogin_login_agree_uncheck"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	//最新的协议版本是否勾选
	private boolean isLastAgreeAgreement() {
		// True only when both the latest service terms and the latest privacy terms are accepted.
		return AgreementCache.isLastAgreementAgree() && AgreementCache.isLastSecretAgree();
	}

	//是否勾选协议版本
	private boolean isAgreeAgreement() {
		// Checks acceptance of any version, unlike isLastAgreeAgreement; used only to choose the
		// toast wording.
		return AgreementCache.isAgreementAgree() && AgreementCache.isSecretAgree();
	}

	/**
	 * 快速登录
	 */
	private void quickLogin() {
		// Runs a new guest login. The quick-into flag is true during the request only when the
		// guest_login switch is 1, and both callbacks reset it to false.
		if (!isLastAgreeAgreement()) {
			showPleaseAgreeToast();
		} else {
			LoadingDialogUtil.getInstance().showLoadingBar(activity);
			UnifyLoginCache.get().setFromQuickInto(false);
			if (SwitchManager.getInstance().getSwitchInfo().getGuest_login() == 1) {
				UnifyLoginCache.get().setFromQuickInto(true);
			}
			guestLogin(true, new InternalUnifyLoginListener() {

				@Override
				public void loginSuccess(UserInfo userInfo) {
					UnifyLoginCache.get().setFromQuickInto(false);
					LoadingDialogUtil.getInstance().closeLoadingBar();
					// On success this dialog is dismissed before the caller's listener is told,
					// and the view report is sent afterwards.
					dismiss();
					if (unifyLoginListener != null) {
						unifyLoginListener.loginSuccess(userInfo);
					}
					reportShowLoginView();
				}

				@Override
				public void loginFail(int code, String error) {
					try {
						UnifyLoginCache.get().setFromQuickInto(false);
						LoadingDialogUtil.getInstance().closeLoadingBar();
						// code 1: 账号已绑定手机号，result 为号码列表
						if (code == 1) {
							try {
								JSONObject result = new JSONObject(error.toString());
								JSONArray phones = result.optJSONArray("result");
								if (phones.length() >= 1) {
									if (phones.length() == 1) {
										showHasPhoneBindPhone(phones.getString(0));
									} else {
										String[] phonearray = new String[phones.length()];
										for (int i = 0; i < phonearray.length; i++) {
											phonearray[i] = phones.get(i).toString();
										}
										showHasPhoneBindPhone(activity, phonearray);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// For any other code the caller's listener gets the failure and a
							// short toast is shown; exceptions in this handler are printed and
							// swallowed.
							unifyLoginListener.loginFail(code, error);
							Toast.makeText(activity, "快速登录失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Delegates to UnifyLoginHelper; newGuest is passed straight through.
	 */
	private void guestLogin(final boolean newGuest, final UnifyLoginListener unifyguestLoginLisener) {
		UnifyLoginHelper.getInstance().guestLogin(activity, newGuest, unifyguestLoginLisener);
	}

	/**
	 * 账号登录
	 */
	private void userNameLogin() {
		// On success the view report is sent and this dialog plus all others are closed; the base
		// InternalUnifyLoginListener handling runs first through the super call.
		UserNameLoginDialog userNameloginDialog = new UserNameLoginDialog(activity, new InternalUnifyLoginListener() {
			@Override
			public void loginSuccess(UserInfo userInfo) {
				super.loginSuccess(userInfo);
				reportShowLoginView();
				dismiss();
				UnifyLoginDialogManger.closeAlldialog();
			}

		});
		userNameloginDialog.show();
	}

	/**
	 * 微信登录
	 */
	private void wechatLogin() {
		// The loading bar stays up until the WeChat auth callback closes it on success or failure.
		LoadingDialogUtil.getInstance().showLoadingBar(activity);

		UnifyLoginHelper.getInstance().wechatAuth(activity, new InternalUnifyLoginListener() {

			@Override
			public void loginSuccess(UserInfo userInfo) {
				super.loginSuccess(userInfo);
				reportShowLoginView();
				LoadingDialogUtil.getInstance().closeLoadingBar();
				dismiss();
				UnifyLoginDialogManger.closeAlldialog();
			}

			@Override
			public void loginFail(int code, String error) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				Log.i("unify", "WechatAndQQHelper unify onFail=========>");
				super.loginFail(code, error.toString());
			}
		});
	}


	/**
	 * update qq profile
	 */
	private void updateQQprofile() {
		// Fetches the QQ profile JSON, maps it to QQUserInfo with Gson and sends an update
		// request; parse errors are printed and a fetch failure is ignored.
		WechatAndQQHelper.getQQInfo(activity, new QQInfoCallBack() {

			@Override
			public void onSuccess(String info) {
				Log.i("unifyLoginDialog", "info====>" + info);
				try {
					Gson gson = new Gson();
					QQUserInfo qqUserInfo = gson.fromJson(info, QQUserInfo.class);
					WechatAndQQHelper.updateProfileRequest(qqUserInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {

			}

		});
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		// Unlike wechatLogin, no loading bar is shown here, though both callbacks close it; logout
		// and cancel are only logged.
		UnifyLoginHelper.getInstance().qqAuth(activity, new InternalUnifyLoginListener() {

			@Override
			public void loginSuccess(UserInfo userInfo) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				super.loginSuccess(userInfo);
				reportShowLoginView();
				dismiss();
				UnifyLoginDialogManger.closeAlldialog();
			}

			@Override
			public void loginFail(int code, String error) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				super.loginFail(code, error.toString());
				Log.i("unify", "WechatAndQQHelper unify onFail=========>");
			}

			@Override
			public void loginout() {
				Log.i("UnifyAccount", "qqLogin.loginOut()");
			}

			@Override
			public void onCancel() {
				Log.i("UnifyAccount", "qqLogin.onCancel()");
			}
		});
	}


	public void showHasPhoneBindPhone(final String phoneNumber) {
		// Non-cancelable alert with the number passed through JoUtils.handlerPhoneNumber: phone
		// login asks for a code, and the refuse button opens a second confirmation before the
		// guest login.
		new CustomAlertDialog(activity)
				.init()
				.setCancelable(false)
				.setTitle(resourceTools.getString("unifylogin_hasbinduser__alert_title"))
				.setMsg("你在当前游戏中已绑定手机号\n" + JoUtils.handlerPhoneNumber(phoneNumber) + " ，使用手机号进入游戏？")
				.setNegativeButton(resourceTools.getString("unifylogin_hasbinduser_alert_refuse"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the single number so the back button on the confirmation can show
						// this same alert again.
						secondConfirmGuestLogin(phoneNumber);
					}
				})
				.setPositiveButton(resourceTools.getString("unifylogin_hasbinduser_alert_phonelogin"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loginByVerificationCode(phoneNumber);
						dismiss();
					}
				}).show();
	}

	public void showHasPhoneBindPhone(Activity activity, final String[] phoneNumber) {
		// items keeps the raw numbers for the code request and itemsLabel holds the masked text,
		// each one slot longer for the extra guest entry at the end.
		final String[] items = new String[phoneNumber.length + 1];
		final String[] itemsLabel = new String[phoneNumber.length + 1];

		for (int i = 0; i < phoneNumber.length; i++) {
			items[i] = phoneNumber[i];// 原始号码
			// The regex keeps the first three and last four digits of the first 11-digit run; for
			// example 12345678901 becomes 123****8901.
			itemsLabel[i] = phoneNumber[i].replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");// 号码的label，中间四位变为*
		}
		itemsLabel[phoneNumber.length] = "游客访问";
		android.app.AlertDialog.Builder listDialog;
		listDialog = new android.app.AlertDialog.Builder(activity);
		listDialog.setTitle("你在当前游戏中已绑定手机号, 使用手机号进入游戏？");
		listDialog.setItems(itemsLabel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The last index is the guest entry; any other index maps to the same position in
				// items.
				if (which == itemsLabel.length - 1) {
					secondConfirmGuestLogin(phoneNumber);// 游客登录
				} else {
					loginByVerificationCode(items[which]);// 收验证码
				}
			}
		});
		listDialog.setCancelable(false);
		listDialog.show();
	}

	/**
	 * Takes Object so it can go back to either alert: a String reopens the single-number alert and
	 * a String[] reopens the list dialog, while null or other types just dismiss.
	 */
	private void secondConfirmGuestLogin(final Object phoneObj) {
		new CustomAlertDialog(activity).init().setCancelable(false).setTitle(resourceTools.getString("unifylogin_hasbinduser_alert_continue_title"))
				.setMsg(resourceTools.getString("unifylogin_hasbinduser_alert_continue_msg"))
				.setNegativeButton(resourceTools.getString("unifylogin_hasbinduser_alert_continue"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Continuing as a guest starts a new guest login; on success all dialogs
						// close, then the base listener runs, then this dialog is dismissed.
						guestLogin(true, new InternalUnifyLoginListener() {

							@Override
							public void loginSuccess(UserInfo userInfo) {
								LoadingDialogUtil.getInstance().closeLoadingBar();
								UnifyLoginDialogManger.closeAlldialog();
								super.loginSuccess(userInfo);
								dismiss();
							}

							@Override
							public void loginFail(int code, String error) {
								LoadingDialogUtil.getInstance().closeLoadingBar();
								super.loginFail(code, error);
							}
						});
					}
				}).setPositiveButton(resourceTools.getString("unifylogin_hasbinduser_alert_back"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (phoneObj != null && phoneObj instanceof String) {// string 的号码
							String phone = (String) phoneObj;
							showHasPhoneBindPhone(phone);
						} else if (phoneObj != null && phoneObj instanceof String[]) {// string[] 的号码
							String[] phoneArray = (String[]) phoneObj;
							showHasPhoneBindPhone(activity, phoneArray);
						}
						dismiss();
					}

				}).show();
	}


	/**
	 * 手机快速登录
	 *
	 * @param phoneNumber
	 */
	private void loginByVerificationCode(final String phoneNumber) {
		// Requests a login code first; the code entry dialog opens only after the request
		// succeeds, and it carries the number on to the login.
		LoadingDialogUtil.getInstance().showLoadingBar(activity);
		UnifyLoginRequest.getInstance().accountGetcode(CodeType.login.name(), phoneNumber, new RequestCallback() {

			@Override
			public void onSuccess(int code, Object object) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				new VerificationCodeloginDialog(activity, CodeType.login, phoneNumber, new InternalUnifyLoginListener() {
					@Override
					public void loginSuccess(UserInfo userInfo) {
						super.loginSuccess(userInfo);
						reportShowLoginView();
						UnifyLoginDialogManger.closeAlldialog();
						dismiss();
					}

					@Override
					public void loginFail(int code, String error) {
						// -1 marks an error that is not a server response, so the raw text is
						// shown; other codes are parsed with getResult to show the server's desc.
						if (code != -1) {
							UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(error.toString());
							Toast.makeText(activity, "登录失败：" + response.desc, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "登录失败：" + error.toString(), Toast.LENGTH_SHORT).show();
						}
						super.loginFail(code, error);
					}
				}).show();
			}

			@Override
			public void onFail(int code, Object error) {
				if (code != -1) {
					UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(error.toString());
					Toast.makeText(activity, "登录失败：" + response.desc, Toast.LENGTH_LONG).show();

					// For code 2014 a guest login starts, unless this is an online game with UI
					// enabled, where only the loading bar is closed.
					if (code == 2014) {
						if (UnifyLoginCache.get().isOnlineGame() && (!UnifyLoginCache.get().getNotUI())) {
							LoadingDialogUtil.getInstance().closeLoadingBar();
							return;
						}
						UnifyLoginApi.guestLogin(activity,  null);
					}
				} else {
					Toast.makeText(activity, "登录失败：" + error.toString(), Toast.LENGTH_SHORT).show();
				}
				// Closes the loading bar for every failure path except the early return above,
				// which closes it itself.
				LoadingDialogUtil.getInstance().closeLoadingBar();
			}
		});
	}


	/**
	 * 获取极光授权
	 */
	private void getJiguangAuth() {

		// The environment is checked again at click time because it may have changed since the
		// layout was chosen.
		if (JiguangLoginManager.checkJiguangAuthEnable(activity)) {
			LoadingDialogUtil.getInstance().showLoadingBar(activity);
			JiguangLoginManager.loginAuth(activity, new UnifyListener() {
				@Override
				public void onResult(int s, Object message) {
					Log.i(TAG, "jiguangLogin.result ==> " + s + ", message:" + message);
					String loginToken = message.toString();
					// Only success sends the token on to loginWithQuickAuth; result 3 is the user
					// cancelling, and every other result asks for mobile data.
					if (UnifyErrorCode.errCode_Success == s) {
						loginWithQuickAuth(loginToken);
					} else if (3 == s) {
						// 3: 用户取消
						Log.i(TAG, "getJiguangAuth ==> cancel");
						DlogHelper.CustomEvent("OneClick_Cancel", "", "");
					} else {
						// Posts the toast to the UI thread so it works from whichever thread the
						// callback runs on.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "请使用移动网络登录", Toast.LENGTH_LONG).show();
							}
						});
						DlogHelper.CustomEvent("OneClick_Fail", "fail_type", "1");
					}
				}
			});

			// Hides the loading bar after a fixed 2000 ms, whatever the auth result, rather than
			// waiting for the callback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadingDialogUtil.getInstance().closeLoadingBar();
				}
			}, 2000);

		} else {
			Log.i(TAG, "checkJigaungAuthEanble ==> false.");
			Toast.makeText(activity, "请使用移动网络登录.", Toast.LENGTH_LONG).show();
			DlogHelper.CustomEvent("OneClick_Fail", "fail_type", "0");
		}

		// Sent on every attempt, whether or not auth is available.
		DlogHelper.CustomEvent("LoginPanel_OneClick", "OneClick_Login", "");
	}

	/**
	 * 使用极光一键登录
	 * @param loginToken
	 */
	private void loginWithQuickAuth(String loginToken) {
		// Trades the Jiguang token for a login. Success builds UserInfo with createUserInfo and
		// notifies the global login listener from CallBackManager rather than unifyLoginListener.
		UnifyLoginRequest.getInstance().loginWithSingleStepLogin(loginToken, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object object) {
				Log.i(TAG, "loginWithSingleStepLogin ==> success.");
				UserInfo userInfo = UserInfo.createUserInfo();
				CallBackManager.getInstance().getLoginListener().loginSuccess(userInfo);
				dismiss();
				UnifyLoginDialogManger.closeAlldialog();
				DlogHelper.CustomEvent("OneClick_Success", "", "");
			}

			@Override
			public void onFail(int code, Object error) {
				Log.i(TAG, "loginWithSingleStepLogin ==> false.");
				CallBackManager.getInstance().getLoginListener().loginFail(code, error.toString());
			}
		});
	}

	/**
	 * Draws the tick box to match the current state, then makes it toggle both agreements
	 * together.
	 */
	public void setAgreeClicks() {
		changeSecret();
		ivAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle is based on the latest versions: if both are accepted it clears both,
				// otherwise it saves both, and changeSecret then redraws the box.
				if (isLastAgreeAgreement()) {
					AgreementCache.removeAgrementAgreeState();
					AgreementCache.removeSecretAgreeState();
					DlogHelper.CustomEvent("File_click", "Uncheck", "");
				} else {
					AgreementCache.saveAgreementAgree();
					AgreementCache.saveSecretAgree();
					DlogHelper.CustomEvent("File_click", "Check", "");
				}
				changeSecret();
			}
		});
		tvAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAndShowAgreement(0);
			}
		});
		tvSecret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAndShowAgreement(1);
			}
		});
	}

	// 服务条款 0， 隐私条款 1；
	private void getAndShowAgreement(final int type) {
		// The agreement is shown only when the loaded content is non-empty; empty content is
		// treated as a network error.
		AgreementCache.getAgreement(type, new GetAgreementListener() {
			@Override
			public void onResult(String version, String content) {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				} else {
					showAgreement(type);
				}
			}
		});
	}

	// 服务条款 0， 隐私条款 1；
	private void showAgreement(int type) {
		// The dialog gets the type so it can choose between service terms (0) and privacy terms
		// (1).
		UserAgreementDialog userAgreementDialog = new UserAgreementDialog(activity, null, null, type);
		userAgreementDialog.show();
	}

	/**
	 * Shows the completed icon only when both latest agreements are accepted.
	 */
	public void changeSecret() {
		if (isLastAgreeAgreement()) {
			ivAgree.setImageResource(resourceTools.getDrawable("unifylogin_uc_info_ic_completed"));
		} else {
			ivAgree.setImageResource(resourceTools.getDrawable("unifylogin_checkbox_empty"));
		}
	}
}
