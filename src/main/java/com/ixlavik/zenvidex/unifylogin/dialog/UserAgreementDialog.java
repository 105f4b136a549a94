/*
 * Shows either the user agreement or the privacy policy as HTML in a WebView inside a dialog. The
 * constructor's type picks the document: 1 selects the privacy policy and any other value the user
 * agreement. The HTML comes from the static AgreementCache, with a string resource used when the
 * cached entry is null or its content is empty. Closing reports code 1 to the UnifyListener.
 * Agreeing stores consent for the document shown and reports code 0. Both buttons then dismiss the
 * dialog.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.tools.AgreementCache;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;

/**
 * 用户协议Dialog
 */
public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG ="UnifyLogin.Agreement";

    private ImageView closeButton;

    private TextView tv_title;

    private Button agreeButton;

    private WebView webView;

    /**
     * Only AGREEMENT_PRIVACE is ever tested, so a type of 0, 2 or any other value other than 1
     * shows the user agreement.
     */
    private static final int AGREEMENT_USER = 0;
    private static final int AGREEMENT_PRIVACE = 1;

    private int type = AGREEMENT_USER;

    private SettingCallback settingCallback;
    private UnifyListener unifyListener;

    public UserAgreementDialog(Context context, SettingCallback settingCallback, UnifyListener unifyListener, int type) {
        super(context);
        this.settingCallback = settingCallback;
        this.unifyListener = unifyListener;
        this.type = type;
        // initView runs after this call because it looks the views up by id in the layout set
        // here.
        setLayoutByName("unifylogin_user_agreement_dialog", "unifylogin_user_agreement_land_dialog");
        initView();
        // This event label compares type with 0 directly: 0 logs "Protocol" and every other value
        // logs "Policy".
        DlogHelper.CustomEvent("File_show", type == 0 ? "Protocol" : "Policy", "");
    }

    private void initView() {
        closeButton = (ImageView) findViewById(resourceTools.getid("unifylogin_user_agreement_close"));
        agreeButton = (Button) findViewById(resourceTools.getid("unifylogin_user_agreement_content_agree"));
        tv_title = (TextView) findViewById(resourceTools.getid("dgc_agreement_title"));

        webView = (WebView) findViewById(resourceTools.getid("unifylogin_user_agreement_webview"));
        WebSettings setting = webView.getSettings();
        // Wide viewport together with overview mode zooms the page out to the view's width. The
        // text zoom below then enlarges the text to 300% in portrait and 240% in landscape.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        if (!isLandscape()) {
            webView.getSettings().setTextZoom(300);
        } else {
            webView.getSettings().setTextZoom(240);
        }
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        String title;
        if (type == AGREEMENT_PRIVACE) {
            title = "隐私政策";
        } else {
            title = "用户协议";
        }
        tv_title.setText(title);

        // The loading bar is closed at the end of loadWebContent, right after the load is started.
        // It does not wait for the page to finish rendering.
        LoadingDialogUtil.getInstance().showLoadingBar(getContext());
        loadWebContent();
    }

    private void loadWebContent( ) {
        String mimeType = "text/html";
        String encoding = "UTF-8";
        String content ;
            if (type == AGREEMENT_PRIVACE) {
                content = getSecretAgreement();
            } else {
                content = getUserAgreement();
            }
        // The content is loaded as inline UTF-8 HTML, with null for both the base URL and the
        // history URL.
        webView.loadDataWithBaseURL(null, content, mimeType, encoding, null);
        LoadingDialogUtil.getInstance().closeLoadingBar();
    }


    private String getUserAgreement() {
        String message;
        // A null cache object and empty content both fall through to the resource text, so the
        // WebView never receives a null string from here.
        if (AgreementCache.cache != null && !TextUtils.isEmpty(AgreementCache.cache.content)) {
            message = AgreementCache.cache.content;
        } else {
            message = getContext().getString(resourceTools.getString("unifylogin_user_agreement_alert_empty"));
        }
        return message;
    }

    private String getSecretAgreement() {
        String message;
        if (AgreementCache.secretCache != null && !TextUtils.isEmpty(AgreementCache.secretCache.content)) {
            message = AgreementCache.secretCache.content;
        } else {
            message = getContext().getString(resourceTools.getString("unifylogin_user_agreement_alert_empty2"));
        }
        return message;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The clicked view's id is compared with ids resolved by name at click time. Views with
        // any other id are ignored.
        if (id == resourceTools.getid("unifylogin_user_agreement_close")) {
            if (unifyListener != null) {
                unifyListener.onResult(1, "关闭协议界面");
            }
            this.dismiss();
        } else if (id == resourceTools.getid("unifylogin_user_agreement_content_agree")) {
            // Consent is recorded separately for each document. The same type test as
            // loadWebContent decides which record is saved.
            if (type == AGREEMENT_PRIVACE) {
                AgreementCache.saveSecretAgree();
            } else {
                AgreementCache.saveAgreementAgree();
            }
            if (unifyListener != null) {
                unifyListener.onResult(0, "同意协议");
            }
            this.dismiss();
        }
    }
}
