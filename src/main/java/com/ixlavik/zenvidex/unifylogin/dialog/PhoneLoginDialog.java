/*
 * Takes a phone number and asks the server for a verification code of the kind given by type,
 * which defaults to bind. A text watcher enables Next only at 11 or more characters, and onClick
 * then requires exactly 11 starting with "1" before getVerifyCode sends the request. Success opens
 * VerificationCodeloginDialog; failure is sorted by status. Status 2006 can lead, via the bind
 * select type, to a SelectDialog comparing two accounts, optionally enriched with game info, or to
 * a fresh login code for the entered number. Results flow back through unifyLoginListener, and
 * back or close report a cancelled bind for the bind type.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.UserHelper;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.JoUtils;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UserTaskManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填写电话号码页面
 */
public class PhoneLoginDialog extends BaseDialog implements
        android.view.View.OnClickListener {
	
	private EditText phoneEditText;
	private ImageView backButton,closeButton,icTips;
	private Button nextButton;
	private UnifyLoginListener unifyLoginListener;
	private String tag = "PhoneLoginDialog";
	private TextView safeText;
	private boolean isFromOneStepLoginViewLogin;
	/**
	 * Stays bind unless the three-argument constructor replaces it; its name is sent as the code
	 * type, and it decides whether back, close and success do bind-specific work.
	 */
	private CodeType type = CodeType.bind;
	
	public PhoneLoginDialog(Context context,CodeType type,UnifyLoginListener listener) {
		super(context);
		// type is set before initView because initView logs it; the listener is assigned only
		// after initView, so initView cannot use it.
		this.type = type;
		initView();
		unifyLoginListener = listener;
	}
    
	public PhoneLoginDialog(Context context,UnifyLoginListener listener) {
		super(context);
		initView();
		unifyLoginListener = listener;
	}
	
	private void initView() {
		setLayoutByName("unifylogin_phone_login_dialog","unifylogin_phone_login_land_dialog");
		
		phoneEditText = (EditText)findViewById(resourceTools.getid("unifylogin_phonelogin_edittext"));
		
		backButton = (ImageView)findViewById(resourceTools.getid("unifylogin_phonelogin_back"));
		closeButton = (ImageView)findViewById(resourceTools.getid("unifylogin_phonelogin_close"));
		nextButton = (Button)findViewById(resourceTools.getid("unifylogin_phonelogin_next"));
		
		addTextChangedListener(phoneEditText);
		phoneEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		editText = phoneEditText;
		// If there is no login result yet, reading uid throws, unifyID keeps its empty default,
		// and the finally block still logs the event.
		String unifyID = "";
		try {
			unifyID = AccountManager.getInstance().getUnifyLoginResult().account.uid;
		} catch (Exception e) {
			Log.d("UnifyLogin", "initView: account is null");
		}finally{
			DlogHelper.CustomEventPoint("IDSTLG02000207", "type", type.toString(), unifyID);
		}
	}

	/**
	 * These two views are looked up only here, so safeText and icTips stay null until this is
	 * called; the flag set here is passed on to the verification dialog in showVerifyCodeView.
	 */
	public void hideAlertAndUnifyAgree(){
		safeText = (TextView)findViewById(resourceTools.getid("unifylogin_phonelogin_safe_text"));
        icTips = (ImageView)findViewById(resourceTools.getid("unifylogin_phonelogin_ic_tips"));
		safeText.setVisibility(View.GONE);
		icTips.setVisibility(View.GONE);
		isFromOneStepLoginViewLogin = true;
	}

	public void showDialog(Activity activity) {
		this.show();
	}

	private void addTextChangedListener(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This gates the button by length only: "23800000000" (11 characters) or a
				// 12-digit string makes it clickable, yet onClick still rejects both, because it
				// wants exactly 11 characters beginning with "1".
				if(s.length() >= 11){
					nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_green_button_bg"));
					nextButton.setClickable(true);
				}else{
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
		// Ids are looked up by name at each click, so they cannot be switch labels.
		int id = v.getId();
		
		if(id == resourceTools.getid("unifylogin_phonelogin_back"))
		{
			back();
		}
		else if(id == resourceTools.getid("unifylogin_phonelogin_close"))
		{
			close();
		}
		else if (id == resourceTools.getid("unifylogin_phonelogin_next")) 
		{
			String phoneNumber = phoneEditText.getText().toString();  //输入的电话号码
			if(phoneNumber.length()==11&&phoneNumber.startsWith("1"))
				getVerifyCode(phoneNumber);
			else
				Toast.makeText(activity, resourceTools.getString("unifylogin_phone_check"),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The dialog is dismissed first; only for the bind type does the listener get loginFail with
	 * the back-cancel code, so other types close silently.
	 */
	private void back() {
		this.dismiss();
		if (type == CodeType.bind && unifyLoginListener!=null) {
			unifyLoginListener.loginFail(UnifyErrorCode.errCode_BindCancel_Back, "取消绑定");
		}
	};

	/**
	 * Same as back() but reports the close-cancel code.
	 */
	private void close() {
		this.dismiss();
		if (type == CodeType.bind && unifyLoginListener!=null) {
			unifyLoginListener.loginFail(UnifyErrorCode.errCode_BindCancel_Close, "取消绑定");
		}
	};

	/**
	 * Shows the loading bar and captures the listener in a final local for the callbacks. On
	 * failure, state is "1" for status 2006 and "2" otherwise, and it is logged with the type
	 * after the loading bar closes.
	 */
	private void getVerifyCode(final String phoneNumber)
	{
		LoadingDialogUtil.getInstance().showLoadingBar(activity);
		final UnifyLoginListener listener = unifyLoginListener;
		UnifyLoginRequest.getInstance().accountGetcode(type.name(), phoneNumber, new RequestCallback(){
			@Override
			public void onSuccess(int status, Object object) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				showVerifyCodeView(phoneNumber,listener);
            }

			@Override
			public void onFail(int status, Object object) {
            	String state;
            	// For 2006 without UI, the error goes to the listener as code 100104, or as a
            	// toast when there is no listener. With UI, the select flow is taken when it is
            	// enabled and AccountManager reports no bound phone; that branch returns early,
            	// skipping the closeLoadingBar and logging below, so it logs here and leaves the
            	// bar to the select flow.
            	if (status == 2006 ) {
					state = "1";
					if (UnifyLoginCache.get(activity).getNotUI()){
						if (unifyLoginListener != null) {
							// resourceTools.getString yields a string resource id, which
							// getContext().getString resolves to text.
							unifyLoginListener.loginFail(100104,getContext().getString(resourceTools.getString("unifylogin_changephone_change_error")));
						}else{
							JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
						}
					}else{
						if (UnifyLoginCache.get().showSelectDialog() && !AccountManager.getInstance().isBindPhone()) {
							showSelectDialog(status,object.toString());
							DlogHelper.CustomEventPoint("IDSTLG02000208", "type", type.name(), state);
							return;
						}
						if(AccountManager.getInstance().isBindPhone()){
							JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
						}else{
							JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
						}
					}
                }else if(status == 2007){
                	state = "2";
                	showText(resourceTools.getString("unifylogin_phone_error_for_help"));
                }else if(status != -1){
					state = "2";
					UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(object.toString());
					Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
				}else {
					state = "2";
					Toast.makeText(activity, object.toString(), Toast.LENGTH_SHORT).show();
				}
            	LoadingDialogUtil.getInstance().closeLoadingBar();
            	DlogHelper.CustomEventPoint("IDSTLG02000208", "type", type.name(), state);
			}
        });
	}
	
	/**
	 * The child dialog's success handler shows the binding-success text, dismisses this dialog and
	 * forwards userinfo; for the bind type it also marks the bindphone task complete and logs the
	 * pid and uid. State "0" is logged once the code has been sent, next to "1" and "2" from
	 * onFail.
	 */
	private void showVerifyCodeView(String phoneNumber,final UnifyLoginListener listener)
	{
		final VerificationCodeloginDialog phoneLoginDialog = new VerificationCodeloginDialog(activity, type, phoneNumber, new InternalUnifyLoginListener(){
    		public void loginSuccess(UserInfo userinfo) {
    			showText(resourceTools.getString("unifylogin_phone_binding_success"));
  		    	Log.d("Debug", "phoneLoginDialog  ===  VerificationCodeloginDialog");
    			dismiss();
    			if (listener != null) {
    				listener.loginSuccess(userinfo);
    			}
				if (type == CodeType.bind) {
					UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.bindphone);
					DlogHelper.CustomEventPoint("IDSTLG02000103", null, null, getPidAndUid());
				}
    		};
    	});
		// Carries over the flag set by hideAlertAndUnifyAgree.
		if (isFromOneStepLoginViewLogin) {
			phoneLoginDialog.setIsFromOneStepLoginViewLogin();
		}
		phoneLoginDialog.show();
		DlogHelper.CustomEventPoint("IDSTLG02000208", "type", type.name(), "0");
	}

    /**
     * Builds {"pid":…,"uid":…} from the current login result. Any exception is printed and the
     * object is returned as it stands, so with no player the read of player_id throws before any
     * put and "{}" is returned.
     */
    private String getPidAndUid() {
		JSONObject object = new JSONObject();
		try {
			UnifyLoginResult result = AccountManager.getInstance().getUnifyLoginResult();
			String pid = result.player.player_id;
			String uid = result.account.uid;
			object.put("pid", pid);
			object.put("uid", uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Branches on getBindSelectType: 1 dismisses this dialog if showing and fetches game info
	 * before showing the choice, 2 requests a login code for the entered number, and any other
	 * value closes the loading bar and builds the choice from the failure body alone.
	 */
	private void showSelectDialog(int status, String object){
		if (UnifyLoginCache.get().getBindSelectType() == 1) {
			if (isShowing()) {
				this.dismiss();
			}
			getUserGameInfoAndShowSelectDialog(object);
		}
		else if (UnifyLoginCache.get().getBindSelectType() == 2) {
			retrieveOriginal();
		}
		else{
			LoadingDialogUtil.getInstance().closeLoadingBar();
			getUserInfoAndShowSelectDialog(object);
		}
	}
	
	/**
	 * Requests a code of type "login" for the number in the field. currentRegister is true only
	 * when a login result exists and the last login type is Hwx or Hqq. The child's loginFail
	 * toasts every status except 2028, parsing the body unless status is -1, then always forwards
	 * to the listener; its loginSuccess does nothing.
	 */
	private void retrieveOriginal(){
		final String phone = phoneEditText.getText().toString();
		LoadingDialogUtil.getInstance().showLoadingBar(activity);
		UnifyLoginRequest.getInstance().accountGetcode("login", phone, new RequestCallback(){
			@Override
			public void onSuccess(int status, Object object) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				boolean currentRegister = false;
				UserHelper userHelper = new UserHelper(activity);
				if (AccountManager.getInstance().getUnifyLoginResult() != null && (userHelper.getLastLoginType() == LoginType.Hwx.getValue() || userHelper.getLastLoginType() == LoginType.Hqq.getValue()) ) {
					currentRegister = true;
				}
				VerificationCodeloginDialog dialog = new VerificationCodeloginDialog(activity, true, phone, currentRegister,new InternalUnifyLoginListener(){
					public void loginFail(int status,String msg) {
						if (status!= 2028) {
							if (status != -1) {
								UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(msg.toString());
								Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show();
							}
						}
						if (unifyLoginListener!=null) {
							unifyLoginListener.loginFail(status,msg);
						}
					};
					public void loginSuccess(UserInfo userinfo) {
					};
				});
				dialog.show();
			}
			@Override
			public void onFail(int status, Object object) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
				if(status != -1){
					UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(object.toString());
					Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(activity, object.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Reads the "result" object from the failure body; when it is missing only the loading bar is
	 * closed and no choice appears. Otherwise the phone's account (pid, phone, last_login_time)
	 * comes first and the current account second. A parse error or missing login result is printed
	 * and nothing is shown.
	 */
	private void getUserInfoAndShowSelectDialog(String object){
		try {
			JSONObject result = new JSONObject(object);
			JSONObject obj = result.optJSONObject("result");
			if (obj == null) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
			}else {
				String phone = phoneEditText.getText().toString();
				String pid_phone = obj.optString("pid");
				String lastLoginTime_phone = obj.optString("last_login_time");
				String pid_current = AccountManager.getInstance().getUnifyLoginResult().player.player_id;
				String lastLoginTime_current = AccountManager.getInstance().getUnifyLoginResult().player.login_time;
				HashMap<String, String> infoItem1 = new HashMap<String, String>();
				infoItem1.put("pid", pid_phone);
				infoItem1.put("phone", phone);
				infoItem1.put("lastLoginTime", lastLoginTime_phone);
				HashMap<String, String> infoItem2 = new HashMap<String, String>();
				infoItem2.put("pid", pid_current);
				infoItem2.put("lastLoginTime", lastLoginTime_current);
				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
				data.add(infoItem1);
				data.add(infoItem2);
				showSelectDialog(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same two entries, then asks the registered task callback for getPlayerInfo on
	 * [current pid, phone pid]. On status 0 the reply is read as a JSONArray of JSON strings. An
	 * entry whose text contains the current player_id gets its game info in infoItem2, any other
	 * in infoItem1, and the list is ordered current first. A non-zero status or any exception
	 * falls back to getUserInfoAndShowSelectDialog with the same body, so the choice still appears
	 * without game info.
	 */
	private void getUserGameInfoAndShowSelectDialog(String object){
		try {
			JSONObject result = new JSONObject(object);
			JSONObject obj = result.optJSONObject("result");
			if (obj == null) {
				LoadingDialogUtil.getInstance().closeLoadingBar();
			}else {
				final String phone = phoneEditText.getText().toString();
				final String pid_phone = obj.optString("pid");
				String lastLoginTime_phone = obj.optString("last_login_time");
				final String pid_current = AccountManager.getInstance().getUnifyLoginResult().player.player_id;
				final String lastLoginTime_current = AccountManager.getInstance().getUnifyLoginResult().player.login_time;
				final HashMap<String, String> infoItem1 = new HashMap<String, String>();
				infoItem1.put("pid", pid_phone);
				infoItem1.put("phone", phone);
				infoItem1.put("lastLoginTime", lastLoginTime_phone);
				final HashMap<String, String> infoItem2 = new HashMap<String, String>();
				infoItem2.put("pid", pid_current);
				infoItem2.put("lastLoginTime", lastLoginTime_current);
				final JSONArray array = new JSONArray();
				array.put(pid_current);
				array.put(pid_phone);
				
				UserTaskManger.getInstance().userTaskCallback.taskTransfer(Tasktype.TaskTransferType.getPlayerInfo,array, new UnifyListener() {   //获取玩家信息
					@Override
					public void onResult(int status, Object message) {
						LoadingDialogUtil.getInstance().closeLoadingBar();
						if (status == 0) {
							Log.d("UnifyAccount", "list:"+ message);
							Log.d("UnifyAccount", "listType: "+ message.getClass()+"");
							try {
								JSONArray list = (JSONArray)message;
								ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
								if (array != null) {
									for (int i = 0; i < list.length(); i++) {
										JSONObject ob = new JSONObject(list.getString(i));
										if (list.getString(i).contains(AccountManager.getInstance().getUnifyLoginResult().player.player_id)) {
											infoItem2.put("gameInfoString", getPlayerGameInfo(ob));
										}else {
											infoItem1.put("gameInfoString", getPlayerGameInfo(ob));
										}
									}
								}
								data.add(infoItem2);
								data.add(infoItem1);
								showSelectDialog(data);
							} catch (Exception e) {
								getUserInfoAndShowSelectDialog(object);
								e.printStackTrace();
							}
						}else{
							getUserInfoAndShowSelectDialog(object);
						}
					}
				});
			}
		} catch (Exception e) {
			// Errors before the request close the bar here, since no callback will run.
			e.printStackTrace();
			LoadingDialogUtil.getInstance().closeLoadingBar();
			getUserInfoAndShowSelectDialog(object);
		}
	}
	
	/**
	 * The SelectDialog gets the entered phone and the list, and its success, cancel and fail are
	 * forwarded to the listener captured now. paramBean is copied over before showing, and this
	 * dialog is dismissed after the new one appears.
	 */
	private void showSelectDialog(ArrayList<HashMap<String, String>> selectList){
		final UnifyLoginListener finalListener = unifyLoginListener;
		SelectDialog selectDialog = new SelectDialog(activity,phoneEditText.getText().toString(), selectList, new InternalUnifyLoginListener(){
    		public void loginSuccess(UserInfo userinfo) {
    			if (finalListener!=null) {
    				finalListener.loginSuccess(userinfo);
    			}
    			Log.d("phoneLoginDialog", "==== loginSuccess: "+userinfo);
    		};
    		public void onCancel() {
    			if (finalListener!=null) {
    				finalListener.onCancel();
    			}
    		}
    		public void loginFail(int status, String msg) {
    			if (finalListener!=null) {
    				finalListener.loginFail(status, msg);
    			}
    		}
    	});
		Log.i(tag, "2 paramBean ");
		selectDialog.paramBean = this.paramBean;
		selectDialog.show();
    	dismiss();
	}
	
	/**
	 * Joins the values of every key except "pid" with " • ", in the order keys() yields them:
	 * {"pid":"7","server":"S1","level":"30"} gives "S1 • 30" if keys come in that order, and an
	 * object holding only pid gives an empty string.
	 */
	public String getPlayerGameInfo(JSONObject dataOb) {
		Iterator<?> iterator = dataOb.keys();
		StringBuffer sb = new StringBuffer();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (!key.equals("pid")) {
				String value = dataOb.optString(key);
				if (sb.length() != 0) {
					sb.append(" • ");
				}
				sb.append(value);
			}
			
		}
		return sb.toString();
	}
}
