/*
 * Collects a player's name and ID card number for real-name verification. When the switch settings
 * require it, it also collects a phone number to bind in the same step. The verify button
 * validates the inputs and submits the real-name request if the cached player has no real name
 * yet. It then requests a bind code and hands off to VerificationCodeloginDialog. The cached
 * player.real_name is the shared state that decides whether a submit skips the real-name request,
 * and whether closing reports cancel or success to the SettingCallback. Analytics events record
 * show, submit and success, tagged with a source derived from scene and with whether the phone
 * field is visible.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UserTaskManger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VerifyIDDialog extends BaseDialog implements View.OnClickListener{

    private ImageView backButton;
    private ImageView closeButton;
    private TextView tipsTextView;
    private EditText idEditText;
    private EditText nameEditText;
    private EditText phoneText;
    /**
     * Caller-supplied scene; only 1 and 3 map to distinct report sources, and every other value
     * reports as "2".
     */
    private int scene =0 ;
    private Button verifyButton;
    /**
     * May be null; every use is guarded, and in the bind-code flow a missing callback falls back
     * to an on-screen completion tip.
     */
    private SettingCallback settingCallback;

    /**
     * show data form setting
     * @param activity
     * @param scene
     * @param callback
     */
    public VerifyIDDialog(Context activity,int scene,SettingCallback callback) {
        super(activity);
        // The layout must be set before initView runs, because initView looks up every view by
        // name inside it.
        setLayoutByName("unifylogin_verifyid_dialog", "unifylogin_verifyid_land_dialog");
        this.scene = scene;

        this.settingCallback = callback;
        initView();
        // Runs after initView so the reported visibility flag reflects the phone-field decision.
        reportShow();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        nameEditText = (EditText) findViewAndsetOnClickListener("unifylogin_verifyid_name", null);
        idEditText  = (EditText) findViewAndsetOnClickListener("unifylogin_verifyid_id", null);
        backButton  = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        closeButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        verifyButton = (Button) findViewAndsetOnClickListener("unifylogin_verifyid_verify", this);
        tipsTextView = (TextView) findViewAndsetOnClickListener("unifylogin_verifyid_tips", null);
        phoneText = (EditText)findViewAndsetOnClickListener("unifylogin_phone_number",null);
        editText = nameEditText;

        // The phone field starts hidden; doPhoneTextShowOrHide can only make it visible, so it
        // must run after this line.
        phoneText.setVisibility(View.GONE);
        tipsTextView.setVisibility(View.GONE);
        doPhoneTextShowOrHide();
    }


    private void reportShow() {
        DlogHelper.CustomEventPoint("IDSTLG02000104","Source",reportSource(),"");

        String phoneTextVisibility = "";

        // The last event argument is "1" when the phone field is shown and "0" otherwise.
        if(phoneText.getVisibility() == View.VISIBLE) {

            phoneTextVisibility = "1";
        }else {
            phoneTextVisibility = "0";
        }
        DlogHelper.CustomEventPoint("VerifyID_Show","Source",reportSource(),phoneTextVisibility);

    }

    /**
     * Maps scene to a report code: scene 1 gives "0", scene 3 gives "1", and anything else, such
     * as 0 or 2, gives "2".
     */
    private String reportSource() {

        String source = "2";


        if(scene == 1)
        {
            source =  "0";
        }
        else if(scene == 3)
        {
            source =  "1";
        }
        return source;
    }
    private void doPhoneTextShowOrHide() {


        // The phone field appears only when all of these hold: the account has no bound phone,
        // switch info exists with induce_bind equal to 1, and its real_name_auth exists with
        // forceBindPhone returning true. A null anywhere in the chain leaves the field hidden.
        if(!AccountManager.getInstance().isBindPhone())
        {

            if(SwitchManager.getInstance() !=null && SwitchManager.getInstance().getSwitchInfo() != null && SwitchManager.getInstance().getSwitchInfo().getInduce_bind() ==1 )
            {
                if(SwitchManager.getInstance().getSwitchInfo().getReal_name_auth() !=null)
                {
                    if(SwitchManager.getInstance().getSwitchInfo().getReal_name_auth().forceBindPhone())
                    {
                        phoneText.setVisibility(View.VISIBLE);
                    }
                }

            }

        }
    }
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    private void showSoftInputFromWindow(Activity activity, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // Focus is requested first; the keyboard request then runs 300 ms later on a Timer thread
        // through the field's InputMethodManager.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each click is matched against resource ids looked up by name at click time.
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
            // 返回按钮，触发取消，关闭当前Dialog
            if (settingCallback != null)
                settingCallback.onCancel(UnifyErrorCode.errCode_VerifyID_Cancel_back);
            // Only this dialog is dismissed, after the callback has been told of the back cancel,
            // so earlier dialogs stay open.
            dismiss();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            // 关闭按钮，触发普通取消，关闭所有Dialog
            dismiss();
            // Closes every managed dialog, then reports according to the cached real name. If it
            // is empty, verification never succeeded, so cancel is reported. If it is set, the
            // real-name step is done (for example, phone binding was abandoned), so success is
            // reported.
            UnifyLoginDialogManger.closeAlldialog();
            if (settingCallback != null)
            {
                if(TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().player.real_name))
                {
                    settingCallback.onCancel(UnifyErrorCode.errCode_VerifyID_Cancel_close);
                }
                else
                {
                    settingCallback.onSuccess("认证完成");
                }

            }
        } else if (id == resourceTools.getid("unifylogin_verifyid_verify")) {
            // 认证按钮，提交实名信息
            clickVerifyButton();
        }
    }

    private void clickVerifyButton() {
        String userName =  nameEditText.getText().toString();
        String userCard = idEditText.getText().toString();

        // Name is checked before card; each check shows its own tip and stops the submit.
        if (isEmptyString(userName, resourceTools.getString("unifylogin_verifyid_please_input_name")))
            return;

        if (isEmptyString(userCard, resourceTools.getString("unifylogin_verifyid_please_input_card")))
            return;

        boolean isMobile = false;
        if(phoneText.getVisibility() == View.VISIBLE)
        {
            // When the phone field is shown, only length and first character are checked: exactly
            // 11 characters starting with "1". A 10-character entry, or one starting with "2",
            // shows the check tip and stops.
            if(!TextUtils.isEmpty(phoneText.getText().toString())&& phoneText.getText().toString().length() ==11 && phoneText.getText().toString().startsWith("1"))
                isMobile = true;
            if(!isMobile)
            {
                showText(resourceTools.getString("unifylogin_phone_check"));
                return;
            }
        }

        // Players who are already verified skip the real-name request and go straight to phone
        // binding.
        if(TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().player.real_name))
        {
            verifyRealname(userName,userCard);
        }
        else
        {
            getBindPhoneCode();
        }

        // The submit event is logged right after the request is started, not after it returns.
        String phoneTextVisibility = "";

        if(phoneText.getVisibility() == View.VISIBLE) {

            phoneTextVisibility = "1";
        }else {
            phoneTextVisibility = "0";
        }

        if(phoneText.getVisibility() == View.VISIBLE) {
            DlogHelper.CustomEventPoint("VerifyID_Submit", "Source", reportSource(), phoneTextVisibility);
        }
        else
        {
            DlogHelper.CustomEventPoint("VerifyID_Submit", "Source", reportSource(), phoneTextVisibility);
        }


    }


    private void verifyRealname(String userName,String userCard) {
        Map<String, String> accountRealName = new HashMap<String, String>();
        accountRealName.put("card", userCard);
        accountRealName.put("name", userName);
        // The name and card are sent as entered, with card_type fixed at "1".
        accountRealName.put("card_type", "1");

        UnifyLoginRequest.getInstance().accountRealName(accountRealName, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                doVerifyRealNameSuccess();
            }

            @Override
            public void onFail(int code, Object obj) {
                // Code 2017 shows the incorrect-card tip, -1 shows obj's text as-is, and any other
                // code has obj parsed through getResult with its desc toasted. In every case the
                // dialog stays open for another try.
                if (code == 2017) {
                    // 实名过程中，身份证输入有误
                    showText(resourceTools.getString("unifylogin_verifyid_please_input_correct_card"));
                } else if(code == -1){
                    Toast.makeText(activity, obj.toString(), Toast.LENGTH_SHORT).show();
                }else{
                    UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(obj.toString());
                    Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doVerifyRealNameSuccess() {
        // 要修改下内存中的用户信息
        AccountManager.getInstance().getUnifyLoginResult().player.real_name = nameEditText.getText().toString();

        // With the phone field shown, the flow continues to binding. Otherwise it finishes: all
        // dialogs are closed and the entered name goes to the callback.
        if(phoneText.getVisibility() == View.VISIBLE )
        {
            getBindPhoneCode();
        }
        else
        {
            showText(resourceTools.getString("unifylogin_verifyid_complete"));
            UnifyLoginDialogManger.closeAlldialog();

            if(settingCallback !=null)
                settingCallback.onSuccess(nameEditText.getText().toString());
        }

        // The success event is logged after the next step has been started, whichever branch ran.
        if(phoneText.getVisibility() == View.VISIBLE) {
            DlogHelper.CustomEventPoint("VerifyID_Success", "Source", reportSource(), "1");
        }
        else
        {
            DlogHelper.CustomEventPoint("VerifyID_Success", "Source", reportSource(), "0");
        }
    }




    /**
     * try to bind phone ,get code
     */
    private void getBindPhoneCode() {
        // This is reached only once the cached real name is set, either by doVerifyRealNameSuccess
        // or because clickVerifyButton found it present. That is why every completion path here,
        // cancel included, reports success.
        final String phoneNumber = phoneText.getText().toString();
        UnifyLoginRequest.getInstance().accountGetcode(CodeType.bind.name(),phoneNumber,new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                VerificationCodeloginDialog dialog = new VerificationCodeloginDialog(activity,CodeType.bind, phoneNumber, new UnifyLoginListener() {
                    @Override
                    public void loginSuccess(UserInfo user) {
                        if(settingCallback != null)
                            settingCallback.onSuccess("实名成功");
                        else
                            showText(resourceTools.getString("unifylogin_verifyid_complete"));

                        // The bind-phone task is marked complete only on loginSuccess, not on
                        // cancel.
                        UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.bindphone);
                        dismiss();
                    }

                    @Override
                    public void loginFail(int errorCode, String msg) {

                    }

                    @Override
                    public void loginout() {

                    }

                    @Override
                    public void onCancel() {
                        if(settingCallback != null)
                            settingCallback.onSuccess("实名成功");
                        else
                            showText(resourceTools.getString("unifylogin_verifyid_complete"));
                        dismiss();
                    }
                });
                dialog.setIsFromVerifyID();
                dialog.show();
            }

            @Override
            public void onFail(int code, Object obj) {
                // Codes 2006, 2011 and 2014 close this dialog and report success, since the
                // real-name step is done. Other failures only toast, leaving the dialog open
                // without calling the callback.
                if(code == 2006

                        ||  code ==2011 || code ==2014)
                {
                    dismiss();
                    if(settingCallback != null)
                        settingCallback.onSuccess("实名成功");

                }else  if(code == -1){
                    Toast.makeText(activity, obj.toString(), Toast.LENGTH_SHORT).show();
                }else{
                    UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(obj.toString());
                    Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * 判断输入的文字是否为空
     *
     * @param string 获取到的文字
     * @param tips  错误的tips
     */
    private boolean isEmptyString(String string, int tips) {
        // Returns true and shows the tip for null or zero-length input; a whitespace-only entry
        // such as " " counts as non-empty.
        boolean result = true;
        if (string == null || TextUtils.isEmpty(string)) {
            result = true;
            // 弹出文字提示
            showText(tips);
        } else {
            result = false;
        }
        return result;
    }
}
