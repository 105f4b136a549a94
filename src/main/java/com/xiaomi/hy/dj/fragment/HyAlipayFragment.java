/*
 * Runs an Alipay checkout screen. When an order is created, it picks the payment route from the
 * session's assigned payment and the order package's ALICONTRACT flag, and either requests payment
 * at once or shows a prompt in an overlay. The overlay's buttons, handled in onClick, then request
 * the chosen payment and hide the overlay. launchAlipay sends WXPAY orders to WxPayEntryActivity
 * and runs AlipayPayTask on a new thread for all others, and query results are posted back through
 * QueryResultTask. After openUrl starts a viewer, pendingSignCheck makes onResume show a
 * non-cancelable dialog until clearPendingSign resets the flag.
 */
package com.xiaomi.hy.dj.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;
import com.xiaomi.hy.dj.stat.StatReporter;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.model.PayType;
import com.xiaomi.hy.dj.ui.QuestionDialog;

import java.util.Map;

public class HyAlipayFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "MiDJSdk.HyAlipayFragment";

	private Button btn_nopass;
	private Button btn_pass;
	private Button btn_ok;
	private Button btn_pay;
	private ImageButton btn_question;
	
	/**
	 * Overlay that holds the title, the description and the action buttons; each show method makes
	 * it visible and each payment button hides it again.
	 */
	private RelativeLayout rl_container;

	private TextView mTvTitle, mTvScri;

	private String payAction;
	private String contractId;
	private String orderId;

	/**
	 * Created with no arguments, so it posts to the looper of the thread that builds the fragment;
	 * onQuery uses it only when no activity is attached.
	 */
	private Handler handler = new Handler();
	/**
	 * Set true only after openUrl has started its activity without throwing; read on every
	 * onResume.
	 */
	boolean pendingSignCheck = false;
	String payUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(ResourceUtils.readLayout(getActivity(), "mgsdk_fragment_alipay"), null);

		rl_container = (RelativeLayout) v.findViewById(ResourceUtils.readId(
				getActivity(), "rl_container"));

		mTvTitle = (TextView) v
				.findViewById(ResourceUtils.readId(getActivity(), "tv_title"));
		mTvScri = (TextView) v.findViewById(ResourceUtils.readId(getActivity(),
				"tv_scri"));

		btn_nopass = (Button) v.findViewById(ResourceUtils.readId(getActivity(),
				"btn_nopass"));

		btn_pass = (Button) v.findViewById(ResourceUtils.readId(getActivity(),
				"btn_pass"));
		btn_ok = (Button) v.findViewById(ResourceUtils.readId(getActivity(), "btn_iknow"));
		btn_pay = (Button) v.findViewById(ResourceUtils.readId(getActivity(), "btn_sure"));

		btn_question = (ImageButton) v.findViewById(ResourceUtils.readId(getActivity(), "btn_question"));
		
		btn_nopass.setOnClickListener(this);
		btn_pass.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_question.setOnClickListener(this);

		return v;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// View ids come from ResourceUtils at run time and are not compile-time constants, so a
		// switch cannot be used and each branch looks its id up again.
		if (id == ResourceUtils.readId(getActivity(), "btn_nopass")) {
			StatReporter.getInstance().report(138);
			// 不需要免输
			payAction = "sign";
			// 直接开始按照 ALIPAY 支付
			payRequester.requestPayWithAction("ALIPAY", payAction, loginSession.getUid());
			rl_container.setVisibility(View.GONE);
			
		} else if (id == ResourceUtils.readId(getActivity(), "btn_pass")) {
			payRequester.requestPay("ALIPAY", loginSession.getUid());
			rl_container.setVisibility(View.GONE);
			
		} else if (id == ResourceUtils.readId(getActivity(), "btn_iknow")) {
			// 我知道了，点击后发 802 通知
			notifyResult(802);
			rl_container.setVisibility(View.GONE);

		} else if (id == ResourceUtils.readId(getActivity(), "btn_sure")) {
			// 按照免密方式支付
			showProgress();
			StatReporter.getInstance().report(140);
			// Payment without a password: the progress indicator is shown before the contract
			// request is sent.
			payRequester.requestPay("ALICONTRACT", loginSession.getUid());
			rl_container.setVisibility(View.GONE);
			
		} else if (id == ResourceUtils.readId(getActivity(), "btn_question")) {
			// 问号 help
			QuestionDialog.show(getFragmentManager(), null);
			
		}
	}

	@Override
	public void onCreateOrder(Map<String, Object> pkg) {
		Logger.debug(TAG, "onCreateOrder " + pkg);
		// A null or empty value means no payment method is assigned and takes the non-assigned
		// branch below.
		String ap = loginSession.getAssignPayment();
		// 分定向和非定向处理
		if ( !TextUtils.isEmpty( ap ) ) {
			// 定向，看是否需要特殊处理
			Logger.debug( TAG, "assign pay " + ap );
			if (TextUtils.equals(ap, "ALIPAY")) {
				// 普通支付宝支付
				payRequester.requestPay("ALIPAY", loginSession.getUid());
			} else if (TextUtils.equals(ap, "WXPAY")) {
				// 微信支付
				payRequester.requestPay("WXPAY", loginSession.getUid());
			} else if (TextUtils.equals(ap, "ALICONTRACT")) {
				// 免输支付
				if ( pkg.containsKey("ALICONTRACT")) {
					Logger.debug(TAG, "data contains ALICONTRACT");
					// The value must be an Integer. For example, 0 shows progress and pays by
					// ALICONTRACT at once, 1 requests ALIPAY with the "sign" action, and any other
					// value requests nothing.
					Integer o = (Integer) pkg.get("ALICONTRACT");
					switch(o.intValue()){
					case 0://0：用户已签约，支付时不需要输入支付宝密码
						hideProgress();
						showProgress();
						StatReporter.getInstance().report(140);
						payRequester.requestPay("ALICONTRACT", loginSession.getUid());
						break;
					case 1://1：用户未签约
						hideProgress();
						payRequester.requestPayWithAction("ALIPAY", "sign", loginSession.getUid());
						break;
					default :
						break;
					}
				} else {
					Logger.debug(TAG, "data not contains ALICONTRACT");
					payRequester.requestPay("ALIPAY", loginSession.getUid());
				}
			} else {
				// 定向支付方式不是支付宝
				notifyResult(9000);
			}
		} else {
			// 非定向，直接走普通，但是如果支持免输，提示用户免输
			Logger.debug(TAG, "common pay ");
			
			// Unlike the assigned branch, a present flag here asks the user first. Flag 0 shows
			// the paid prompt, whose btn_sure pays by ALICONTRACT, and flag 1 shows the contract
			// prompt, whose buttons choose signing or plain ALIPAY.
			if (pkg.containsKey("ALICONTRACT")) {
				Integer o = (Integer) pkg.get("ALICONTRACT");
				switch(o.intValue()){
				case 0://0：用户已签约，支付时不需要输入支付宝密码
					hideProgress();
					showContractPaidPrompt();
					break;
				case 1://1：用户未签约
					hideProgress();
					showContractPrompt();
					break;
				default :
					break;
				}
			} else {
				payRequester.requestPay("ALIPAY", loginSession.getUid());
			}
			
		}
	}

	@Override
	public void launchAlipay(String signedOrderInfo, String orderId, String payType) {
		// WXPAY is handed off on the calling thread and the method returns; every other payType
		// goes to AlipayPayTask on a new background thread.
		if (TextUtils.equals(payType, "WXPAY")) {
			WxPayEntryActivity.pay(this, signedOrderInfo);
			return;
		}
		Logger.debug(TAG, "准备支付宝支付中...\n" + signedOrderInfo + "\n" + orderId  );
		Thread alipayThread = new Thread(new AlipayPayTask(this, signedOrderInfo, orderId ));
		alipayThread.start();
	}

	final void openUrl(String url) {
		try {
			// If parsing the URI or starting the activity throws, the exception is only logged and
			// pendingSignCheck stays unchanged.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			pendingSignCheck = true;
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

	@Override
	public void onQuery(String result) {
		Logger.debug(TAG, "onQuery " + result);
		// 回到主线程处理查询结果
		android.app.Activity activity = getActivity();
		// With no attached activity, the result task is posted to the handler's looper instead of
		// the UI thread.
		if (activity == null) {
			handler.post(new QueryResultTask(this, result));
			return;
		}
		activity.runOnUiThread(new QueryResultTask(this, result));
	}

	// 开通免密支付提示
	public void  showContractPrompt(){
		// Reports the click, then switches the overlay to the two choice buttons, btn_nopass for
		// signing and btn_pass for plain payment.
		ReportData.createPayClick("payment_checkstand", "payment_checkstand_btn", PayType.ALI.getName());
		StatReporter.getInstance().report(137);
		mTvTitle.setText("开通支付宝免密支付");
		mTvScri.setText("支付宝免密支付是支付宝推出的更便捷的支付方式，不用频繁输入密码。");
		btn_nopass.setVisibility(View.VISIBLE);
		btn_pass.setVisibility(View.VISIBLE);
		btn_ok.setVisibility(View.GONE);
		btn_pay.setVisibility(View.GONE);
		
		rl_container.setVisibility(View.VISIBLE);
		// 设置返回键监听
		getView().setFocusableInTouchMode(true);  
		// The root view must be focusable and focused before its OnKeyListener receives the back
		// key; this prompt uses BackKeyListener.
		getView().requestFocus();
		getView().setOnKeyListener(new BackKeyListener(this) );

	}
	
	//签约结果展示。
	public void  showContractSuccess(){
		// Only btn_ok is shown, and pressing it sends notifyResult(802). No key listener is
		// installed here, unlike the two prompts.
		mTvTitle.setText("支付宝免密支付开通成功");
		mTvScri.setText("恭喜~您已开通了支付宝免密支付。\n可在支付宝中关闭。");
		btn_nopass.setVisibility(View.GONE);
		btn_pass.setVisibility(View.GONE);
		btn_ok.setVisibility(View.VISIBLE);
		btn_pay.setVisibility(View.GONE);
		rl_container.setVisibility(View.VISIBLE);
	}
	
	// 已开通免密支付，确认本次支付
	public void  showContractPaidPrompt(){
		// Reports the ALICON payment name, then shows only btn_pay, so the one action offered is
		// the contract payment.
		ReportData.createPayClick("payment_checkstand", "payment_checkstand_btn", PayType.ALICON.getName());
		mTvTitle.setText("使用支付宝免密支付");
		mTvScri.setText("您已开通了支付宝免密支付。\n本次支付不需要输入支付密码。");
		btn_nopass.setVisibility(View.GONE);
		btn_pass.setVisibility(View.GONE);
		btn_ok.setVisibility(View.GONE);
		btn_pay.setVisibility(View.VISIBLE);
		rl_container.setVisibility(View.VISIBLE);
		
		// 设置返回键监听
		getView().setFocusableInTouchMode(true);  
		getView().requestFocus();
		// This prompt uses ContractBackKeyListener, unlike the BackKeyListener of the contract
		// prompt.
		getView().setOnKeyListener(new ContractBackKeyListener(this) );
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在需要的时候再检测
		
		if (pendingSignCheck) {
			// Shown on each resume while the flag is set, for example when the user returns from
			// the page opened by openUrl.
			showInterruptDialog();
		}

	}

	public void clearPendingSign() {
		// Only this method and the successful openUrl path write the flag in the code shown.
		pendingSignCheck = false;
	}
	
	private void showInterruptDialog(){
		// Needs an attached activity for the builder and the strings. The dialog is not
		// cancelable, so it closes only through one of its two button listeners.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage( ResourceUtils.readString(getActivity(), "mgsdk_sign_interrupt_remind" ) );
		builder.setTitle( ResourceUtils.readString(getActivity(), "mgsdk_prompt" ) );
		builder.setPositiveButton( ResourceUtils.readString(getActivity(), "mgsdk_ok"), new SignConfirmListener(this));
		builder.setNegativeButton( ResourceUtils.readString(getActivity(), "mgsdk_cancel"), new SignCancelListener(this));
		builder.setCancelable( false );
		builder.create().show();
	}
}
